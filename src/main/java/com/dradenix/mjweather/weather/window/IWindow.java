/*
 * Contract for a window that is attached to a parent, shown, hidden and stopped, and that reports
 * an AUTO or MANUAL show type.
 */
package com.dradenix.mjweather.weather.window;

import android.view.View;
import android.view.ViewGroup;

public interface IWindow {
    void attachView(ViewGroup parent);

    SHOW_TYPE getShowType();

    long getShowTime();

    View getView();

    void hide();

    boolean isInPlayList();

    void show();

    void show(boolean isResume, boolean isClick);

    void stop();

    enum SHOW_TYPE {
        AUTO, MANUAL
    }
}

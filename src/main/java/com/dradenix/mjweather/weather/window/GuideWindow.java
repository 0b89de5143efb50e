/*
 * A BigWindow whose show(boolean, boolean) still changes visibility, while its onEvent override
 * sends no statistic.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.view.ViewGroup;

import com.dradenix.http.show.IWindowData;

public class GuideWindow extends BigWindow {
    public GuideWindow(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public GuideWindow(Context context, ViewGroup parent, IWindowData windowData) {
        super(context, parent, windowData);
    }

    @Override
    protected void onEvent(int act) {
        // guide windows report no show event
    }
}

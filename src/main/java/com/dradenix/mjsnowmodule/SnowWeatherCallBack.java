/*
 * Callback contract through which a presenter pushes a weather icon and text, toggles the snow
 * button and obtains a Context.
 */
package com.dradenix.mjsnowmodule;

import android.content.Context;

import com.dradenix.base.MJPresenter;

public interface SnowWeatherCallBack extends MJPresenter.ICallback {


    void updateView(String icon, String weatherStr);

    void showSnowButton(boolean show);

    Context getContext();
}

/*
 * Behaves like WeatherAdViewControl, except that the constructor targets the home page's middle ad
 * position.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/**
 * 首页广告中部
 */

public class WeatherMiddleAdViewControl extends WeatherAdViewControl {
    public WeatherMiddleAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
    }
}

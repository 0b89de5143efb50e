/*
 * Sets the ad position to the twenty-four-hour forecast top banner at construction and inherits
 * everything else from WeatherAdViewControl.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/**
 * 天气页面24hour前加入广告
 *
 */
public class WeatherAboveForecastHourAdViewControl extends WeatherAdViewControl {

    public WeatherAboveForecastHourAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
    }
}

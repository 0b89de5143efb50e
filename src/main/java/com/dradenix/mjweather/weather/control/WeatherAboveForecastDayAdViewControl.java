/*
 * Ad view control for the banner above the fifteen-day forecast. It records the first time the ad
 * is reported shown while a WeatherPageView is attached, through that page's recordTop5MidAdShow,
 * in addition to the base class's own recording.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjweather.weather.WeatherPageView;

public class WeatherAboveForecastDayAdViewControl extends WeatherAdViewControl {

    @Nullable
    private WeatherPageView pageView;

    private boolean adShowRecorded = false;

    public WeatherAboveForecastDayAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
    }

    @Override
    public void recordAdShow(boolean isShow) {
        super.recordAdShow(isShow);
        // The flag is set only when the page view is present. A show reported before
        // setWeatherPageView is therefore not counted, and a later show can still record once.
        if (!adShowRecorded && isShow && null != pageView) {
            adShowRecorded = true;
            pageView.recordTop5MidAdShow();
        }
    }

    public void setWeatherPageView(@Nullable WeatherPageView pageView) {
        this.pageView = pageView;
    }
}

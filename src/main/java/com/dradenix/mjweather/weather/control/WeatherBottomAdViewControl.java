/*
 * Ad control fixed to the front-page bottom position. It tells the weather page about the first
 * shown impression, only once per control instance.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjweather.weather.WeatherPageView;

public class WeatherBottomAdViewControl extends WeatherAdViewControl {
    private boolean top5BottomAdShown = false;
    @Nullable
    private WeatherPageView weatherPageView;

    public WeatherBottomAdViewControl(Context context) {
        super(context);
        adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
    }

    @Override
    public void recordAdShow(boolean isShow) {
        super.recordAdShow(isShow);
        // The flag is set only when a page is attached, so impressions before setWeatherPageView
        // do not use up the single report.
        if (!top5BottomAdShown && isShow && weatherPageView != null) {
            top5BottomAdShown = true;
            weatherPageView.recordTop5BottomAdShow();
        }
    }

    public void setWeatherPageView(@Nullable WeatherPageView weatherPageView) {
        this.weatherPageView = weatherPageView;
    }
}

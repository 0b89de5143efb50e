/*
 * Home-page middle ad holder; it only passes its middle-ad control to the base ad holder.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;

/**
 * 首页中部广告位；绑定走 BaseWeatherAdViewHolder.bindView
 */
public class WeatherMiddleAdViewHolder extends BaseWeatherAdViewHolder {

    public WeatherMiddleAdViewHolder(WeatherMiddleAdViewControl vc) {
        super(vc);
    }
}

/*
 * Home-page bottom ad holder; it only passes its bottom-ad control to the base ad holder.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherBottomAdViewControl;

/**
 * 首页底部广告位；绑定走 BaseWeatherAdViewHolder.bindView
 */
public class WeatherBottomAdViewHolder extends BaseWeatherAdViewHolder {

    public WeatherBottomAdViewHolder(WeatherBottomAdViewControl vc) {
        super(vc);
    }
}

/*
 * Holder for the home life-index card: it passes its control to the base holder, typed for
 * IndexCard data.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;
import com.dradenix.mjweather.weather.entity.IndexCard;

/**
 * 首页生活指数卡片
 */
public class WeatherIndexViewHolder extends BaseWeatherViewHolder<IndexCard, WeatherIndexViewControl> {

    public WeatherIndexViewHolder(WeatherIndexViewControl vc) {
        super(vc);
    }
}

/*
 * Holder for the home current-conditions and short-term forecast card: it passes its control to
 * the base holder, typed for MainWeatherCard data.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;

/**
 * 首页实况与短时预报卡片
 */
public class WeatherShorterAndInfoViewHolder extends BaseWeatherViewHolder<MainWeatherCard, WeatherShorterAndInfoViewControl> {

    public WeatherShorterAndInfoViewHolder(WeatherShorterAndInfoViewControl vc) {
        super(vc);
    }
}

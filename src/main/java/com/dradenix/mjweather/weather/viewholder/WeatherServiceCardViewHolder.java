/*
 * Holder for the home weather-service card: it passes its control to the base holder, typed for
 * WeatherServiceCard data.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.card.card.WeatherServiceCard;
import com.dradenix.mjweather.weather.control.WeatherServiceCardViewControl;

/**
 * 首页天气服务卡片
 */
public class WeatherServiceCardViewHolder extends BaseWeatherViewHolder<WeatherServiceCard, WeatherServiceCardViewControl> {

    public WeatherServiceCardViewHolder(WeatherServiceCardViewControl vc) {
        super(vc);
    }
}

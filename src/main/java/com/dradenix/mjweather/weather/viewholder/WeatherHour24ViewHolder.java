/*
 * Holder binding a ForecastDaysCard through a WeatherHour24ViewControl; all behaviour comes from
 * the base holder.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherHour24ViewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;

public class WeatherHour24ViewHolder extends BaseWeatherViewHolder<ForecastDaysCard, WeatherHour24ViewControl> {
    public WeatherHour24ViewHolder(WeatherHour24ViewControl vc) {
        super(vc);
    }
}

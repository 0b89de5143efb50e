/*
 * Holder binding a ForecastDaysCard through a WeatherDay15ViewControl; all behaviour comes from
 * the base holder.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;

public class WeatherDay15ViewHolder extends BaseWeatherViewHolder<ForecastDaysCard, WeatherDay15ViewControl> {
    public WeatherDay15ViewHolder(WeatherDay15ViewControl vc) {
        super(vc);
    }
}

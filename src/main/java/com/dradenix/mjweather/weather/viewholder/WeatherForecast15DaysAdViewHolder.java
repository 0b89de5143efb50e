/*
 * Ad holder type with no behaviour of its own beyond the base ad holder's binding.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherAdViewControl;

public class WeatherForecast15DaysAdViewHolder extends BaseWeatherAdViewHolder {

    public WeatherForecast15DaysAdViewHolder(WeatherAdViewControl vc) {
        super(vc);
    }
}

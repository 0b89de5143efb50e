/*
 * Holder binding a ZodiacCard through a WeatherZodiacViewControl; all behaviour comes from the
 * base holder.
 */
package com.dradenix.mjweather.weather.viewholder;

import com.dradenix.mjweather.weather.control.WeatherZodiacViewControl;
import com.dradenix.mjweather.weather.entity.ZodiacCard;

public class WeatherZodiacViewHolder extends BaseWeatherViewHolder<ZodiacCard, WeatherZodiacViewControl> {
    public WeatherZodiacViewHolder(WeatherZodiacViewControl vc) {
        super(vc);
    }
}

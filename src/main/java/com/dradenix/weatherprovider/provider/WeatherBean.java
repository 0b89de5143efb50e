/*
 * Plain holder pairing a city id with its Weather snapshot.
 */
package com.dradenix.weatherprovider.provider;

import com.dradenix.weatherprovider.data.Weather;

@SuppressWarnings("unused")
public class WeatherBean {
    public int mCityId;
    public Weather mWeather;
}

package com.dradenix.http.weather;

import com.dradenix.requestcore.MJToStringRequest;

/**
 * Base for weather data requests whose response is handed on as a string; the path is appended
 * to the weather host and must not start with a slash.
 */
public abstract class WeatherBaseRequest extends MJToStringRequest {

    protected WeatherBaseRequest(String path) {
        super("https://v1.weather.weatherapp.example/" + path);
    }
}

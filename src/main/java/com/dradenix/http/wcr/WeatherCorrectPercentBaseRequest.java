/*
 * Builds the correct_info request, sending sourceId as city_id and currentWeather as
 * current_weather. The reply is parsed into WeatherCorrectPercentResult.
 */
package com.dradenix.http.wcr;

/**
 * 天气校正相关
 */
public class WeatherCorrectPercentBaseRequest extends WcrBaseRequest<WeatherCorrectPercentResult> {
    public WeatherCorrectPercentBaseRequest(final int sourceId, final int currentWeather) {
        super("weather_correct/json/correct/correct_info");
        addKeyValue("city_id", sourceId);
        addKeyValue("current_weather", currentWeather);
    }
}

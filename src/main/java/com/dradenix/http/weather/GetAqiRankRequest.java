/*
 * Builds the AQI rank request for one city. The reply is parsed into CityRankEntity.
 */
package com.dradenix.http.weather;

import com.dradenix.http.weather.entity.CityRankEntity;

public class GetAqiRankRequest extends V1WeatherBaseRequest<CityRankEntity> {
    public GetAqiRankRequest(int cityId) {
        super("aqi/json/rank");
        addKeyValue("cityId", cityId);
    }
}

/*
 * Builds the getAqiPage request for a city. The reply is parsed into AqiDetailEntity.
 */
package com.dradenix.http.weather;

import android.text.TextUtils;

import com.dradenix.http.weather.entity.AqiDetailEntity;

public class GetApiPageRequest extends V1WeatherBaseRequest<AqiDetailEntity> {
    public GetApiPageRequest(int cityId,String latitude,String longitude) {
        super("aqi/json/getAqiPage");
        addKeyValue("cityId", cityId);
        // Coordinates are sent only as a pair. If either one is null or empty, both are left out
        // and only cityId goes.
        if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
            addKeyValue("latitude", latitude);
            addKeyValue("longitude", longitude);
        }
    }
}

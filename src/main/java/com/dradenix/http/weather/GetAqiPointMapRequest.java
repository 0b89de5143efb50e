/*
 * Builds the request for pollution points on the map around a city. The reply is parsed into
 * AqiPointMapEntity.
 */
package com.dradenix.http.weather;

import com.dradenix.http.weather.entity.AqiPointMapEntity;

/**
 * 查询地图上的污染点位
 */
public class GetAqiPointMapRequest extends V1WeatherBaseRequest<AqiPointMapEntity> {

    public GetAqiPointMapRequest(int cityId,double latitude,double longitude,double zoom) {
        super("aqi/json/getAqiPointMapV1");
        addKeyValue("cityId", cityId);
        // Coordinates are sent only as a pair, and only when both are positive. A zero or negative
        // value drops both.
        if(latitude>0 && longitude>0){
            addKeyValue("latitude", latitude);
            addKeyValue("longitude", longitude);
        }
        if(zoom > 0){
            // A positive zoom below 3 is raised to 3, so 1.5 is sent as 3.0. A zoom of 0 or less
            // is not sent at all.
            zoom = (zoom < 3) ? 3 : zoom;
            addKeyValue("zoom", zoom);
        }
    }

}

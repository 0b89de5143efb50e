/*
 * Builds the tidedetail request with the same date, cityId, longitude and latitude parameters as
 * TideBriefInfoRequest. Only the path differs.
 */
package com.dradenix.http.weather;

public class TideDetailInfoRequest extends WeatherBaseRequest {

    public TideDetailInfoRequest(String date, long cityId, double longitude, double latitude) {
        super("tide/json/tidedetail");
        addKeyValue("date", date);
        addKeyValue("cityId", cityId);
        addKeyValue("longitude", longitude);
        addKeyValue("latitude", latitude);
    }

}

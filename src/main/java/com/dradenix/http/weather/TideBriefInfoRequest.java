/*
 * Builds the tidebrief request for a date, a city and a point. All four values are always sent,
 * with no checks on the coordinates.
 */
package com.dradenix.http.weather;

public class TideBriefInfoRequest extends WeatherBaseRequest {
    public TideBriefInfoRequest(String date, long cityId,double longitude,double latitude) {
        super("tide/json/tidebrief");
        addKeyValue("date", date);
        addKeyValue("cityId", cityId);
        addKeyValue("longitude", longitude);
        addKeyValue("latitude", latitude);
    }

}

/*
 * Builds nowcast requests to one path in three forms: with city and coordinates, with coordinates
 * only, or with city and coordinates plus current readings.
 */
package com.dradenix.http.sfc;

import com.dradenix.http.sfc.forecast.ShortDataResp;

/**
 * 短时预报
 */
public class ShortDataRequest extends SFCBaseRequest<ShortDataResp> {
    /**
     * The parameters are ordered lat, lon, but lon is added before lat.
     */
    public ShortDataRequest(int cityId, double lat, double lon) {
        super("sfc/json/nowcast");
        addKeyValue("city", cityId);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
    }

    /**
     * No city key is sent, so the request carries only the coordinates.
     */
    public ShortDataRequest(double lat, double lon) {
        super("sfc/json/nowcast");
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
    }

    public ShortDataRequest(int cityId, double lat, double lon, int comfortLevel, int windLevel, int windSpeed, int humidity, int temperture, int aqi) {
        // Chaining adds city, lon and lat first; the condition values are then appended after
        // them.
        this(cityId, lat, lon);
        addKeyValue("comfortLevel", comfortLevel);
        addKeyValue("windLevel", windLevel);
        addKeyValue("windSpeed", windSpeed);
        addKeyValue("humidity", humidity);
        addKeyValue("temperture", temperture);
        addKeyValue("aqi", aqi);
    }
}

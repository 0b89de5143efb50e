/*
 * Builds leaf/get_map_data requests parsed into RLMapResponse. Every constructor sends the type,
 * and two overloads add a position or a city id.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLMapResponse;

public class RLMapRequest extends RLBaseRequest<RLMapResponse> {
    /**
     * Values for the type argument of each constructor.
     */
    public static final int TYPE_RED_LEAVES_TREND = 0;
    public static final int TYPE_RED_LEAVES_SCENE = 1;
    public static final int TYPE_RED_LEAVES_FORECAST = 2;


    public RLMapRequest(int type) {
        super("leaf/get_map_data");
        addKeyValue("type", type);
    }

    /**
     * Sends lon and lat as given, with no sentinel check.
     */
    public RLMapRequest(int type, double lon, double lat) {
        super("leaf/get_map_data");
        addKeyValue("type", type);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
    }

    public RLMapRequest(int type, int cityId) {
        super("leaf/get_map_data");
        addKeyValue("type", type);
        addKeyValue("city_id", cityId);
    }
}

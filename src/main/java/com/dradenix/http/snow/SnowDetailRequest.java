/*
 * Requests snow detail for one point by sending zoom, lat, lon and type to the detail endpoint,
 * and parses the reply into SnowDetailResp.
 */
package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowDetailResp;

public class SnowDetailRequest extends SnowBaseRequest<SnowDetailResp> {
    public SnowDetailRequest(int type, double lat, double lon, int zoom) {
        super("json/snow/detail");
        addKeyValue("zoom", zoom);
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
        addKeyValue("type", type);
    }
}

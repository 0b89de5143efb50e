/*
 * Subscribes to snow pushes for a location by sending type, lat, lon, address and token, and
 * checks the result only through the base response.
 */
package com.dradenix.http.snow;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SnowSubscribePushRequest extends SnowBaseRequest<MJBaseRespRc> {
    public SnowSubscribePushRequest(int type, double lat, double lon, String address, String token) {
        super("json/snow/subscribe_push");
        addKeyValue("type", type);
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
        addKeyValue("address", address);
        addKeyValue("token", token);
    }
}

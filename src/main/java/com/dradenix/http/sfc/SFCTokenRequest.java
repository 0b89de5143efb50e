/*
 * Sends the city id, coordinates, token and address to the json/token path, expecting only the
 * base response with no extra fields.
 */
package com.dradenix.http.sfc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 生成token.
 */
public class SFCTokenRequest extends SFCBaseRequest<MJBaseRespRc> {

    public SFCTokenRequest(int cityId, Double longitude, Double latitude, String token, String address) {
        super("json/token");
        addKeyValue("city", cityId);
        addKeyValue("lon", longitude);
        addKeyValue("lat", latitude);
        addKeyValue("token", token);
        addKeyValue("address", address);
    }
}

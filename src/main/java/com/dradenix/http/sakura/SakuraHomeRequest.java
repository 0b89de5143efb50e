/*
 * Builds the homepage request parsed into SakuraHomeInfo, in two forms: one locates the user by
 * coordinates plus city id, the other by city id alone.
 */
package com.dradenix.http.sakura;

import com.dradenix.http.sakura.entity.SakuraHomeInfo;

/**
 * @Description : 获取homepage
 */
public class SakuraHomeRequest extends SakuraBaseRequest<SakuraHomeInfo> {

    public SakuraHomeRequest(double lon, double lat, int cityID, int sakuraType, int type) {
        super("json/sakura/get_sakura_page");
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("city_id", cityID);
        addKeyValue("sakura_type", sakuraType);
        addKeyValue("type", type);

    }

    /**
     * Sends no lon or lat and takes cityID as a long rather than an int; the other keys match the
     * coordinate form.
     */
    public SakuraHomeRequest(long cityID, int sakuraType, int type) {
        super("json/sakura/get_sakura_page");
        addKeyValue("city_id", cityID);
        addKeyValue("sakura_type", sakuraType);
        addKeyValue("type", type);
    }
}

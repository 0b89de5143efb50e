/*
 * Both constructors hit the same map endpoint. One asks by shape_id, the other by lat, lon and
 * level, and the two parameter sets are never mixed in one request.
 */
package com.dradenix.http.allergy;

import com.dradenix.http.allergy.bean.AllergyAreaQueryBean;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 过敏地图: 某区域, 或某位置附近某级别的城市
 */
public class AllergyMapRequest extends MJToEntityRequest<AllergyAreaQueryBean> {

    public AllergyMapRequest(long shapeId) {
        super("https://alrg.api.weatherapp.example/json/allergy/get_allergy_map");
        addKeyValue("shape_id", shapeId);
    }

    /**
     * Sends lat, lon and level together and no shape_id.
     */
    public AllergyMapRequest(double lat, double lon, int level) {
        super("https://alrg.api.weatherapp.example/json/allergy/get_allergy_map");
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
        addKeyValue("level", level);
    }
}

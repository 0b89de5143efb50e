/*
 * Sends the user's reported level and type for a city. The reply is read as a bare MJBaseRespRc
 * with no payload.
 */
package com.dradenix.http.allergy;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 用户反馈的过敏等级和类型
 */
public class AllergyFeedbackRequest extends MJToEntityRequest<MJBaseRespRc> {

    public AllergyFeedbackRequest(long cityId, int level, int type) {
        super("https://alrg.api.weatherapp.example/json/allergy/save_feedback");
        addKeyValue("city_id", cityId);
        addKeyValue("level", level);
        addKeyValue("type", type);
    }

    public AllergyFeedbackRequest(long cityId, int level, int type, double lat, double lon) {
        // Delegates to the three-argument constructor first, so city_id, level and type are always
        // added before lat and lon.
        this(cityId, level, type);
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
    }
}

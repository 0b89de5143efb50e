/*
 * Builds the attraction feedback request, parsed into RLSceneResponse and sent through POST_JSON
 * with DefaultEncryptParamImpl.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLSceneResponse;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class RLFeedbackRequest extends RLBaseRequest<RLSceneResponse> {


    public RLFeedbackRequest(Double longitude, Double latitude, Integer cityId, int result_number, String result_name) {
        super("leaf/attraction_feed_back");
        // Needs a full longitude/latitude pair or a city id. For example, longitude set with
        // latitude and cityId null throws, while the same call with cityId 5 passes and still
        // sends the lone longitude.
        if ((longitude == null || latitude == null)
                && null == cityId) {
            throw new IllegalArgumentException("Red leaves feedback need at least one of Lon/Lat or cityID");
        }
        if (longitude != null) {
            addKeyValue("longitude", longitude);
        }
        if (latitude != null) {
            addKeyValue("latitude", latitude);
        }
        if (cityId != null) {
            addKeyValue("city_id", cityId);
        }
        addKeyValue("result_number", result_number);
        addKeyValue("result_name", result_name);
    }

    /**
     * Replaces the inherited request method with POST_JSON using DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

/*
 * Builds the blossom-status feedback request for a spot, answered with only the base response
 * code; optional id and location keys are added only when they hold real values, and method()
 * sends the call as a JSON POST through DefaultEncryptParamImpl.
 */
package com.dradenix.http.sakura;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * @Description : 提交花情反馈
 */
public class SakuraFeedbackRequest extends SakuraBaseRequest<MJBaseRespRc> {

    public SakuraFeedbackRequest(long spotID, int blosstat, double lon, double lat, int cityID, int type) {
        super("json/sakura/sakura_feedback");
        // A spotID of -1 means no spot, so spot_id is left out of the body.
        if (-1 != spotID) {
            addKeyValue("spot_id", spotID);
        }
        // Coordinates go out only as a pair: if either is exactly 0, for example lon 116.4 with
        // lat 0, both are omitted.
        if (0 != lon && 0 != lat) {
            addKeyValue("lon", lon);
            addKeyValue("lat", lat);
        }
        if (-1 != cityID) {
            addKeyValue("city_id", cityID);
        }
        addKeyValue("sakura_status", blosstat);
        addKeyValue("spot_type", type);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

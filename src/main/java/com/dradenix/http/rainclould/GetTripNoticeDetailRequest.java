/*
 * Fetches a trip-frequency notice detail for a grid scene. The gridID string is sent as-is under
 * "gridID" in an encrypted JSON POST, and the response is parsed into TripNoticeResult.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.TripNoticeResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 出行超频提醒详情
 */
public class GetTripNoticeDetailRequest extends RainCloudBaseRequest<TripNoticeResult> {

    /**
     * gridID 场景id (格点第一枚举)
     */
    public GetTripNoticeDetailRequest(String gridID) {
        super(CATEGORY + "/tripNoticeDetail");
        addKeyValue("gridID", gridID);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

/*
 * Fetches a disaster-notice detail by id. The id is sent under the key "id" in an encrypted JSON
 * POST, and the response is parsed into DisasterNoticeResult.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.DisasterNoticeResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 灾害问询详情
 */
public class GetDisasterNoticeDetailRequest extends RainCloudBaseRequest<DisasterNoticeResult> {

    /**
     * disasterNoticeId 气象灾害问询通知id
     */
    public GetDisasterNoticeDetailRequest(long disasterNoticeId) {
        super(CATEGORY + "/disasterNoticeDetail");
        addKeyValue("id", disasterNoticeId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

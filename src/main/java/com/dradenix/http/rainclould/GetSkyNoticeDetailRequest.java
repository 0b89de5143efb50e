/*
 * Fetches a gale and cooling notice detail. The notice id is sent under the key "id" in an
 * encrypted JSON POST, and the response is parsed into SkyNoticeResult.
 */
package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.SkyNoticeResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 大风降温详情
 */
public class GetSkyNoticeDetailRequest extends RainCloudBaseRequest<SkyNoticeResult> {

    /**
     * surgeNoticeId 大风降温通知id
     */
    public GetSkyNoticeDetailRequest(long surgeNoticeId) {
        super(CATEGORY + "/skyNoticeDetail");
        addKeyValue("id", surgeNoticeId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

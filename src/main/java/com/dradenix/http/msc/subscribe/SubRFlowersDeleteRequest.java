/*
 * Builds a cancel request for one spot, sending type 0, spot_id and spot_type 0, posted as JSON
 * with an MJBaseRespRc reply.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 删除油菜花订阅
 *
 */

public class SubRFlowersDeleteRequest extends MemberSubBaseRequest<MJBaseRespRc> {
    public SubRFlowersDeleteRequest(long spotId) {
        super("json/rape/cancel_sub");
        addKeyValue("type", 0);
        addKeyValue("spot_id", spotId);
        addKeyValue("spot_type", 0);
    }

    /**
     * Overrides the inherited method() with POST_JSON built with DefaultEncryptParamImpl, like the
     * add request for the same path family.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

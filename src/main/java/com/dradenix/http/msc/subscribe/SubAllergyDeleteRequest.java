/*
 * Builds an allergy cancel request that sends only is_member 0 and the city id as id, and posts it
 * as JSON with a plain MJBaseRespRc reply.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 取消花粉过敏订阅
 *
 */

public class SubAllergyDeleteRequest extends MemberSubBaseRequest<MJBaseRespRc> {
    public SubAllergyDeleteRequest(long cityId) {
        super("json/allergy/cancel_sub");
        addKeyValue("is_member", 0);
        addKeyValue("id", cityId);
    }

    /**
     * Overrides the inherited method() with POST_JSON built with DefaultEncryptParamImpl, matching
     * the add request.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

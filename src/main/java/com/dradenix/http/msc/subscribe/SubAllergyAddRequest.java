/*
 * Builds an allergy subscription request from the city id, name and an optional existing
 * subscription id, always sending is_member 0 and push_status 1, and posts it as JSON.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 添加花粉过敏订阅
 *
 */

public class SubAllergyAddRequest extends MemberSubBaseRequest<MJBaseRespRc> {
    public SubAllergyAddRequest(long cityId, int subId, String cityName) {
        super("json/allergy/add_sub");
        addKeyValue("name", cityName);
        addKeyValue("id", cityId);
        // A subId of 0 leaves mod_id out entirely; any other value, such as 5, is sent as
        // mod_id=5.
        if (subId != 0)
            addKeyValue("mod_id", subId);
        addKeyValue("is_member", 0);
        addKeyValue("push_status", 1);
    }

    /**
     * Replaces the inherited method() so this request goes out as POST_JSON built with
     * DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

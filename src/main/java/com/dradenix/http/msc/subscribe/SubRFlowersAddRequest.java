/*
 * Builds a subscription request for one spot, sending type 0, spot_id and push_status 1, with an
 * optional replaced spot, and posts it as JSON.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 添加油菜花订阅
 *
 */

public class SubRFlowersAddRequest extends MemberSubBaseRequest<MJBaseRespRc> {
    /**
     * 添加油菜花订阅
     * @param spotId 景点
     * @param subId  非0时作为被修改的订阅景点
     */
    public SubRFlowersAddRequest(long spotId, int subId) {
        super("json/rape/add_sub");
        addKeyValue("type", 0);
        addKeyValue("spot_id", spotId);
        // With subId 0, no mod_spot_id key is sent; with, for example, subId 12, mod_spot_id=12 is
        // added before push_status.
        if (subId != 0) {
            addKeyValue("mod_spot_id", subId);
        }
        addKeyValue("push_status", 1);
    }

    /**
     * Overrides the inherited method() so the request is sent as POST_JSON built with
     * DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

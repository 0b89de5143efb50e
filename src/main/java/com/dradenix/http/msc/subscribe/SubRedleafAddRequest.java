/*
 * Builds a subscription request to json/attraction/add with type 0, an attraction id, an optional
 * replaced id and push_status 1, posted as JSON.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 添加红叶化订阅
 *
 */

public class SubRedleafAddRequest extends MemberSubBaseRequest<MJBaseRespRc> {
    public SubRedleafAddRequest(long cityId, int subId) {
        super("json/attraction/add");
        addKeyValue("type", 0);
        // The parameter named cityId is sent under the attraction_id key.
        addKeyValue("attraction_id", cityId);
        // Only a non-zero subId is sent, as mod_attraction_id; 0 leaves the key out.
        if (subId != 0) {
            addKeyValue("mod_attraction_id", subId);
        }
        addKeyValue("push_status", 1);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

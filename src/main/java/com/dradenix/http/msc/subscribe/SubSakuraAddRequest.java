/*
 * Builds a subscription request sending type 0, a spot id, spot_type 0, an optional replaced spot
 * and push_status 1, posted as JSON.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 添加樱花订阅
 *
 */

public class SubSakuraAddRequest extends MemberSubBaseRequest<MJBaseRespRc> {
    public SubSakuraAddRequest(long cityId, int subId) {
        super("json/sakura/add_sub");
        addKeyValue("type", 0);
        // The parameter named cityId is sent under the spot_id key.
        addKeyValue("spot_id", cityId);
        addKeyValue("spot_type", 0);
        // Only a non-zero subId adds mod_spot_id; for example 7 sends mod_spot_id=7, while 0 sends
        // nothing.
        if (subId != 0) {
            addKeyValue("mod_spot_id", subId);
        }
        addKeyValue("push_status", 1);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

/*
 * Builds a cancel request sending type 0, a spot id and spot_type 0, posted as POST_JSON with
 * DefaultEncryptParamImpl.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 删除樱花订阅
 *
 */

public class SubSakuraDeleteRequest extends MemberSubBaseRequest<MJBaseRespRc> {
    public SubSakuraDeleteRequest(long cityId) {
        super("json/sakura/cancel_sub");
        addKeyValue("type", 0);
        // The parameter named cityId is sent as spot_id, matching the key the add request uses.
        addKeyValue("spot_id", cityId);
        addKeyValue("spot_type", 0);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

/*
 * Subscription request for a flower spot, built on the member subscription base instead of
 * RapeFlowersBaseRequest and sent as an encrypted JSON POST.
 */
package com.dradenix.http.rapeflowers;

import com.dradenix.http.msc.subscribe.MemberSubBaseRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class RapeFlowersDetailSubRequest extends MemberSubBaseRequest<MJBaseRespRc> {

    /**
     * cardId is sent under the key spot_id, and type is always 0.
     */
    public RapeFlowersDetailSubRequest(long cardId) {
        super("json/rape/is_sub");
        addKeyValue("spot_id", cardId);
        addKeyValue("type", 0);
    }

    /**
     * Returns a new POST_JSON with DefaultEncryptParamImpl on every call.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

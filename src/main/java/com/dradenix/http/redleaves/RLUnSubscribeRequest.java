/*
 * Builds the attraction/del request that cancels a subscription, parsed into RLUnSubscribeResult.
 * It sends type and attraction_id like RLSubscribeRequest, but no terminal, and uses the same
 * POST_JSON method.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLUnSubscribeResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class RLUnSubscribeRequest extends RLBaseRequest<RLUnSubscribeResult> {

    public RLUnSubscribeRequest(long attractionId) {
        super("attraction/del");
        addKeyValue("type", 0);
        addKeyValue("attraction_id", attractionId);

    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

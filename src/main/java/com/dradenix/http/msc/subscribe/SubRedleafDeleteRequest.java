/*
 * Builds a delete request to json/attraction/del with type 0 and an attraction id, posted as JSON
 * with an MJBaseRespRc reply.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 删除红叶化订阅
 *
 */

public class SubRedleafDeleteRequest extends MemberSubBaseRequest<MJBaseRespRc> {
    public SubRedleafDeleteRequest(long cityId) {
        super("json/attraction/del");
        addKeyValue("type", 0);
        // The parameter named cityId is sent as attraction_id, the same key the add request uses.
        addKeyValue("attraction_id", cityId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

/*
 * Sends a parameterless request to the member free-use receive path and expects only the base
 * response fields back.
 */
package com.dradenix.http.member;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MoJiMemberFreeUseRequest extends MemberBaseRequest<MJBaseRespRc>{
    public MoJiMemberFreeUseRequest() {
        super("json/member_free/receive_freeuse");
    }

    @Override
    protected MJMethod method() {
        // A new POST_JSON and DefaultEncryptParamImpl are built on every call, so no method object
        // is shared between requests.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

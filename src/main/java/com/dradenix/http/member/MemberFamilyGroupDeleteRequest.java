/*
 * Deletes a family-group entry by id on the member host, as POST_JSON with
 * DefaultEncryptParamImpl, expecting a plain MJBaseRespRc.
 */
package com.dradenix.http.member;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 删除家庭成员 json/member_group/delete
 *
 */

public class MemberFamilyGroupDeleteRequest extends MemberBaseRequest<MJBaseRespRc> {
    public MemberFamilyGroupDeleteRequest(long pId) {
        super("json/member_group/delete");
        // The key is id and carries pId, unlike the group_id key used by the other group requests.
        addKeyValue("id", pId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

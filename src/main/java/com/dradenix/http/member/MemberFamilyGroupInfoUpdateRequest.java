/*
 * Updates one field of a family group: group_id selects the group, and param_type and param_value
 * carry the change. It is sent as POST_JSON with DefaultEncryptParamImpl and expects MJBaseRespRc.
 */
package com.dradenix.http.member;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MemberFamilyGroupInfoUpdateRequest extends MemberBaseRequest<MJBaseRespRc> {
    public MemberFamilyGroupInfoUpdateRequest(long groupId, int type, String value) {
        super("json/member_group/update_group_info");
        addKeyValue("group_id", groupId);
        // The constructor passes type and value through without checking them, so any pairing
        // rules must be kept by the caller.
        addKeyValue("param_type", type);
        addKeyValue("param_value", value);

    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

/*
 * Deletes a family member by f_id on the separate family host, together with type 0. It is sent as
 * POST_JSON with DefaultEncryptParamImpl and expects a plain MJBaseRespRc.
 */
package com.dradenix.http.member;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 删除家庭成员 json/family_new/family_delete
 *
 */

public class MemberFamilyDeleteRequest extends MJToEntityRequest<MJBaseRespRc> {
	public MemberFamilyDeleteRequest(long familyId) {
		// The full URL is given here rather than through MemberBaseRequest, so the member host
		// prefix does not apply.
		super("https://fsms.api.example/json/family_new/family_delete");
		addKeyValue("type", 0);
		addKeyValue("f_id", familyId);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

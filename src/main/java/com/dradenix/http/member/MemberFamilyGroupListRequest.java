/*
 * Lists the user's family groups from the member host with no parameters, as POST_JSON with
 * DefaultEncryptParamImpl, parsed into FamilyGroupListResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.FamilyGroupListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 家庭圈列表
 *
 */

public class MemberFamilyGroupListRequest extends MemberBaseRequest<FamilyGroupListResult> {
	public MemberFamilyGroupListRequest() {
		// Only the path is set; no keys are added.
		super("json/member_group/list");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

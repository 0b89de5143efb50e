/*
 * Fetches one family group's details by group_id from the member host, as POST_JSON with
 * DefaultEncryptParamImpl, parsed into FamilyGroupDetailResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.FamilyGroupDetailResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 家庭圈详情
 *
 */

public class MemberFamilyGroupDetailRequest extends MemberBaseRequest<FamilyGroupDetailResult> {
	public MemberFamilyGroupDetailRequest(long groupId) {
		super("json/member_group/detail");
		// group_id is the only parameter; no type field is added.
		addKeyValue("group_id", groupId);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

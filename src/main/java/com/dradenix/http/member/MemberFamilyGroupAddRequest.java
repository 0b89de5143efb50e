/*
 * Adds a member, identified by phone, to a family group given by group_id. It is sent as POST_JSON
 * with DefaultEncryptParamImpl and parsed into FamilyGroupAddResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.FamilyGroupAddResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 添加家庭圈成员
 *
 */

public class MemberFamilyGroupAddRequest extends MemberBaseRequest<FamilyGroupAddResult> {
	public MemberFamilyGroupAddRequest(long groupId, String phone) {
		super("json/member_group/add");
		addKeyValue("group_id", groupId);
		// The phone string is passed through unchecked; null or empty values are not filtered
		// here.
		addKeyValue("phone", phone);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

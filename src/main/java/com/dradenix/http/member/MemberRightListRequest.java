/*
 * Fetches the member types that can be added to a family group, as POST_JSON with
 * DefaultEncryptParamImpl, parsed into RightTypeListResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.RightTypeListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 家庭圈能添加的成员类型列表
 *
 */

public class MemberRightListRequest extends MemberBaseRequest<RightTypeListResult> {
	public MemberRightListRequest() {
		// No parameters are added; the path alone selects the list.
		super("json/member_new/right_list");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

/*
 * Fetches the membership benefits list from the member host, as POST_JSON with
 * DefaultEncryptParamImpl, parsed into RightListResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.RightListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 会员权益
 *
 */

public class MemberRightTypeListRequest extends MemberBaseRequest<RightListResult> {
	public MemberRightTypeListRequest() {
		// No parameters are added; the path alone selects the list.
		super("json/member_new/right_type_list");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

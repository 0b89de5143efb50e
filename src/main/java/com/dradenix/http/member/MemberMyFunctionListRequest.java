/*
 * Lists the user's function entries from the member host with no parameters, as POST_JSON with
 * DefaultEncryptParamImpl, parsed into FunctionListResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.FunctionListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 我的功能入口 json/member_facility/list
 *
 */
public class MemberMyFunctionListRequest extends MemberBaseRequest<FunctionListResult> {
	public MemberMyFunctionListRequest() {
		// Only the path is set; no keys are added.
		super("json/member_facility/list");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

/*
 * Fetches the member-centre summary, with family and family-group lists, from the member host. It
 * sends type 0 as POST_JSON with DefaultEncryptParamImpl and parses the reply into
 * MemberHomeResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 会员中心信息汇总 - 家人列表 家庭圈列表
 *
 */

public class MemberHomeRequest extends MemberBaseRequest<MemberHomeResult> {
	public MemberHomeRequest() {
		super("json/member_new/homepage_info");
		// type is added as the integer 0.
		addKeyValue("type", 0);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

/*
 * Fetches the free-trial membership info from the member host with no parameters, as POST_JSON
 * with DefaultEncryptParamImpl, parsed into MemberFreeUseInfo.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.MemberFreeUseInfo;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 获取免费试用会员信息
 *
 */

public class MoJiMemberFreeUseInfoRequest extends MemberBaseRequest<MemberFreeUseInfo> {

	public MoJiMemberFreeUseInfoRequest() {
		// Only the path is set; no keys are added.
		super("json/member_free/get_freeuse_info");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}

}

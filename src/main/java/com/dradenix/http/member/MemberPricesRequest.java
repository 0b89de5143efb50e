/*
 * Fetches the monthly membership price list from the member host, sending id_type 0 as POST_JSON
 * with DefaultEncryptParamImpl, parsed into PricesResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.PricesResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 获取包月列表
 *
 */

public class MemberPricesRequest extends MemberBaseRequest<PricesResult> {

	public MemberPricesRequest() {
		super("json/member/get_member_prices_v1");
		// id_type is the only parameter and is always the integer 0.
		addKeyValue("id_type", 0);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}

}

/*
 * Initialises a membership order from priceId, phone, orderFee and payType, sent as POST_JSON with
 * DefaultEncryptParamImpl. The reply is parsed into InitOrderResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.InitOrderResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 金刚区 -初始化订单
 *
 */

public class MemberInitOrderRequest extends MemberBaseRequest<InitOrderResult> {
	public MemberInitOrderRequest(long priceId, String phone, int orderFee, int payType) {
		super("json/member_new/init_order");
		addKeyValue("price_id", priceId);
		addKeyValue("phone", phone);
		// orderFee is an int passed through unchanged; no unit conversion or check happens here.
		addKeyValue("order_fee", orderFee);
		addKeyValue("pay_type", payType);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

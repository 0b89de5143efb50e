/*
 * Builds a request for one order's details, posting order_no as encrypted JSON to order/order_info
 * and parsing the reply into OrderDetailResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.OrderDetailResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class OrderDetailRequest extends BasePostcardRequest<OrderDetailResult> {
	/**
	 * @param orderNo 订单号
	 */
	public OrderDetailRequest(String orderNo) {
		super("order/order_info");
		addKeyValue("order_no",orderNo);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

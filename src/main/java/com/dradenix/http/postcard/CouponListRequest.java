/*
 * Builds a request for the coupons that apply to an order amount and source type, posted as
 * encrypted JSON to promo/coupon_list.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.CouponListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CouponListRequest extends BasePostcardRequest<CouponListResult> {
	/**
	 * @param order_fee
	 *            订单金额
	 * @param from_type
	 *            来源类型
	 */
	public CouponListRequest(String order_fee,int from_type) {
		super("promo/coupon_list");
		addKeyValue("order_fee", order_fee);
		// from_type goes as an int, while order_fee stays a string.
		addKeyValue("from_type", from_type);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

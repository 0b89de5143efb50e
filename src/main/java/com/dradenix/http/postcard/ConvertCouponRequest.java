/*
 * Builds a request that redeems a coupon code against an order amount, posting promo_code and
 * order_fee as encrypted JSON to promo/convert_coupon.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.ConvertCouponResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class ConvertCouponRequest extends BasePostcardRequest<ConvertCouponResult> {
	/**
	 * @param promo_code
	 *            优惠券号码
	 * @param order_fee
	 *            订单金额
	 */
	public ConvertCouponRequest(String promo_code, String order_fee) {
		super("promo/convert_coupon");
		addKeyValue("promo_code", promo_code);
		// order_fee is sent exactly as the caller's string, with no parsing or checks here.
		addKeyValue("order_fee", order_fee);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

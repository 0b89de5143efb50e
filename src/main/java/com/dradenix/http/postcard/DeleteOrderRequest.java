/*
 * Builds a request that deletes an order by its order number, posted as encrypted JSON to
 * order/del_order.
 */
package com.dradenix.http.postcard;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class DeleteOrderRequest extends BasePostcardRequest<MJBaseRespRc> {
	/**
	 * @param orderNo
	 *                  订单号
	 */
	public DeleteOrderRequest(String orderNo) {
		super("order/del_order");
		// A null or empty number is passed through unchecked.
		addKeyValue("order_no", orderNo);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

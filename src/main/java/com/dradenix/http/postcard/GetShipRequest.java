/*
 * Builds a request for shipping information on one postcard order, posting order_no as encrypted
 * JSON to ship/get_ship_info and parsing the reply into ShipResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.ShipResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GetShipRequest extends BasePostcardRequest<ShipResult> {
	/**
	 * @param orderNo
	 *            明信片的订单号
	 */
	public GetShipRequest(String orderNo) {
		super("ship/get_ship_info");
		addKeyValue("order_no", orderNo);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

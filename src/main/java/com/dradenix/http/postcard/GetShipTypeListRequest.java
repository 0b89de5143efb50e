/*
 * Builds a request with no parameters that sends an encrypted JSON POST to ship/get_shiptype_list
 * and parses the reply into ShipTypeListResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.ShipTypeListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GetShipTypeListRequest extends BasePostcardRequest<ShipTypeListResult> {
	public GetShipTypeListRequest() {
		super("ship/get_shiptype_list");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

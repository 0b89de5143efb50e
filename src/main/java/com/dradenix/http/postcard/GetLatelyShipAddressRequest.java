/*
 * Builds a request with no parameters that sends an encrypted JSON POST to
 * address/get_lately_ship_address and parses the reply into AddressResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.AddressResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GetLatelyShipAddressRequest extends BasePostcardRequest<AddressResult> {
	public GetLatelyShipAddressRequest() {
		super("address/get_lately_ship_address");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

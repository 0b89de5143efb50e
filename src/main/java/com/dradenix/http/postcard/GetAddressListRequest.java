/*
 * Builds a request with no parameters for the saved address list, posted as encrypted JSON to
 * address/get_address_list and parsed into AddressListResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.AddressListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GetAddressListRequest extends BasePostcardRequest<AddressListResult> {
	public GetAddressListRequest() {
		super("address/get_address_list");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
	
}

/*
 * Builds a request that deletes a saved address by id, posted as encrypted JSON to
 * address/del_address.
 */
package com.dradenix.http.postcard;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class DeleteAddressRequest extends BasePostcardRequest<MJBaseRespRc> {
	/**
	 * @param addressId
	 *                  地址id
	 */
	public DeleteAddressRequest(long addressId) {
		super("address/del_address");
		// The id goes as given, with no positive check unlike AddAddressRequest.
		addKeyValue("address_id",addressId);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

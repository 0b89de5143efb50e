/*
 * Builds a request that adds or updates a postcard recipient address, sending the recipient's
 * name, phone, city and street address as encrypted JSON POST parameters to address/add_address.
 */
package com.dradenix.http.postcard;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class AddAddressRequest extends BasePostcardRequest<MJBaseRespRc> {
	/**
	 * @param addressId
	 *                  地址id(更新地址用)
	 * @param receiveName             收件人名字
	 * @param receiveMobile       收件人电话
	 * @param receiveCityName 收件人所在城市
	 * @param receiveAddress   收件人地址
	 */
	public AddAddressRequest(long addressId,String receiveName,String receiveMobile,String receiveCityName,String receiveAddress) {
		super("address/add_address");
		// Only a positive id is sent, so zero or a negative value leaves address_id out, as when
		// adding a new address.
		if(addressId > 0){
			addKeyValue("address_id",addressId);
		}
		addKeyValue("receive_name",receiveName);
		addKeyValue("receive_mobile",receiveMobile);
		addKeyValue("receive_city_name",receiveCityName);
		addKeyValue("receive_address",receiveAddress);
	}

	@Override
	protected MJMethod method() {
		// Each call returns a new JSON POST whose parameters go through the default encryption.
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

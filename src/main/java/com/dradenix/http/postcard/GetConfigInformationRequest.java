/*
 * Builds a request with no parameters for the custom postcard page information, posted as
 * encrypted JSON to config/get_config_information_v1, with the response parsed into
 * ConfigInformationResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.ConfigInformationResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 自定义明信片页面信息
 * @ClassName GetConfigInformationRequest
 * 
 */
public class GetConfigInformationRequest extends
		BasePostcardRequest<ConfigInformationResult> {

	public GetConfigInformationRequest() {
		super("config/get_config_information_v1");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

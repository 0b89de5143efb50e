/*
 * Builds a request with no parameters that sends an encrypted JSON POST to config/bg_list_v1 and
 * parses the response into BgUrlListResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.BgUrlListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GetBgUrlListRequest extends BasePostcardRequest<BgUrlListResult> {
	public GetBgUrlListRequest() {
		super("config/bg_list_v1");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

/*
 * Builds a request with no parameters that sends an encrypted JSON POST to
 * postmark/get_postmark_list and parses the reply into PostmarkListResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.PostmarkListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GetPostmarkListRequest extends BasePostcardRequest<PostmarkListResult> {
	public GetPostmarkListRequest() {
		super("postmark/get_postmark_list");
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

/*
 * Builds a request for an order's share information, posting order_no as encrypted JSON to
 * share/share_info_v1 and parsing the reply into ShareInfoResult.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.ShareInfoResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class ShareInfoRequest extends BasePostcardRequest<ShareInfoResult> {
	
	/**
	 * @param orderNo 订单号
	 */
	public ShareInfoRequest(String orderNo) {
		super("share/share_info_v1");
		addKeyValue("order_no",orderNo);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

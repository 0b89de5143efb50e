/*
 * Builds a paged order list request filtered by order status, posting order_status, page_no and
 * page_size as encrypted JSON to order/order_list.
 */
package com.dradenix.http.postcard;

import com.dradenix.http.postcard.entity.OrderListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class GetOrderListRequest extends BasePostcardRequest<OrderListResult> {
	/**
	 * @param orderStatus
	 *            订单状态
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            页尺寸
	 */
	public GetOrderListRequest(int orderStatus, int pageNo, int pageSize) {
		super("order/order_list");
		addKeyValue("order_status", orderStatus);
		addKeyValue("page_no", pageNo);
		// No bounds are checked, so zero or negative page values are sent as given.
		addKeyValue("page_size", pageSize);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}
}

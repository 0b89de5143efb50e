/*
 * Checks the status of a skin order by GET: a signed query from SkinHttpUtil is appended to the
 * path, then the order, the result code and the common skin parameters are added.
 */
package com.dradenix.http.skinstore;

import com.dradenix.http.skinstore.data.SkinHttpUtil;

public class GetOrderStateRequest extends SkinStoreBaseRequest {
    private static String orderStatePath = "skin/pay/get_order_status?";

    public GetOrderStateRequest(final String skinId, final String orderNo, final String resultCode,
                                final String snsId) {
        // The sign helper takes its arguments in a different order from the cancel and add-order
        // requests, with the skin id first and the sns id last.
        super(orderStatePath
                      + SkinHttpUtil.getEncodeSignForGetOrderState(skinId, orderNo, "web_skinpay@weather.example", snsId));
        addKeyValue("snsId", snsId);
        addKeyValue("skinId", skinId);
        addKeyValue("orderNo", orderNo);
        addKeyValue("resultCode", resultCode);
        addSkinCommonParam();
    }
}

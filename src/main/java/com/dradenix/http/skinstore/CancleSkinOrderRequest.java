/*
 * Cancels a skin order by GET. A signed query built from the sns id, skin id and order number is
 * appended to the path, and the plain order and app parameters follow it.
 */
package com.dradenix.http.skinstore;

import com.dradenix.common.MJProperty;
import com.dradenix.http.skinstore.data.SkinHttpUtil;

public class CancleSkinOrderRequest extends SkinStoreBaseRequest {
    /**
     * The path ends in ?, so the signed string from SkinHttpUtil forms the start of the query.
     */
    private static String cancelOrderPath = "skin/pay/cancel_order?";

    public CancleSkinOrderRequest(final String skinId, final String orderNo, final String snsId) {
        super(cancelOrderPath
                      + SkinHttpUtil.getEncodeSignForCancleOrder(snsId, skinId,
                                                                 orderNo, "web_skinpay@weather.example"));
        addKeyValue("skinId", skinId);
        addKeyValue("snsId", snsId);
        addKeyValue("orderNo", orderNo);
        // These four keys match addSkinCommonParam but are added inline here, after the order
        // keys.
        addKeyValue("platform", "android");
        addKeyValue("language", "CN");
        addKeyValue("version", MJProperty.getAppVersion());
        addKeyValue("userId", MJProperty.getUid());
    }
}

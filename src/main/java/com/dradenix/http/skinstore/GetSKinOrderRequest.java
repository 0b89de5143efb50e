/*
 * Creates a skin order by GET against add_order; a signed query from SkinHttpUtil over the sns and
 * skin ids comes first, then the same ids and the common skin parameters.
 */
package com.dradenix.http.skinstore;

import com.dradenix.http.skinstore.data.SkinHttpUtil;

public class GetSKinOrderRequest extends SkinStoreBaseRequest {
    private static String addOrderPath = "skin/pay/add_order?";

    public GetSKinOrderRequest(final String snsId, final String skinId) {
        super(addOrderPath
                      + SkinHttpUtil.getEncodeSignForAddOrder(snsId, skinId, "web_skinpay@weather.example"));

        addKeyValue("snsId", snsId);
        addKeyValue("skinId", skinId);
        addSkinCommonParam();

    }
}

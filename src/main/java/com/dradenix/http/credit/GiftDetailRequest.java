/*
 * Fetches the presents of one gift, identified by gift id and type, and parses the reply into
 * GiftDetailResp.
 */
package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.GiftDetailResp;

public class GiftDetailRequest extends CreditBaseRequest<GiftDetailResp> {

    public GiftDetailRequest(long giftId, int type) {
        super("ucrating/rating/gift_detail");
        addKeyValue("gift_id", giftId);
        addKeyValue("type", type);
    }
}

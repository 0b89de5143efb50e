/*
 * Uses one present of a gift. The body carries the gift id, present id and gift type, and only the
 * base response fields come back.
 */
package com.dradenix.http.credit;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class UsePresentRequest extends CreditBaseRequest<MJBaseRespRc> {


    public UsePresentRequest(long giftId, long present_id, int gift_type) {
        super("ucrating/rating/use_present");
        addKeyValue("gift_id", giftId);
        addKeyValue("present_id", present_id);
        addKeyValue("gift_type", gift_type);
    }
}

/*
 * Claims one gift by its id, and only the base MJBaseRespRc fields are parsed back.
 */
package com.dradenix.http.credit;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ReceiveGiftRequest extends CreditBaseRequest<MJBaseRespRc> {

    public ReceiveGiftRequest(long giftId) {
        super("ucrating/rating/receive_gift");
        addKeyValue("gift_id", giftId);
    }
}

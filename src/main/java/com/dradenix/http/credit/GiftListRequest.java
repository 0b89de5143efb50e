/*
 * Fetches the gift list with no parameters and parses the reply into GiftListResp.
 */
package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.GiftListResp;

public class GiftListRequest extends CreditBaseRequest<GiftListResp> {

    public GiftListRequest() {
        super("ucrating/rating/gift_list");
    }
}

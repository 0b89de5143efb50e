/*
 * Builds an order-creation request to json/member/add_order from a price id, a phone number and a
 * source, with type fixed to "0". It is posted as JSON through DefaultEncryptParamImpl, and the
 * reply is parsed into MemberOrder.
 */
package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberOrder;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MoJiMemberOrderRequest extends MemberBaseRequest<MemberOrder> {
    public MoJiMemberOrderRequest(String priceId, String phone, int source) {
        super("json/member/add_order");
        addKeyValue("price_id", priceId);
        addKeyValue("phone", phone);
        // type is added as the string "0", while source is added as the int the caller passes.
        addKeyValue("type", "0");
        addKeyValue("source", source);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}

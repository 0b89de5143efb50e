/*
 * Reports a payment outcome to json/member/pay_order with the order number, status, pay time and
 * pay type. The request is posted as JSON through DefaultEncryptParamImpl.
 */
package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MoJiMemberResultRequest extends MemberBaseRequest<MJBaseRespRc> {

    public MoJiMemberResultRequest(String orderId, int status, long payTime, int payType) {
        super("json/member/pay_order");
        addKeyValue("order_no", orderId);
        addKeyValue("status", status);
        addKeyValue("pay_time", payTime);
        addKeyValue("pay_type", payType);
        // source is fixed at 0 here, whereas MoJiMemberOrderRequest takes it from its caller.
        addKeyValue("source", 0);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}

/*
 * Builds a request to json/member/coupon_detail for one exchange code, sent as convert_code, and
 * parses the reply into MemberCoupon.
 */
package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberCoupon;

public class MoJiMemberInquireCouponRequest extends MemberBaseRequest<MemberCoupon> {

    /**
     * @param convertCode 兑换码
     */
    public MoJiMemberInquireCouponRequest(String convertCode) {
        super("json/member/coupon_detail");
        addKeyValue("convert_code", convertCode);
    }

}

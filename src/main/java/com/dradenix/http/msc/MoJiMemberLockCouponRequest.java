/*
 * Builds a request to json/member/lock_coupon carrying one convert_code. It keeps the inherited
 * request method and expects only the base response.
 */
package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class MoJiMemberLockCouponRequest extends MemberBaseRequest<MJBaseRespRc> {
    public MoJiMemberLockCouponRequest(String convertCode) {
        super("json/member/lock_coupon");
        addKeyValue("convert_code", convertCode);
    }
}

/*
 * Request for the user's redeem-code list, sent to the json/member/coupon_list path and parsed
 * into MemberExCode.
 */
package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.MemberExCode;

/**
 * 我的兑换码列表
 */
public class MoJiMemberCodeListRequest extends MemberBaseRequest<MemberExCode> {
    public MoJiMemberCodeListRequest() {
        super("json/member/coupon_list");
    }
}

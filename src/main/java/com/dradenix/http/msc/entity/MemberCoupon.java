/*
 * Response entity wrapping one redeem code's detail: the code text, a secondary description, and
 * functionCode, where 0 means a membership card.
 */
package com.dradenix.http.msc.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;

/**
 * 兑换码详情
 */
public class MemberCoupon extends MJBaseRespRc {
    public MemberCouponDetail convertCode;

    public static class MemberCouponDetail implements Serializable {
        /** 兑换码 */
        public String convertCodeInfo;
        public String codeSlaveDesc;
        /** 0: 会员卡 */
        public int functionCode;
    }
}

/*
 * Response entity returning the Coupon obtained by redeeming a code.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 兑换优惠券的结果
 */
public class ConvertCouponResult extends MJBaseRespRc {
    public Coupon coupon;
}

/*
 * Response entity holding the user's coupons in two lists, usable and unusable.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 我的优惠券: 可用和不可用
 */
public class CouponListResult extends MJBaseRespRc {
    public List<Coupon> use_coupon_list;
    public List<Coupon> unused_coupon_list;
}

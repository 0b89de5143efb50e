/*
 * Membership discount amount, in fen, nested inside address results.
 */
package com.dradenix.http.postcard.entity;

public class Member {
    /**
     * 服务需要支付的会员优惠价格（单位：分）
     */
    public int member_discount_fee;
}

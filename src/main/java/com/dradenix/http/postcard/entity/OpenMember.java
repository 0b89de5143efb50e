/*
 * Serializable membership-offer data: discount and purchase prices in fen, plus description text
 * and a link.
 */
package com.dradenix.http.postcard.entity;

import java.io.Serializable;

public class OpenMember implements Serializable {
    /**
     * 服务需要支付的会员优惠价格（单位：分）
     */
    public int member_discount_fee;
    /**
     * 购买服务为会员需要支付的金额（单位：分）
     */
    public int member_price_fee;
    /**
     * 服务业务描述
     */
    public String member_desc;

    /**
     * 服务描述跳转H5链接
     */
    public String member_desc_url;
    /**
     * 说明文案
     */
    public String member_price_fee_desc;
}

package com.dradenix.http.member.entity;

import java.io.Serializable;

/**
 * 产品列表
 */
public class MemberProduct implements Serializable {

    /**
     * title : 一年VIP
     * origin_price : ¥30
     * vip_price : ¥15
     * h5_url : h5 购买地址
     */

    public String title;
    /**
     * Prices are text that includes the currency sign, for example "¥30". They are not numbers.
     */
    public String origin_price;//原价
    public String vip_price;//会员价
    public String url;
    public String h5_url;
}

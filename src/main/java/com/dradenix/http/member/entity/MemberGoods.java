package com.dradenix.http.member.entity;

import java.io.Serializable;

/**
 * 会员产品列表
 */
public class MemberGoods implements Serializable {

    /**
     * name : 连续包月
     * price : 12.0
     * member_price : 8.0
     * path : /pages/vipConf?activiyId=0
     */

    public String name;
    /**
     * Prices are kept as text, for example "12.0". Nothing here parses them as numbers.
     */
    public String price;//原价
    public String member_price;//会员价
    public String url;
    public String path;//mini程序地址

}

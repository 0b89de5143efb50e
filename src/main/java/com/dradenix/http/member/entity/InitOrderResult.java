/*
 * Holds the member order in member_order_info, with the same four fields as the ad-free OrderInfo.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class InitOrderResult extends MJBaseRespRc {

    public OrderInfo member_order_info;

    public static class OrderInfo {
        public String order_no;
        public String goods_title;
        public String pay_sign;
        public long goods_id;
    }


}

/*
 * Models the ad-free create-order response: the base response plus one order_info object with the
 * order number, goods title, pay sign and goods id.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class AdFreeCreateOrderResult extends MJBaseRespRc {
    /**
     * order_info : {"order_no":"123","goods_title":"321","pay_sign":"click","goods_id":12}
     */

    public OrderInfo order_info;

    /**
     * Non-static inner class, so each instance is tied to an enclosing AdFreeCreateOrderResult.
     */
    public class OrderInfo {
        /**
         * order_no : 123
         * goods_title : 321
         * pay_sign : click
         * goods_id : 12
         */
        public String order_no;
        public String goods_title;
        public String pay_sign;
        public long goods_id;
    }

}

/*
 * Response to creating a postcard order, carrying the order number, the postcard id and a pay_sign
 * string inside postcard_order_info.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 创建明信片订单的结果
 */
public class PosterCardOrderInfoResult extends MJBaseRespRc {
    public PosterCardOrderInfo postcard_order_info;

    public static class PosterCardOrderInfo {
        public String order_no;
        public long postcard_id;
        public String pay_sign;
    }
}

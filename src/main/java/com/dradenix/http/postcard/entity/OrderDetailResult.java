/*
 * Response entity wrapping a single OrderDetail in its order field.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 订单详情
 */
public class OrderDetailResult extends MJBaseRespRc {
    public OrderDetail order;
}

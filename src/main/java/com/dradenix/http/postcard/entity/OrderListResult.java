/*
 * Response entity listing the user's postcard orders as Order entries.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 我的订单列表
 */
public class OrderListResult extends MJBaseRespRc {
    public List<Order> order_list;
}

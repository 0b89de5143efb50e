package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 我的订单列表
 */
public class OrderListResult extends MJBaseRespRc {
}

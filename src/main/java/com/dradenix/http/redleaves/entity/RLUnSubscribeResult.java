package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 取消订阅赏枫景点的结果
 */
public class RLUnSubscribeResult extends MJBaseRespRc {
}

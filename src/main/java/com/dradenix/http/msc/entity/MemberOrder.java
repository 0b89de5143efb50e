package com.dradenix.http.msc.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 会员下单结果
 */
public class MemberOrder extends MJBaseRespRc {
}

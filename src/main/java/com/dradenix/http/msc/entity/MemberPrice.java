package com.dradenix.http.msc.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 会员价格
 */
public class MemberPrice extends MJBaseRespRc {

    /**
     * 一个价格档
     */
    public static class MemberPriceDetail {
    }
}

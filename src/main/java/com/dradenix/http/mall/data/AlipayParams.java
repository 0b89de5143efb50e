/*
 * Alipay payment parameters: order and goods ids, plus a Result holding the sign and order info
 * strings.
 */
package com.dradenix.http.mall.data;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 支付宝支付参数
 */
public class AlipayParams extends MJBaseRespRc {
    public String order_id;
    public String good_id;
    public Result zfb_sign;

    public static class Result {
        public String sign;
        public String orderinfo;
    }
}

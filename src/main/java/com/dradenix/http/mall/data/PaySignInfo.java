/*
 * Payment signature response; result holds weixin_sign and zfb_sign strings, one per payment
 * channel.
 */
package com.dradenix.http.mall.data;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 订单的支付签名: 微信或支付宝之一
 */
public class PaySignInfo extends MJBaseRespRc {
    public PaySignDetail result;

    public static class PaySignDetail {
        public String weixin_sign;
        public String zfb_sign;
    }
}

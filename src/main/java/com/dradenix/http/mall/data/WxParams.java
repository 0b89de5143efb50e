/*
 * WeChat payment parameters: order and goods ids, plus a WxResult with nonce, prepay id, timestamp
 * and sign, all strings.
 */
package com.dradenix.http.mall.data;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 微信支付参数
 */
public class WxParams extends MJBaseRespRc {
    public String order_id;
    public String goods_id;
    public WxResult weixin_sign;

    public static class WxResult {
        public String noncestr;
        public String prepayid;
        public String timestamp;
        public String sign;
    }
}

package com.dradenix.http.skinstore;

/**
 * 获取皮肤订单的微信支付参数
 */
public class SkinPayWxRequest extends SkinStoreBaseRequest {

    /**
     * params is the order path with its query (/pay_order?...), under skin/pay.
     */
    public SkinPayWxRequest(String params) {
        super("skin/pay" + params);
    }
}

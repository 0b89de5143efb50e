package com.dradenix.http.skinstore;

/**
 * 获取皮肤订单的支付宝支付参数
 */
public class SkinPayAliRequest extends SkinStoreBaseRequest {

    /**
     * params is the order path with its query (/pay_order?...), under skin/pay.
     */
    public SkinPayAliRequest(String params) {
        super("skin/pay" + params);
    }
}

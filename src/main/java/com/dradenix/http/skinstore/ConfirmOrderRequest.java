package com.dradenix.http.skinstore;

/**
 * 确认皮肤订单(墨币支付)
 */
public class ConfirmOrderRequest extends SkinStoreBaseRequest {

    /**
     * url is the order path with its query (/pay_order?...), under skin/pay.
     */
    public ConfirmOrderRequest(String url) {
        super("skin/pay" + url);
    }
}

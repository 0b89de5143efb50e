/*
 * Requests the payment signature of an order, sending phone, price, order id, pay type, source and
 * promotion as parameters; PaySignInfo returns a WeChat or Alipay signature.
 */
package com.dradenix.http.mall;

import com.dradenix.http.mall.data.PaySignInfo;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 获取订单的支付签名
 */
public class MJPaySignRequest extends MJToEntityRequest<PaySignInfo> {

    public MJPaySignRequest(String phone, double price, String orderId, int payType, String source, String promotion) {
        super("https://mall.weatherapp.example/json/pay/sign");
        addKeyValue("phone", phone);
        addKeyValue("price", price);
        addKeyValue("order_id", orderId);
        addKeyValue("pay_type", payType);
        addKeyValue("source", source);
        addKeyValue("promotion", promotion);
    }
}

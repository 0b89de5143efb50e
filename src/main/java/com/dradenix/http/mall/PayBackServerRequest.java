/*
 * Tells the mall server that a payment has finished, sending the session id, trade number, pay
 * type and outer trade number; the reply is only the base response.
 */
package com.dradenix.http.mall;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 支付完成后通知服务器
 */
public class PayBackServerRequest extends MJToEntityRequest<MJBaseRespRc> {

    public PayBackServerRequest(String sessionId, String tradeNo, int payType, String outTradeNo) {
        super("https://mall.weatherapp.example/json/pay/pay_back");
        addKeyValue("session_id", sessionId);
        addKeyValue("trade_no", tradeNo);
        addKeyValue("pay_type", payType);
        addKeyValue("out_trade_no", outTradeNo);
    }
}

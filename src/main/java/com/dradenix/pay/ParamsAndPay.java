/*
 * Payment entry points: start WeChat or Alipay from already-signed data, or fetch parameters by
 * GET or POST for an MJPayType channel and then pay.
 */
package com.dradenix.pay;

import java.util.HashMap;

public interface ParamsAndPay {
    /**
     * 开启微信支付的方法
     */
    void doWXPayFunction(String sign, HashMap<String, String> params);

    /**
     * 开启阿里支付的方法
     */
    void doAliPayFunction(String sign, String orderString);

    /**
     * get获取参数并且支付的方法
     */
    void getParamsAndPayGet(String url,@MJPayType int payType);

    /**
     * post获取参数并且支付的方法
     */
    void getParamsAndPayPost(String params,@MJPayType int payType);
}

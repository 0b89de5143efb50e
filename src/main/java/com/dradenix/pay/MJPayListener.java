package com.dradenix.pay;

/**
 * 支付结果监听
 */
public interface MJPayListener {
    /**
     * @param payType    {@link MJPayType}
     * @param resultCode 渠道返回的结果码
     */
    void onSuccess(int payType, String resultCode, String goodsId, String orderId);

    void onFailed(int payType, String resultCode, String goodsId, String orderId);

    void onCancel(int payType, String resultCode, String goodsId, String orderId);

    /**
     * Result for a payment a web page started; payState is 1 when it succeeded, else 0.
     */
    void onJsPayCallback(int payType, String resultCode, String memo, String result, int payState);
}

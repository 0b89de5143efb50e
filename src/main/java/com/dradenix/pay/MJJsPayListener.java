package com.dradenix.pay;

/**
 * Listener of a payment a web page started: only the web page callback is of interest.
 */
public abstract class MJJsPayListener implements MJPayListener {
    @Override
    public void onSuccess(int payType, String resultCode, String goodsId, String orderId) {
    }

    @Override
    public void onFailed(int payType, String resultCode, String goodsId, String orderId) {
    }

    @Override
    public void onCancel(int payType, String resultCode, String goodsId, String orderId) {
    }
}

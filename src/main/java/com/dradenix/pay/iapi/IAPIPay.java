package com.dradenix.pay.iapi;

import com.dradenix.api.IAPI;

/**
 * Payment result channel: the payment SDK callbacks report through it to the listener of the
 * running payment.
 */
public interface IAPIPay extends IAPI {
    void onCancel(int payMethod, String pkgName);

    void onFailed(int payMethod, String pkgName);

    void onSuccess(int payMethod, String pkgName);

    void onJsPayCallback(int payMethod, String pkgName, String goodsId, String orderId, int payRedState);
}

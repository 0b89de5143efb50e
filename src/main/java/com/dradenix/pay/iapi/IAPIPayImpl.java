/*
 * Relays payment results to a weakly held MJPayListener, adding the goods and order ids given at
 * construction. Every callback first calls APIManager.unRegister for IAPIPay and only then
 * notifies, so the unregister happens even when the listener has already been collected.
 */
package com.dradenix.pay.iapi;

import com.dradenix.api.APIManager;
import com.dradenix.pay.MJPayListener;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;

public class IAPIPayImpl implements IAPIPay {
    public String mGoodsId;
    public String mOrderId;

    /**
     * Weak, so this callback does not keep the listener alive; each callback skips notification
     * once the reference has been cleared or is null.
     */
    private WeakReference<MJPayListener> mListener;

    public IAPIPayImpl(WeakReference<MJPayListener> listener, String goodsId, String orderId) {
        mListener = listener;
        mOrderId = orderId;
        mGoodsId = goodsId;
    }

    @Override
    public void onCancel(int payMethod, String pkgName) {
        APIManager.unRegister(IAPIPay.class);
        if (mListener != null && mListener.get() != null) {
            mListener.get().onCancel(payMethod, pkgName, mGoodsId, mOrderId);
        }
    }

    @Override
    public void onFailed(int payMethod, String pkgName) {
        APIManager.unRegister(IAPIPay.class);
        if (mListener != null && mListener.get() != null) {
            mListener.get().onFailed(payMethod, pkgName, mGoodsId, mOrderId);
        }
    }

    @Override
    public void onSuccess(int payMethod, String pkgName) {
        MJLogger.i("IAPIPayImpl", "onSuccess:1");
        APIManager.unRegister(IAPIPay.class);
        if (mListener != null && mListener.get() != null) {
            MJLogger.i("IAPIPayImpl", "onSuccess:2");
            mListener.get().onSuccess(payMethod, pkgName, mGoodsId, mOrderId);
        }
    }

    @Override
    public void onJsPayCallback(int payMethod, String pkgName, String goodsId, String orderId, int payRedState) {
        APIManager.unRegister(IAPIPay.class);
        if (mListener != null && mListener.get() != null) {
            mListener.get().onJsPayCallback(payMethod, pkgName, goodsId, orderId, payRedState);
        }
    }
}

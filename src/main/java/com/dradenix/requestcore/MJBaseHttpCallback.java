/*
 * Base for caller callbacks. Results and failures arrive through the package-private onRequestDone
 * and onRequestFailure and are delivered to onSuccess (via check) or onFailed. Delivery goes
 * through a Handler on the looper of the thread that constructed the callback. If that thread had
 * no looper, delivery happens directly on the reporting thread.
 */
package com.dradenix.requestcore;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.CallSuper;

/**
 * 底层request的回调接口
 */
public abstract class MJBaseHttpCallback<M> {

    private boolean hasInitLooper = true;
    private MainHandler mHandler;

    /**
     * Construct the callback on the thread that should receive onSuccess and onFailed, such as the
     * main thread.
     */
    public MJBaseHttpCallback() {
        // 当前线程没有looper时，结果直接在回调线程中处理
        Looper looper = Looper.myLooper();
        if (looper != null) {
            mHandler = new MainHandler(looper);
            hasInitLooper = true;
        } else {
            hasInitLooper = false;
        }
    }

    /**
     * 子类可重载该方法，对返回结果进行检查，并决定回调onSuccess是否调用
     * 注意：onSuccess、onFailed有时是在子线程中回调
     */
    protected void check(M t) {
        onSuccess(t);
    }

    /**
     * 请求成功的回调
     */
    protected abstract void onSuccess(M t);

    /**
     * 后台线程回调做一些操作
     */
    @CallSuper
    protected void onConvertNotUI(M t) throws PackageManager.NameNotFoundException {

    }


    /**
     * onConvertNotUI always runs on the reporting thread first, so its background work finishes
     * before check is posted.
     */
    void onRequestDone(M t) throws PackageManager.NameNotFoundException {
        onConvertNotUI(t);
        if (hasInitLooper) {
            Message msg = mHandler.obtainMessage();
            msg.obj = t;
            // what 200 marks a result. Failure messages keep the default what of 0, and
            // handleMessage tells the two kinds apart by this value.
            msg.what = 200;
            mHandler.sendMessage(msg);
        } else {
            check(t);
        }
    }

    /**
     * 请求失败的回调
     */
    protected abstract void onFailed(MJException e);

    void onRequestFailure(MJException e) {
        if (hasInitLooper) {
            Message msg = mHandler.obtainMessage();
            msg.obj = e;
            mHandler.sendMessage(msg);
        } else {
            onFailed(e);
        }
    }

    private class MainHandler extends Handler {

        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                try {
                    // The cast to M is unchecked, so a type mismatch surfaces only where the value
                    // is used, inside check or onSuccess. That ClassCastException is reported as
                    // code 1004.
                    check((M) msg.obj);
                } catch (ClassCastException e) {
                    // 不应该发生，为了容错先这么写
                    MJBaseHttpCallback.this.onFailed(new MJException(1004, e));
                }
            } else {
                MJBaseHttpCallback.this.onFailed((MJException) msg.obj);
            }
        }
    }

}

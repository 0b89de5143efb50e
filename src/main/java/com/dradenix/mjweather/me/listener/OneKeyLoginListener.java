/*
 * Combines the login SDK's four listener interfaces into one object. Every callback logs its code
 * and result. Only the one-key login status and the open-auth-page status are passed on to a
 * CallBack. The CallBack is held weakly, so a screen that implements it can be collected while the
 * SDK still holds this listener; after that, those two events are only logged.
 */
package com.dradenix.mjweather.me.listener;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;

public class OneKeyLoginListener implements InitListener, GetPhoneInfoListener, OpenLoginAuthListener, com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener {

    /**
     * Weak so this listener never keeps the CallBack alive; get() may return null at any time
     * after construction.
     */
    private WeakReference<CallBack> callbackRef;

    public OneKeyLoginListener(CallBack callBack) {
        this.callbackRef = new WeakReference<>(callBack);
    }

    @Override
    public void getInitStatus(int i, String s) {
        MJLogger.i("OneKeyLoginListener", "OneKeyLoginManager.init的回调: code=" + i + ", result=" + s);
    }

    @Override
    public void getOneKeyLoginStatus(int i, String s) {
        MJLogger.i("OneKeyLoginListener", "OneKeyLoginManager.getOneKeyLoginStatus: code=" + i + ", result=" + s);
        // Both the reference and its target are checked; a cleared target means the status is only
        // logged and then dropped.
        if (callbackRef != null) {
            CallBack callBack = callbackRef.get();
            if (callBack != null) {
                callBack.getOneKeyLoginStatus(i, s);
            }
        }
    }

    @Override
    public void getOpenLoginAuthStatus(int i, String s) {
        MJLogger.i("OneKeyLoginListener", "OneKeyLoginManager.getOpenLoginAuthStatus: code=" + i + ", result=" + s);

        if (callbackRef != null) {
            CallBack callBack = callbackRef.get();
            if (callBack != null) {
                callBack.getOpenLoginAuthStatus(i, s);
            }
        }
    }

    @Override
    public void getPhoneInfoStatus(int i, String s) {
        MJLogger.i("OneKeyLoginListener", "OneKeyLoginManager.getPhoneInfo的回调: code=" + i + ", result=" + s);
    }

    /**
     * 一键登录回调
     */
    public interface CallBack {
        /**
         * Receives the SDK's one-key login code and result string unchanged.
         */
        void getOneKeyLoginStatus(int code, String result);

        void getOpenLoginAuthStatus(int code, String result);
    }
}

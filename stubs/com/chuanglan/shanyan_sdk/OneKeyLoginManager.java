// Stand-in for the ShanYan one-key login SDK (OneKeyLoginManager), which no registry serves. There is no carrier
// service here to read the phone number from: every step answers a failure code on the main
// thread (1000 would be success), so a sign-in never succeeds and the auth page never opens.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final int FAILED = 1023;
    private static final String NO_SERVICE = "one-key login not available";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Whether the phone number was fetched ahead of time: never here. */
    public boolean getPreIntStatus() {
        return false;
    }

    public void init(Context context, String appId, String appKey, InitListener listener) {
        if (listener != null) {
            handler.post(() -> listener.getInitStatus(FAILED, NO_SERVICE));
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener != null) {
            handler.post(() -> listener.getPhoneInfoStatus(FAILED, NO_SERVICE));
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    public void openLoginAuth(boolean finishFlag, int timeout, OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        if (openListener != null) {
            handler.post(() -> openListener.getOpenLoginAuthStatus(FAILED, NO_SERVICE));
        }
    }
}

// Stand-in for the Weibo 4.x SDK sign-in handler, which no registry serves. There is no Weibo client here:
// a sign-in answers onFailure on the main thread and never succeeds.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorizeClientSso(WbAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed")));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

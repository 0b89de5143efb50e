// Stand-in for the Weibo 4.x SDK share handler, which no registry serves. There is no Weibo client here:
// a share fails on the main thread. A result intent is read by its response code
// ("_weibo_resp_errcode": 0 success, 1 cancel, 2 failure).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            new Handler(Looper.getMainLooper()).post(() -> ((WbShareCallback) activity).onWbShareFail());
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || callback == null) {
            return;
        }
        switch (extras.getInt("_weibo_resp_errcode", -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            case 2:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}

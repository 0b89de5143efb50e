package com.dradenix.mjad.third.toutiao;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands out the Pangle ad manager set to an app id.
 */
public class TTAdSdkManager {

    private TTAdSdkManager() {
    }

    /**
     * Null without an app id, which callers treat as a failed load.
     */
    public static TTAdManager get(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return TTAdSdk.getAdManager().setAppId(appId);
    }
}

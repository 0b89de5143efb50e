// Stand-in for the Weibo 4.x SDK (WbSdk), which no registry serves (the served 11.x has another API).
// Nothing to set up: there is no Weibo client here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
    }
}

// Stand-in for the Weibo 4.x SDK HTTP helper, which no registry serves. The stand-in has no Weibo API to
// call (it is reached only after a sign-in, which never succeeds here), so a request fails.
package com.sina.weibo.sdk.net;

import android.content.Context;

import java.io.IOException;

public class HttpManager {
    public static String openUrl(Context context, String url, String method, WeiboParameters params)
            throws IOException {
        throw new IOException("Weibo API not available: " + url);
    }
}

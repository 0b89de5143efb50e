/*
 * Lets an H5 page ask the client to drop the WebView cache and cookies. The reply is built at
 * once, and the clearing runs later on the view's thread.
 */
package com.dradenix.webview.jsfunction;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dradenix.tool.log.MJLogger;

import org.json.JSONObject;

/**
 * @Description H5方法类 清除缓存
 */
public class MojiClearStorage {

    /**
     * h5调用客户端清除缓存和cookie
     * @param view
     * @param context
     * @return
     */
    public static String clearStorage(final View view, final Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("code",1);
            json.put("msg","");
            // The work is posted to the view so that the WebView and CookieManager are used on the
            // view's thread; the returned code 1 therefore means only that the request was queued.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The cache is cleared only for a WebView, but cookies and
                    // AsyncWebClearCacheTask are handled for any view.
                    if(view instanceof WebView){
                        ((WebView)view).clearCache(true);

                    }
                    try {
                        CookieManager cookie = CookieManager.getInstance();
                        cookie.removeSessionCookie();
                        cookie.removeAllCookie();
                        new AsyncWebClearCacheTask(context).execute();
                    } catch (Exception e2) {
                        MJLogger.d("LQDEBUG", e2.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            MJLogger.d("kai","clearStorage exception "+e.getMessage());
        }
        return json.toString();
    }
}

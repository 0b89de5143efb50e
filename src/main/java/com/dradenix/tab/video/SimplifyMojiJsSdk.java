package com.dradenix.tab.video;

import android.content.Context;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.webview.bridge.BridgeHandler;
import com.dradenix.webview.bridge.CallBackFunction;
import com.dradenix.webview.webview.VideoEnabledWebView;

/**
 * The part of the page bridge a video player page needs: the page's native calls go to the
 * listener, and the page learns the login (session and sns id).
 */
public class SimplifyMojiJsSdk {
    private final VideoEnabledWebView webView;
    private final OnCallNativeListener listener;

    public SimplifyMojiJsSdk(Context context, VideoEnabledWebView webView, OnCallNativeListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    public void initWebView() {
        webView.registerHandler("JsMojiCallNative:callNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String result = listener == null ? "" : listener.onCallNative(data);
                function.onCallBack(result);
            }
        });
    }

    /**
     * Hands the page the session and sns id, empty when logged out.
     */
    public void loadLoginId() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        boolean isLogin = processPrefer.isLogin();
        webView.loadUrl("javascript:set_session(\"" + (isLogin ? processPrefer.getSessionId() : "") + "\")");
        webView.loadUrl("javascript:set_snsid(\"" + (isLogin ? processPrefer.getSnsId() : "") + "\")");
    }

    public interface OnCallNativeListener {
        /**
         * @return the answer handed back to the page
         */
        String onCallNative(String params);
    }
}

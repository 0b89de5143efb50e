/*
 * Formats web loading events into one-line messages and passes them to log, which writes them at
 * warn level under cmgame_web_error and only in debug mode.
 */
package com.cmcm.cmgame.activity;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cmcm.cmgame.localdata.GlobalConfig;

/**
 * 游戏页加载错误：written to the log in debug mode.
 */
public class WebErrorReporter {

    private static final String TAG = "cmgame_web_error";

    public static void reportPageStart(String gameId, String url, boolean customKernel) {
        log("page start " + gameId + " " + url);
    }

    public static void reportHttpError(WebResourceRequest request, WebResourceResponse response, String gameId,
                                       boolean customKernel) {
        // A null request gives an empty url and a null response gives status 0, so a game "g1"
        // with neither logs "http error g1  0".
        log("http error " + gameId + " " + (request != null ? request.getUrl() : "")
                + " " + (response != null ? response.getStatusCode() : 0));
    }

    public static void reportSslError(WebView webView, SslError error, String gameId, boolean customKernel) {
        // A null error leaves only the prefix and the game id.
        log("ssl error " + gameId + " " + (error != null ? error.getUrl() + " " + error.getPrimaryError() : ""));
    }

    public static void reportError(WebResourceRequest request, WebResourceError error, String gameId,
                                   boolean customKernel) {
        // A null request or error drops its part but keeps the space separators.
        log("error " + gameId + " " + (request != null ? request.getUrl() : "")
                + " " + (error != null ? error.getErrorCode() + " " + error.getDescription() : ""));
    }

    private static void log(String message) {
        if (GlobalConfig.isDebugMode()) {
            Log.w(TAG, message);
        }
    }
}

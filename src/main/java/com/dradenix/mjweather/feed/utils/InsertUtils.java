package com.dradenix.mjweather.feed.utils;

import android.webkit.WebView;

/**
 * Script insertion into feed detail pages.
 */
public final class InsertUtils {

    /**
     * Category of the car channel, whose articles come from the auto partner's pages.
     */
    public static final int AUTO_HOME_CATEGORY_ID = 36;

    /**
     * Tells the partner page it is shown inside the app: sets window.mjInApp and fires the
     * "mjAutoHome" event once, so the page can hide its own "open in app" banners and count the
     * view for the app.
     */
    static final String AUTO_HOME_SCRIPT = "javascript:(function(){"
            + "if(window.mjInApp){return;}"
            + "window.mjInApp=true;"
            + "var e=document.createEvent('Event');e.initEvent('mjAutoHome',true,true);"
            + "document.dispatchEvent(e);"
            + "})();";

    private InsertUtils() {
    }

    /**
     * Inserts the auto partner script when the page belongs to the car channel; other pages are
     * left alone.
     */
    public static void addAutoHomeEventIfNeeded(WebView webView, int categoryId) {
        if (webView == null || categoryId != AUTO_HOME_CATEGORY_ID) {
            return;
        }
        webView.loadUrl(AUTO_HOME_SCRIPT);
    }
}

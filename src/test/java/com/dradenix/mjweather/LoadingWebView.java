package com.dradenix.mjweather;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part (robolectric.properties): a page that the app loads reports its load to the
 * page's clients (started, progress, finished), as a device's WebView does. Robolectric's WebView
 * reports nothing unless told, so the pages that wait for their load (an article's comments, the
 * credit pages) stayed on "Loading". Nothing is fetched or drawn.
 */
@Implements(WebView.class)
public class LoadingWebView extends ShadowWebView {

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url, additionalHttpHeaders);
    }
}

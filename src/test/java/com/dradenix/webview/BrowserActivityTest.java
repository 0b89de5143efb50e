package com.dradenix.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route web/activity opens the in-app browser on the page given as target_url. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void routeOpensTargetUrl() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        MJRouter.init(RuntimeEnvironment.getApplication());
        MJRouter.getInstance().build("web/activity").withString("target_url", "https://m.example.com/news/1.html")
                .withString("title", "资讯").start(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wv);
        assertEquals("https://m.example.com/news/1.html", shadowOf(webView).getLastLoadedUrl());
    }
}

package com.dradenix.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.annotation.Config;

/** The route web/activity opens the in-app browser on the page given as target_url, its title on top and the page under it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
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
        com.dradenix.titlebar.MJTitleBar title = activity.findViewById(R.id.mj_title_bar);
        assertEquals("资讯", String.valueOf(title.getTitleText()));
        // the page (the web view in its status layout; a web view measures nothing here) fills the screen under the title
        android.view.View page = activity.findViewById(R.id.status_layout);
        assertEquals(page, webView.getParent());
        int[] titleAt = new int[2];
        int[] pageAt = new int[2];
        title.getLocationInWindow(titleAt);
        page.getLocationInWindow(pageAt);
        assertEquals(0, titleAt[1]);
        assertEquals(titleAt[1] + title.getHeight(), pageAt[1]);
        assertTrue(page.getWidth() + "x" + page.getHeight(), page.getWidth() == title.getWidth()
                && pageAt[1] + page.getHeight() == activity.getWindow().getDecorView().getHeight());
    }
}

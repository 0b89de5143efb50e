package com.dradenix.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The route web/activity opens the in-app browser on the page given as target_url, its title on top and the page under it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void routeOpensTargetUrl() {
        BrowserActivity activity = open();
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

    /**
     * A page that asks for the location gets the choice dialog: its remember box and words, Deny and Allow
     * show (the box's row had taken the dialog's height), and Allow, with the box ticked, lets the page have it
     * and remembers that.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPagesLocationRequestIsAllowedInTheChoiceDialog() {
        BrowserActivity activity = open();
        WebView webView = activity.findViewById(R.id.wv);
        List<Object> answer = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://m.example.com",
                (origin, allow, retain) -> answer.addAll(Arrays.asList(origin, allow, retain)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getWindow().getDecorView();
        for (int id : new int[]{R.id.title, R.id.content, R.id.remember_checkbox, R.id.remember_choice}) {
            Drawn.assertDrawn(root.findViewById(id));
        }
        // the buttons (the theme's, on their own grey) side by side under them
        View deny = root.findViewById(R.id.buttonDefaultNegative);
        View allow = root.findViewById(R.id.buttonDefaultPositive);
        assertTrue(deny.isShown() && allow.isShown() && deny.getHeight() > 0 && allow.getWidth() > 0);
        assertEquals(deny.getTop(), allow.getTop());
        assertTrue(root.getHeight() < activity.getWindow().getDecorView().getHeight() / 2);
        root.findViewById(R.id.remember_checkbox).performClick();
        // the dialog takes a tap half a second after the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StartFlowTest.clickText(root, "Allow");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("https://m.example.com", true, true), answer);
        assertFalse(dialog.isShowing());
    }

    /** Another app's web address (its intent's data) opens as a page without JavaScript, as it is not one of the app's domains. */
    @Test
    public void anotherAppsWebAddressOpensWithoutJavaScript() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.wikipedia.org/"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wv);
        assertEquals("https://www.wikipedia.org/", shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getJavaScriptEnabled());
    }

    /** An address whose nocrypt flag comes first among its parameters opens with the other parameters kept. */
    @Test
    public void theNocryptFlagFirstInTheQueryKeepsTheOtherParameters() {
        BrowserActivity activity = open("https://m.example.com/news/1.html?nocrypt=1&lid=lid_1");
        WebView webView = activity.findViewById(R.id.wv);
        assertEquals("https://m.example.com/news/1.html?lid=lid_1", shadowOf(webView).getLastLoadedUrl());
    }

    /** An address whose parameter carries another, encoded address opens with that parameter kept whole. */
    @Test
    public void anEncodedAddressInAParameterStaysOneParameter() {
        String page = "https://m.example.com/go.html?to=https%3A%2F%2Fm.example.com%2Fa.html%3Fx%3D1%26y%3D2";
        BrowserActivity activity = open(page);
        WebView webView = activity.findViewById(R.id.wv);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    /** The browser as the route web/activity opens it, on a news page titled 资讯. */
    private static BrowserActivity open() {
        return open("https://m.example.com/news/1.html");
    }

    /** The browser as the route web/activity opens it, on the given page titled 资讯. */
    private static BrowserActivity open(String targetUrl) {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        MJRouter.init(RuntimeEnvironment.getApplication());
        MJRouter.getInstance().build("web/activity").withString("target_url", targetUrl)
                .withString("title", "资讯").start(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }
}

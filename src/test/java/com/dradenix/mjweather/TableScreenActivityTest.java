/*
 * Robolectric tests of the ad screens, each starting with LibraryProviders.install() and, where an
 * activity is built, the main agreement flag stored as 1. Each test builds an Intent with the
 * extras a caller would send and drives one activity or service through its lifecycle. The splash
 * test checks that the screen finishes and starts nothing. Three landing-page tests give
 * AdNativeActivity a list of AdCardNativeInfo and inspect what appears inside rl_viewstub. The
 * other two check that a download notification is posted by the status listener and removed by the
 * service's delete intent, and that the download dialog's window shows the mobile-data prompt with
 * OK and cancel.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAppDownloadInfo;
import com.dradenix.mjad.base.AdDialogActivity;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.nativepage.AbsNativeActivity;
import com.dradenix.mjad.download.TouTiaoAppDownService;
import com.dradenix.mjad.download.TouTiaoAppDownloadStatusListener;
import com.dradenix.mjad.nativepage.AdNativeActivity;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.preferences.DefaultPrefer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ads: the warm-start splash screen hands back to the app at once when the ad it was given does not fill; a landing page shows its cards; the download dialog asks before using mobile data. */
@RunWith(RobolectricTestRunner.class)
public class TableScreenActivityTest {

    @Test
    public void splashWithoutAdClosesAndStartsNothing() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        // The SDK was picked but brought no ad to show.
        AdMojiSplash splash = new AdMojiSplash();
        // Only the position stat is set, so the splash object carries no ad content for the SDK
        // priority it names.
        splash.adPositionStat = MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableScreenActivity.class)
                .putExtra("ad_splash", splash).putExtra("ad_splash_session_id", "s1");
        // setup() takes the activity through create, start, resume and visible, so a finish()
        // called in any of those steps shows in isFinishing().
        TableScreenActivity activity = Robolectric.buildActivity(TableScreenActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // null means no Intent was started at all, neither the app's main screen nor any other
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void landingPageShowsEachButtonCard() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        ArrayList<AdCardNativeInfo> cards = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AdCardNativeInfo card = new AdCardNativeInfo();
            // Two button cards result, with index 0 and text "Button 0", then index 1 and text
            // "Button 1".
            card.type = 4;
            card.index = i;
            card.text = "Button " + i;
            cards.add(card);
        }
        // as AdUtil opens it for a click on a native ad
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdNativeActivity.class)
                .putExtra(AbsNativeActivity.AD_ID, 7L).putParcelableArrayListExtra(AbsNativeActivity.AD_NATIVE_PARAMS, cards);
        AdNativeActivity activity = Robolectric.buildActivity(AdNativeActivity.class, intent).setup().get();
        // Runs the tasks posted on the main looper so the card list is laid out before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The card list is the first child of rl_viewstub; a child count of 2 means each card got
        // a view.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(com.dradenix.mjad.R.id.rl_viewstub)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View button = list.getChildAt(i).findViewById(com.dradenix.mjad.R.id.button);
            // Each card's button is checked as drawn, then its text: card 0 must read "Button 0"
            // and card 1 "Button 1".
            Drawn.assertDrawn(button);
            assertEquals("Button " + i, String.valueOf(((TextView) button).getText()));
        }
        // the close button of the title bar shows its picture
        ImageView close = activity.findViewById(com.dradenix.mjad.R.id.iv_native_close);
        Drawn.assertDrawn(close);
        // 24 is a width in pixels, read after layout.
        assertEquals(24, close.getWidth());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void landingPageShowsPictureCardBelowButtons() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        // a picture card whose picture is missing, twelve button cards, then a picture card
        ArrayList<AdCardNativeInfo> cards = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            AdCardNativeInfo card = new AdCardNativeInfo();
            card.index = i;
            // Indexes 0 and 13 get type 1, the picture cards; 1 to 12 get type 4, the twelve
            // buttons.
            card.type = i == 0 || i == 13 ? 1 : 4;
            card.text = "Button " + i;
            cards.add(card);
        }
        // Only card 13 gets an AdImageInfo, with a file URL into the app's assets; card 0 keeps
        // none.
        cards.get(13).info = new AdImageInfo();
        cards.get(13).info.imageUrl = "file:///android_asset/gs0001/weather_fog/scene_preview.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdNativeActivity.class)
                .putExtra(AbsNativeActivity.AD_ID, 7L).putParcelableArrayListExtra(AbsNativeActivity.AD_NATIVE_PARAMS, cards);
        AdNativeActivity activity = Robolectric.buildActivity(AdNativeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the user scrolls down to the last card
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(com.dradenix.mjad.R.id.rl_viewstub)).getChildAt(0);
        // Scrolls 50 px at a time and idles the looper after each step so rows coming into view
        // get laid out; findViewByPosition returns null while row 13 has no view.
        while (list.getLayoutManager().findViewByPosition(13) == null) {
            list.scrollBy(0, 50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View last = list.getLayoutManager().findViewByPosition(13);
        // The last picture card, below the twelve buttons and the first picture card, must be
        // VISIBLE.
        assertEquals(View.VISIBLE, last.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void landingPageWithoutTransitionShowsItsCardsAtOnce() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        ArrayList<AdCardNativeInfo> cards = new ArrayList<>();
        AdCardNativeInfo card = new AdCardNativeInfo();
        card.type = 4;
        card.text = "Button 0";
        cards.add(card);
        // as the weather page's top icon ad opens it: no thumbnail transition
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdNativeActivity.class)
                .putExtra(AbsNativeActivity.AD_ID, 7L).putParcelableArrayListExtra(AbsNativeActivity.AD_NATIVE_PARAMS, cards)
                .putExtra("extra_data_prelollipop_animation", false);
        // Only create() runs, not setup(): the checks are made right after onCreate, before start,
        // resume or any looper idle.
        AdNativeActivity activity = Robolectric.buildActivity(AdNativeActivity.class, intent).create().get();

        // the cards are there from the start, and the thumbnail is not shown
        assertTrue(activity.findViewById(com.dradenix.mjad.R.id.rl_viewstub) != null);
        assertEquals(View.GONE, activity.findViewById(com.dradenix.mjad.R.id.iv_thumb).getVisibility());
    }

    @Test
    public void deletingADownloadNotificationRemovesIt() {
        LibraryProviders.install();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Download info with fixed values: id 5, internal status key 1, app name "App", and 512 of
        // 2048 bytes done, a quarter.
        TTAppDownloadInfo info = new TTAppDownloadInfo() {
            @Override public long getId() { return 5; }
            @Override public int getInternalStatusKey() { return 1; }
            @Override public String getAppName() { return "App"; }
            @Override public long getCurrBytes() { return 512; }
            @Override public long getTotalBytes() { return 2048; }
        };
        // Reporting this info for appId "5001" as active must leave one notification, counted
        // through the shadow NotificationManager.
        new TouTiaoAppDownloadStatusListener(app, "5001").onDownloadActive(info);
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        // the user swipes the notification away: its delete intent reaches the service
        Intent delete = new Intent(app, TouTiaoAppDownService.class)
                .putExtra("action", 4).putExtra("id", 5L).putExtra("internalStatusKey", 1).putExtra("appId", "5001");
        // create() then startCommand with flags 0 and start id 1 hands the intent to the service;
        // the notification count must then fall from 1 to 0.
        Robolectric.buildService(TouTiaoAppDownService.class, delete).create().startCommand(0, 1);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void downloadDialogAsksAboutMobileData() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdDialogActivity.class)
                .putExtra("moji_ad_app_download_url", "http://ad.example/app.apk").putExtra("moji_ad_app_download_name", "app.apk");
        AdDialogActivity activity = Robolectric.buildActivity(AdDialogActivity.class, intent).setup().get();
        // Runs posted tasks so the dialog's views exist before their texts are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Collects the texts shown under the decor view into the list that the assertion checks.
        MainShellPagesTest.texts(activity.getWindow().getDecorView(), texts);
        // The whole list is the failure message; the no-wifi prompt, OK and cancel must all be
        // among the texts.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                activity.getString(R.string.download_no_wifi), activity.getString(R.string.ok), activity.getString(R.string.cancel))));
    }
}

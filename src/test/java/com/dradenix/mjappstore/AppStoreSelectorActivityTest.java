package com.dradenix.mjappstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.appmoji001.GetAppStoreListRequest;
import com.dradenix.http.appmoji001.GetDetailRequest;
import com.dradenix.http.appmoji001.data.AppInfoResult;
import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.activity.AppStoreSelectorActivity;
import com.dradenix.mjappstore.adapter.AppStoreCycleSlipPagerAdapter;
import com.dradenix.mjappstore.engine.Downloader;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.OneAnswer;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.router.MJRouter;
import com.dradenix.viewpager.CycleSlipViewPager;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The app store, opened by its route, lists on its first tab the apps the server holds for that tab's category; an app's detail and its
 * download. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreSelectorActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void listsTheServedAppsOfTheFirstTab() throws Exception {
        AppStoreSelectorActivity activity = openStore();

        List<String> expected = new ArrayList<>();
        for (AppInfoResult.AppInfo info : new GetAppStoreListRequest("0000-00-00", 15, 1,
                MJAreaManager.getCurrentAreaRealIdLocationFirst()).executeSyncOrThrowException().data) {
            expected.add(info.getName());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.equals(expected); i++) {
            idle();
            shown.clear();
            collect(activity.getWindow().getDecorView(), R.id.tv_app_name, shown);
        }
        assertEquals(expected, shown);
    }

    @Test
    public void anAppsDetailShowsItAndItsDownloadIsCounted() throws Exception {
        AppStoreSelectorActivity store = openStore();
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            idle();
            row = row(store.getWindow().getDecorView(), "101");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // AppUtil.canClick ignores taps within 500 ms of the last one
        row.performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(AppStoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        AppStoreDetailActivity detail = Robolectric.buildActivity(AppStoreDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.appName);
        for (int i = 0; i < 100 && !"Tide Clock".contentEquals(name.getText()); i++) {
            idle();
        }
        // 23800 downloads before this run, in units of ten thousand
        assertEquals(detail.getString(R.string.skin_download_num) + "2.38万", ((TextView) detail.findViewById(R.id.tv_down_num)).getText().toString());
        assertEquals(" (2评论)", ((TextView) detail.findViewById(R.id.appCommentsNum)).getText().toString());
        Button download = detail.findViewById(R.id.app_detail_download);
        assertEquals(detail.getString(R.string.download), download.getText().toString());

        Drawn.assertDrawn(download);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the downloader needs the storage a device has
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // AppUtil.canClick ignores taps within 500 ms of the last one
        download.performClick();
        String count = "23800";
        for (int i = 0; i < 100 && count.equals("23800"); i++) {
            idle();
            count = new GetDetailRequest("101", 0).executeSyncOrThrowException().data.getDownload();
        }
        assertEquals("23801", count);
        // the package is asked for; the server holds no APK, so its download fails
        Application app = RuntimeEnvironment.getApplication();
        ScreenTexts.waitFor(() -> failed(app, "101"));
        assertTrue(failed(app, "101"));
    }

    /** The first tab's banner shows the tab's newest app, and a tap on it opens that app's detail. */
    @Test
    public void theBannerShowsTheNewestAppAndOpensItsDetail() throws Exception {
        AppStoreSelectorActivity store = openStore();
        View root = store.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> picture(root) != null);
        View picture = picture(root);
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        // AppUtil.canClick ignores taps within 500 ms of the last one, which a test before in this process may have made
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            picture.performClick();
            intent = shadowOf(store).getNextStartedActivity();
        }
        assertEquals(AppStoreDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("appid"));
        assertEquals("Tide Clock", intent.getStringExtra("appName"));
    }

    /** The first tab's two banners cycle: on both sides of the banner shown the pager holds the other one's picture, which a finger's drag brings in. */
    @Test
    public void theTwoBannersStandOnBothSidesOfTheOneShown() throws Exception {
        AppStoreSelectorActivity store = openStore();
        View root = store.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> picture(root) != null && beside(picture(root), -1) && beside(picture(root), 1));
        View picture = picture(root);
        assertTrue(picture != null && beside(picture, -1) && beside(picture, 1));
    }

    /** A new height given to the banner's pager on the screen is the height it then has. */
    @Test
    public void theBannerPagerTakesTheHeightItIsGiven() throws Exception {
        AppStoreSelectorActivity store = openStore();
        View root = store.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> picture(root) != null && beside(picture(root), -1) && beside(picture(root), 1));
        CycleSlipViewPager pager = (CycleSlipViewPager) picture(root).getParent();
        ((AppStoreCycleSlipPagerAdapter) pager.getAdapter()).stop(); // as a finger's touch stops the cycling
        int height = pager.getHeight() + 100;
        pager.setHeight(height);
        ScreenTexts.waitFor(() -> pager.getHeight() == height);
        assertEquals(height, pager.getHeight());
    }

    /** whether the pager of the picture shown holds a loaded picture one page to that side of it */
    private static boolean beside(View shown, int side) {
        ViewPager pager = (ViewPager) shown.getParent();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == shown.getLeft() + side * (shown.getWidth() + pager.getPageMargin())
                    && page instanceof RemoteImageView && ((RemoteImageView) page).getDrawable() != null) {
                return true;
            }
        }
        return false;
    }

    /** the banner's picture on the screen (a loaded one, the page its pager shows) under the view, or null */
    private static View picture(View view) {
        if (view instanceof RemoteImageView && view.isShown() && ((RemoteImageView) view).getDrawable() != null
                && ((View) view.getParent()).getId() == R.id.banner_viewpager && view.getLeft() == ((View) view.getParent()).getScrollX()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = picture(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An APK that its server sends without a length (chunked) is downloaded whole, not reported as failed. */
    @Test
    public void anApkSentWithoutALengthIsDownloaded() throws Exception {
        openStore();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the downloader needs the storage a device has
        try (OneAnswer server = new OneAnswer("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n5\r\nhello\r\n0\r\n\r\n")) {
            Downloader.getInstance(app).download(true, 0, 1, server.url("/clock.apk"), "com.example.clock", "901", "Clock", 0, 0, null, 1);
            ScreenTexts.waitFor(() -> finished(app, "901") || failed(app, "901"));
            assertTrue(finished(app, "901"));
            assertFalse(failed(app, "901"));
        }
    }

    /** An app without a download address opens nothing, instead of crashing the tap. */
    @Test
    public void anAppWithoutAnAddressOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the downloader needs the storage a device has
        Downloader.getInstance(app).download(true, 0, 1, null, "com.example.clock", "902", "Clock", 0, 0, null, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static boolean finished(Application app, String appId) {
        return sent(app, "com.dradenix.mjweather.appstore.package_download_finish", appId);
    }

    private static boolean failed(Application app, String appId) {
        return sent(app, "com.dradenix.mjweather.appstore.package_download_failure", appId);
    }

    /** whether the app has sent the broadcast with that action for that app */
    private static boolean sent(Application app, String action, String appId) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction()) && appId.equals(intent.getStringExtra("appid"))) {
                return true;
            }
        }
        return false;
    }

    static AppStoreSelectorActivity openStore() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("mjappstore/appStore").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(AppStoreSelectorActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** the list row of the app with that id */
    private static View row(View view, String appId) {
        if (view.getTag() instanceof AppInfoResult.AppInfo && appId.equals(((AppInfoResult.AppInfo) view.getTag()).getAppid())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), appId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }
}

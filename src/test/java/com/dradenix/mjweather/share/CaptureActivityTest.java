package com.dradenix.mjweather.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.share.activity.WXLoginAndShareActivity;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.weatherprovider.ServedCity;
import com.garvenia.area.AreaManagePrefer;

import example.server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import moji.com.mjweather.R;

/**
 * A screenshot opens its preview and the share sheet with the channels of the installed apps; a
 * channel tapped gets the sheet's picture. The screenshot's share runs first: the sheet's picture
 * paths are fixed when CaptureActivity loads, in the folders of the first test's app.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CaptureActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** The device's media store, where the system records the screenshot just taken (its file's path). */
    public static class Screenshots extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A user with a city takes a screenshot of the weather tab: the sheet offers the four channels of
     * the installed apps, and WeChat Moments, tapped once the sheet has made its pictures, gets the
     * picture with the QR code through its host, which hands it to WeChat's SDK.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aScreenshotOfTheWeatherTabIsSharedToTheTappedChannel() throws Exception {
        LibraryProviders.install();
        ServedCity.add(true);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.signatures = new Signature[]{new Signature("0a0b")};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Screenshots.path = shot("Pictures/Screenshots/Screenshot_1.png").getPath();
        Robolectric.setupContentProvider(Screenshots.class, "media");
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // the weather tab watches the media store a few seconds after it shows (or after the splash
        // ends, which waits on its requests); then the screenshot is taken
        Shown.until(() -> !shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), null);
        CaptureActivity sheet = Robolectric.buildActivity(CaptureActivity.class, started(CaptureActivity.class)).setup().get();
        GridView grid = sheet.findViewById(R.id.gv_capture);
        assertEquals(Arrays.asList(sheet.getString(R.string.weixin_friends), sheet.getString(R.string.weixin_friends_circle),
                sheet.getString(R.string.share_platform3), sheet.getString(R.string.manual_share_type0)), Shown.texts(grid));

        // its pictures are made (and reported to the share manager) before the tap
        Shown.until(() -> new File(CaptureActivity.CAPTURE_WX_PATH).exists());
        ScreenTexts.settle();
        StartFlowTest.clickText(grid, sheet.getString(R.string.weixin_friends_circle));
        Intent host = started(WXLoginAndShareActivity.class);
        ShareRealContent content = (ShareRealContent) host.getSerializableExtra("shareContent");
        assertEquals(CaptureActivity.CAPTURE_WX_PATH, content.mShareLocalImage);
        assertEquals(1, host.getIntExtra("shareType", 0));
        // the host builds WeChat's request and sends it through WeChat's SDK, which refuses this
        // device's WeChat (not signed as WeChat)
        Robolectric.buildActivity(WXLoginAndShareActivity.class, host).setup();
        assertTrue(Shown.until(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq"))));
    }

    /** The next screen of this class that the app starts, waiting for it (at most 30 s). */
    private static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        Shown.until(() -> {
            for (Intent next; found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertTrue(screen.getSimpleName() + " not started", found[0] != null);
        return found[0];
    }

    private static File shot(String name) throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return shot;
    }

    private CaptureActivity open() throws Exception {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        File shot = shot("shot.png");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureActivity.start(host, shot.getPath(), "screenshot_weather", 1600);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
    }

    @Test
    public void weChatInstalledOffersFriendAndTimeline() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        CaptureActivity activity = open();
        GridView grid = activity.findViewById(R.id.gv_capture);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.share_empty).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void previewAndSheetAreDrawn() throws Exception {
        CaptureActivity activity = open();
        View root = activity.getWindow().getDecorView();
        Drawn.assertDrawn(Drawn.whenShown(root, R.id.shot_view));
        Drawn.assertDrawn(activity.findViewById(R.id.share_empty));
        Drawn.assertDrawn(activity.findViewById(R.id.capture_cancel));
    }
}

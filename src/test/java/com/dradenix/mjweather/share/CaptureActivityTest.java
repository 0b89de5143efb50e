package com.dradenix.mjweather.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.preferences.DefaultPrefer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import moji.com.mjweather.R;

/** A screenshot opens its preview and the share sheet with the channels of the installed apps. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private CaptureActivity open() throws Exception {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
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

package com.dradenix.newliveview.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.titlebar.MJTitleBar;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Publishing labelled photos: without a login the publish button opens the login instead of uploading. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotoActivityTest {

    @Test
    public void publishWithoutLoginAsksForLogin() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        LiveViewItem photo = new LiveViewItem();
        photo.originalUri = Uri.parse("file:///sdcard/sky.jpg");
        photo.labels = new ArrayList<>();
        ArrayList<LiveViewItem> photos = new ArrayList<>();
        photos.add(photo);
        // as EditLableActivity starts it
        Intent intent = new Intent(app, UploadPhotoActivity.class).putParcelableArrayListExtra("extra_data", photos)
                .putExtra(EditLableActivity.EXTRA_DATA_SOURCE, 1);
        UploadPhotoActivity activity = Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UploadPhotoActivity.OVER_TIME + 100));

        MJTitleBar titleBar = activity.findViewById(R.id.title_layout);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what the click starts is looked at
        }
        titleBar.getCurrentActionView(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, login.requestCode);
        assertEquals("com.dradenix.mjweather.me.activity.LoginByOneKeyActivity", login.intent.getComponent().getClassName());
    }
}

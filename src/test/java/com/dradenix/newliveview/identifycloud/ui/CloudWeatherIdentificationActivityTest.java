package com.dradenix.newliveview.identifycloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.identifycloud.adapter.AbsCloudWeatherAdapter;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Cloud identification signed in: taking a photo opens the camera; the photo is uploaded, recorded
 * and identified from its picture; the result page shows the type and the cloud page then lists the
 * photo. Real pictures (native graphics): the photo's file is compressed before the upload. The
 * home's categories read side by side.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudWeatherIdentificationActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPhotoIsIdentifiedFromItsPictureAndListed() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138400");
        CloudWeatherActivity activity = open();
        assertTrue(Shown.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("卷云", "积云", "层云", "雨层云")));
        // the categories side by side, each picture in its cell above its name, the names drawn
        RecyclerView categories = activity.findViewById(R.id.rv_cloud_category);
        for (int i = 0, right = 0; i < categories.getChildCount(); right = categories.getChildAt(i++).getRight()) {
            android.view.View cell = categories.getChildAt(i);
            android.view.View icon = cell.findViewById(R.id.icon);
            android.view.View name = cell.findViewById(R.id.tv_category_name);
            assertTrue(cell.getLeft() >= right && icon.getRight() <= cell.getWidth() && icon.getHeight() <= cell.getWidth()
                    && icon.getBottom() <= name.getTop());
            Drawn.assertDrawn(name);
        }
        // the take-photo button under the list, on the screen (the category cells took the page's height)
        android.view.View take = activity.findViewById(R.id.iv_take_photo);
        int[] at = new int[2];
        take.getLocationInWindow(at);
        assertTrue(at[1] + " " + take.getHeight(), take.isShown() && take.getHeight() > 0
                && at[1] + take.getHeight() <= activity.getWindow().getDecorView().getHeight());

        // with a session set, taking a photo opens the camera, not the login
        activity.findViewById(R.id.iv_take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), camera.getComponent().getClassName());

        // half bright cloud, half blue sky: cumulus
        Image shot = new Image(Uri.fromFile(ScreenTexts.picture("cloud.jpg", 0xf0f0f0, 0x5a8ce0)));
        shot.isCamera = 1;
        ArrayList<Parcelable> photos = new ArrayList<>();
        photos.add(shot);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_extra_data", photos));
        Intent identify = shadowOf(activity).getNextStartedActivityForResult().intent;
        CloudWeatherIdentificationActivity identification = Robolectric.buildActivity(CloudWeatherIdentificationActivity.class, identify).setup().get();
        ScreenTexts.waitFor(identification::isFinishing);
        Intent result = shadowOf(identification).getNextStartedActivity();
        assertEquals(CloudWeatherDetailActivity.class.getName(), result.getComponent().getClassName());
        CloudWeatherDetailActivity detail = Robolectric.buildActivity(CloudWeatherDetailActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shown.texts(detail.getWindow().getDecorView()).toString(), ScreenTexts.shows(detail.getWindow().getDecorView(), "积云"));

        // the held cloud photos and the one identified
        RecyclerView list = open().findViewById(R.id.rv_cloud_weather);
        assertEquals(3, ((AbsCloudWeatherAdapter) list.getAdapter()).getData().size());
    }

    private static CloudWeatherActivity open() throws InterruptedException {
        MJRouter.getInstance().build("cloud_weather_identify/activity").start();
        shadowOf(Looper.getMainLooper()).idle();
        CloudWeatherActivity activity = Robolectric.buildActivity(CloudWeatherActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(activity.getWindow().getDecorView(), "雨层云"));
        return activity;
    }
}

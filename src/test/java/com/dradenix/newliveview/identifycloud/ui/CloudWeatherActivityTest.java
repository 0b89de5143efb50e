/*
 * Two tests of cloud identification that need no local server. The first opens the cloud page
 * through the router as a guest, checks that taking a photo asks for login, then hands back a
 * camera result to see it passed on to the identification page. The second tracks a
 * CloudHomeAdapter's row notifications across a next page.
 */
package com.dradenix.newliveview.identifycloud.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import com.dradenix.camera.model.Image;
import com.dradenix.http.snsforum.entity.CloudWeatherPicture;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.RowsTold;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.identifycloud.adapter.CloudHomeAdapter;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Cloud identification: taking a photo needs a login; a photo taken goes to the identification step. */
@RunWith(RobolectricTestRunner.class)
public class CloudWeatherActivityTest {

    @Test
    public void takePhotoAsksForLoginAndAPhotoGoesToIdentification() {
        LibraryProviders.install();
        // Stored before the route starts, so the page reads the agreement as already accepted.
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("cloud_weather_identify/activity").start();
        // Runs the router's start on the main looper, so the started intent is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is built from the intent the router started, so it gets the same extras a real
        // start would.
        CloudWeatherActivity activity = Robolectric.buildActivity(CloudWeatherActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.iv_take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no session, the tap starts the login page for a result under LOGIN_REQUEST_CODE.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CloudWeatherActivity.LOGIN_REQUEST_CODE, login.requestCode);
        assertEquals("com.dradenix.mjweather.me.activity.LoginByOneKeyActivity", login.intent.getComponent().getClassName());

        ArrayList<Parcelable> photos = new ArrayList<>();
        photos.add(new Image(Uri.parse("file:///sdcard/cloud.jpg")));
        // Calls onActivityResult directly with PHOTO_REQUEST_CODE and one image under
        // "result_extra_data", as a camera would return it.
        activity.onActivityResult(CloudWeatherActivity.PHOTO_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result_extra_data", photos));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CloudWeatherIdentificationActivity.class.getName(), next.intent.getComponent().getClassName());
        // The one image is passed on under "cloud_image_list" to the identification page.
        assertEquals(1, next.intent.getParcelableArrayListExtra("cloud_image_list").size());
    }

    /** A next page of cloud pictures comes in as rows added before the footer, so the list's rows add up to the adapter's. */
    @Test
    public void aNextPageOfCloudPicturesComesInAsNewRows() {
        CloudHomeAdapter adapter = new CloudHomeAdapter(RuntimeEnvironment.getApplication());
        // A first page of 2 pictures; RowsTold is attached only after it, so it starts from the
        // adapter's rows at that point.
        adapter.refreshData(null, null, Arrays.asList(new CloudWeatherPicture(), new CloudWeatherPicture()), true);
        RowsTold told = new RowsTold(adapter);
        adapter.addData(Arrays.asList(new CloudWeatherPicture(), new CloudWeatherPicture(), new CloudWeatherPicture()), false);
        // 2 plus 3 pictures make 5, and the other 2 of the 7 rows are not pictures, so adding a
        // page only adds picture rows.
        assertEquals(7, adapter.getItemCount());
        // The rows told through notifications must also reach 7, so the insert for the 3 new
        // pictures was reported as added rows.
        assertEquals(7, told.rows());
    }
}

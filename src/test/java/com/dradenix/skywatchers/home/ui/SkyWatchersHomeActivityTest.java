/*
 * Walks the sky watchers' home under Robolectric with a signed-in user. The home is opened through
 * the router, and each screen it starts is built by the test from the intent read from a shadow.
 * The publishing page is started for a result; its album result is fed back with receiveResult.
 * Its own result is then handed to the home the same way, so the home updates as if the page had
 * returned to it. The local server is stopped after the test.
 */
package com.dradenix.skywatchers.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.camera.model.Image;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.R;
import com.dradenix.router.MJRouter;
import com.dradenix.skywatchers.home.adapter.PageFragmentAdapter;
import com.dradenix.skywatchers.home.adapter.SkyWatchersPictureAdapter;
import com.dradenix.skywatchers.rank.SkyWatchersRankActivity;
import com.dradenix.skywatchers.upload.SkyWatchersUploadActivity;
import com.dradenix.titlebar.MJTitleBar;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * The sky watchers' home shows its tags, a tag's pictures and the ranking; a picture published
 * from its camera entrance goes first on the walls of its tags and is served in them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class SkyWatchersHomeActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aPicturePublishedFromTheCameraEntranceShowsUnderItsTags() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138370");
        Application app = RuntimeEnvironment.getApplication();
        // Routing "skyWatchers/home" only records a start intent on the application. Idling the
        // looper lets it be posted, and the home is built from that intent.
        MJRouter.getInstance().build("skyWatchers/home").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        SkyWatchersHomeActivity home = Robolectric.buildActivity(SkyWatchersHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = home.getWindow().getDecorView();
        // the tags as tabs, the first tag's wall with its held picture
        Shown.until(() -> ScreenTexts.shows(root, "世纪公园"));
        // Checks that the four tags appear among the screen's texts; the failure message lists
        // every text shown.
        assertTrue(Shown.texts(root).toString(), Shown.texts(root).containsAll(Arrays.asList("云", "日出日落", "蓝天", "夜空")));
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Reaches the RecyclerView of the pager's first fragment through the pager adapter; the
        // test reads it again after the publish.
        RecyclerView clouds = ((PageFragmentAdapter) pager.getAdapter()).getFragments().get(0).getView().findViewById(R.id.rvPicture);
        // Two pictures before publishing, so the count of three after the return shows that
        // exactly one was added.
        assertEquals(2, clouds.getAdapter().getItemCount());

        // the ranking of the city's posters
        home.findViewById(R.id.vFaceOverlay).performClick();
        // The ranking is started from the home activity, so its intent is read from the home's
        // shadow rather than the application's.
        Intent rankIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SkyWatchersRankActivity.class.getName(), rankIntent.getComponent().getClassName());
        SkyWatchersRankActivity rank = Robolectric.buildActivity(SkyWatchersRankActivity.class, rankIntent).setup().get();
        Shown.until(() -> ScreenTexts.shows(rank.getWindow().getDecorView(), "看云的人"));
        // The rank line joins position, poster name and picture count into one text: rank 1, 看云的人,
        // 1 pictures.
        assertTrue(Shown.texts(rank.getWindow().getDecorView()).toString(), Shown.texts(rank.getWindow().getDecorView()).contains("1 看云的人 1 pictures"));

        // the camera entrance opens the publishing page: a picture, the tags 云 and 夜空, publish
        StartFlowTest.clickText(root, "拍下天空");
        ShadowActivity.IntentForResult publishing = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SkyWatchersUploadActivity.class.getName(), publishing.intent.getComponent().getClassName());
        SkyWatchersUploadActivity upload = Robolectric.buildActivity(SkyWatchersUploadActivity.class, publishing.intent).setup().get();
        ArrayList<Image> picked = new ArrayList<>();
        // The single picked image is a file made by ScreenTexts.picture, wrapped as the album
        // would return it.
        picked.add(new Image(Uri.fromFile(ScreenTexts.picture("night.jpg", 0x101830, 0x202848))));
        RecyclerView cells = upload.findViewById(R.id.rvPicture);
        // The first cell's root has no click listener, so clickable searches down to the view that
        // takes the tap; that tap opens the album for a result.
        clickable(cells.getChildAt(0)).performClick();
        ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
        // Answers the album request with RESULT_OK and the picked images under
        // "result_extra_data".
        shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_extra_data", picked));
        // Waits until the tag 夜空 shows, which marks the upload page's tags as loaded.
        Shown.until(() -> ScreenTexts.shows(upload.getWindow().getDecorView(), "夜空"));
        // a tag takes one tap in half a second (of real time)
        StartFlowTest.clickText(upload.getWindow().getDecorView(), "云");
        Thread.sleep(600);
        StartFlowTest.clickText(upload.getWindow().getDecorView(), "夜空");
        ((MJTitleBar) upload.findViewById(R.id.title_bar)).getCurrentActionView(0).performClick();
        Shown.until(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

        // back on the home, the picture goes first on the wall of 云; the wall of 夜空 is served with it
        shadowOf(home).receiveResult(publishing.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, clouds.getAdapter().getItemCount());
        // Records the id of the first picture on 云's wall, which must be the published one.
        long published = ((SkyWatchersPictureAdapter) clouds.getAdapter()).getData().get(0).id;
        // Switches the pager to index 3, whose fragment's list is then read.
        pager.setCurrentItem(3);
        View nightPage = ((PageFragmentAdapter) pager.getAdapter()).getFragments().get(3).getView();
        RecyclerView night = nightPage.findViewById(R.id.rvPicture);
        Shown.until(() -> night.getAdapter() != null && night.getAdapter().getItemCount() > 0);
        assertTrue(Shown.texts(nightPage).toString(), night.getAdapter() != null && night.getAdapter().getItemCount() > 0);
        // The same id heading this wall shows the new picture is served under both of its tags.
        assertEquals(published, ((SkyWatchersPictureAdapter) night.getAdapter()).getData().get(0).id);
    }

    /** the view under view that takes a tap */
    private static View clickable(View view) {
        // Returns view itself if it has a click listener; otherwise it returns the first such
        // descendant found depth first in child order, or null.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package com.dradenix.newliveview.promotion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.NestedScrollLinearLayout;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.Touch;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.camera.activity.UploadPhotoActivity;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.newliveview.picture.PictureAdapter;
import com.dradenix.newliveview.picture.PromotionNewPictureFragment;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A photo activity opens with its title, awards and rules, its Hot tab lists the photos posted to it, and a pull down lists a new one under New. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PromotionActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void anActivityShowsItsPhotos() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class).putExtra("extra_data_activity_id", 7001L);
        PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page.getWindow().getDecorView(), "外滩"));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "城市雪景"));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "一等奖"));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "外滩"));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "朝阳公园"));
    }

    /**
     * At 360x640 the header reads whole (down to its rules' Expand) under the title bar and scrolls off
     * above the Hot and New tabs; the join bar lies at the foot, and a guest's tap on it asks for login.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHeaderScrollsOffAboveTheTabsOverTheJoinBar() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class).putExtra("extra_data_activity_id", 7001L);
        PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "外滩"));
        assertTrue(ScreenTexts.shows(screen, "城市雪景") && page.findViewById(R.id.tv_name).getHeight() > 0);
        View toggle = page.findViewById(R.id.v_expand_toggle);
        assertTrue(Shown.texts(toggle).contains("Expand") && toggle.getHeight() == Math.round(36 * page.getResources().getDisplayMetrics().density));

        View content = page.findViewById(android.R.id.content);
        View bar = page.findViewById(R.id.view_open_camera);
        assertTrue(Shown.texts(bar).contains("Join") && bottom(bar) == bottom(content));
        NestedScrollLinearLayout nested = page.findViewById(R.id.view_nested);
        // once the rules folded (the header laid out again), the header scrolled off whole
        ScreenTexts.settle();
        nested.scrollTo(0, Integer.MAX_VALUE);
        shadowOf(Looper.getMainLooper()).idle();
        int[] tabs = new int[2];
        int[] top = new int[2];
        page.findViewById(R.id.v_indicator).getLocationInWindow(tabs);
        ((View) nested.getParent()).getLocationInWindow(top);
        // the tabs at the top, the whole header (its Expand too) above them
        assertEquals(top[1], tabs[1]);
        assertTrue(bottom(toggle) <= tabs[1]);
        assertTrue(ScreenTexts.shows(page.findViewById(R.id.v_indicator), "New"));

        // a tap comes more than half a second (Utils.canClick) after the last
        Thread.sleep(600);
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByOneKeyActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A photo posted to the activity while its New tab shows: a pull down refreshes the tab, the photo first. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPullListsAPostedPhotoFirstUnderNew() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138702");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class).putExtra("extra_data_activity_id", 7001L);
        PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(screen, "外滩"));
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = newPhotos(page);
        PictureAdapter newest = (PictureAdapter) list.getAdapter();
        ScreenTexts.waitFor(() -> newest.getData() != null && newest.getData().size() == 2);

        // posted as the join bar's pages post it: the publishing page with the activity's id
        LiveViewItem photo = new LiveViewItem();
        photo.originalUri = Uri.fromFile(ScreenTexts.picture("snow.jpg", 0xe8eef4, 0x9aa8b8));
        photo.labels = new ArrayList<>();
        ArrayList<LiveViewItem> photos = new ArrayList<>();
        photos.add(photo);
        Intent post = new Intent(page, UploadPhotoActivity.class).putParcelableArrayListExtra("extra_data", photos)
                .putExtra("extra_data_source", 1).putExtra("extra_data_activity_id", 7001L);
        UploadPhotoActivity publishing = Robolectric.buildActivity(UploadPhotoActivity.class, post).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UploadPhotoActivity.OVER_TIME + 100));
        ((MJTitleBar) publishing.findViewById(R.id.title_layout)).getCurrentActionView(0).performClick();
        ScreenTexts.waitFor(publishing::isFinishing);
        assertEquals(2, newest.getData().size());

        float dp = page.getResources().getDisplayMetrics().density;
        Touch.swipe(screen, 180 * dp, 120 * dp, 180 * dp, 560 * dp);
        ScreenTexts.waitFor(() -> newest.getData().size() == 3);
        assertTrue(newest.getData().get(0).path.startsWith("http://upload.example/snsupload/file/"));
    }

    /** Under New each photo reads the time it was taken or posted, the first one too. */
    @Test
    public void eachPhotoUnderNewReadsItsTime() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class).putExtra("extra_data_activity_id", 7001L);
        PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page.getWindow().getDecorView(), "外滩"));
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = newPhotos(page);
        PictureAdapter newest = (PictureAdapter) list.getAdapter();
        ScreenTexts.waitFor(() -> newest.getData() != null && newest.getData().size() == 2);
        ScreenTexts.settle();
        for (int i = 0; i < 2; i++) {
            View time = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_time);
            assertTrue("photo " + i, time.getVisibility() == View.VISIBLE && Shown.texts(time).size() == 1);
        }
    }

    /** the list of the New tab's photos */
    private static RecyclerView newPhotos(PromotionActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PromotionNewPictureFragment) {
                return fragment.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /** the bottom edge of the view in its window */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }
}

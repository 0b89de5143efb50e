package com.dradenix.newliveview.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.RowsTold;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.newliveview.R;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The world moments list every city's photos, each with the server's picture of it; the nearby
 * moments only those of the current city (Beijing).
 */
@RunWith(RobolectricTestRunner.class)
public class WordMomentActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void worldAndNearbyMomentsComeFromTheServer() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        View world = open("newlive/wordMoment", WordMomentActivity.class).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(world, "外滩") && ScreenTexts.shows(world, "朝阳公园"));
        assertTrue(Shown.texts(world).toString(), ScreenTexts.shows(world, "外滩") && ScreenTexts.shows(world, "朝阳公园"));
        // the newest photo (Chaoyang Park, 800 x 600) shows its picture, served at half its size
        ImageView picture = world.findViewById(R.id.iv_waterfall_item_hot);
        ScreenTexts.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        Drawable drawn = picture.getDrawable();
        assertTrue(String.valueOf(drawn), drawn instanceof BitmapDrawable);
        assertEquals(400, ((BitmapDrawable) drawn).getBitmap().getWidth());

        View near = open("newlive/nearLive", NearLiveActivity.class).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(near, "朝阳公园"));
        assertTrue(Shown.texts(near).toString(), ScreenTexts.shows(near, "奥林匹克公园"));
        assertFalse(ScreenTexts.shows(near, "外滩"));
    }

    /** A next page of nearby moments comes in as rows added before the footer, so the list's rows add up to the adapter's. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNextPageOfNearbyMomentsComesInAsNewRows() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        View near = open("newlive/nearLive", NearLiveActivity.class).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(near, "朝阳公园"));
        NearLiveAdapter adapter = (NearLiveAdapter) ((RecyclerView) near.findViewById(R.id.rv_pic_waterfall)).getAdapter();
        RowsTold told = new RowsTold(adapter);
        // the next page: as many pictures again
        adapter.addData(new ArrayList<>(adapter.getList()), false);
        assertEquals(adapter.getItemCount(), told.rows());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After the nearby page, a load more that fails (the page finds no network) shows the failure on the footer. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFailedLoadMoreShowsOnTheFooter() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        View near = open("newlive/nearLive", NearLiveActivity.class).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(near, "朝阳公园"));
        RecyclerView list = near.findViewById(R.id.rv_pic_waterfall);
        NearLiveAdapter adapter = (NearLiveAdapter) list.getAdapter();
        list.scrollToPosition(adapter.getItemCount() - 1);
        ScreenTexts.settle();
        // as the page does on a load more without network
        adapter.refreshFooterStatus(5);
        ScreenTexts.settle();
        String failed = near.getContext().getString(R.string.fail_by_net);
        assertTrue(Shown.texts(near).toString(), ScreenTexts.shows(near, failed));
    }

    private static <T extends Activity> T open(String route, Class<T> page) {
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build(route).start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return ScreenTexts.open(page, intent);
    }
}

package com.dradenix.mjstargaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.member.event.VipSubscribeEvent;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.feed.details.FeedDetailsActivity;
import com.dradenix.mjweather.tabfeed.TabFeedFragmentTest;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Subscribing to the star-gazing alerts elsewhere hides the page's subscribe button; the page shows tonight's sky of the city, its trend picture and the signs, and its news row opens an article. */
@RunWith(RobolectricTestRunner.class)
public class StarGazeMainActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void subscriptionHidesTheSubscribeButton() {
        LibraryProviders.install();
        StarGazeMainActivity activity = Robolectric.buildActivity(StarGazeMainActivity.class).setup().get();

        EventBus.getDefault().post(new VipSubscribeEvent(MemberUtils.SubType.TYPE_STAR_GAZE.toString(), true));

        assertEquals(View.GONE, activity.findViewById(R.id.starSubBtn).getVisibility());
    }

    /** Tonight's sky of the current city, each city its own, and the twelve signs from the page's sign region. */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void tonightOfTwoCitiesAndTheSigns() throws Exception {
        LibraryProviders.install();
        // a night whose sky differs in the two cities (on some nights both read alike)
        LocalServer.setTime("2027-01-17T12:00");
        ServedCity.add(2, "上海", false);
        StarGazeMainActivity shanghai = open();
        View root = shanghai.getWindow().getDecorView();
        Shown.until(() -> ScreenTexts.shows(root, "上海今夜"));
        assertTrue(Shown.texts(root).toString(), ScreenTexts.shows(root, "观星指数"));
        // the subscribe button reads on its own rounded colour
        Drawn.assertDrawn(root.findViewById(R.id.starSubBtn));
        // the signs, from the page's sign region: twelve and the list's end
        RecyclerView signs = root.findViewById(R.id.mRecyclerView);
        Shown.until(() -> signs.getAdapter() != null && signs.getAdapter().getItemCount() > 0);
        assertEquals(13, signs.getAdapter().getItemCount());
        String shanghaiNight = String.valueOf(Shown.texts(root, R.id.starGazeSubDesc));

        ServedCity.add(1, "北京", false);
        StarGazeMainActivity beijing = open();
        Shown.until(() -> ScreenTexts.shows(beijing.getWindow().getDecorView(), "北京今夜"));
        assertTrue(ScreenTexts.shows(beijing.getWindow().getDecorView(), "北京今夜"));
        assertNotEquals(shanghaiNight, String.valueOf(Shown.texts(beijing.getWindow().getDecorView(), R.id.starGazeSubDesc)));
    }

    /** The page's trend picture shows, and its news row opens the sky news in the feed's article page. */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void trendPictureAndTheNewsArticle() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", false);
        View root = open().getWindow().getDecorView();
        ImageView trend = root.findViewById(R.id.ivTrendView);
        Shown.until(() -> trend.isShown() && trend.getDrawable() != null);
        Drawn.assertDrawn(trend);

        root.findViewById(R.id.starsubFeed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedDetailsActivity.class.getName(), news.getComponent().getClassName());
        String url = news.getStringExtra("feeddetail_feed_url");
        // the article's page loads the address in its web view, as on a device
        View article = ScreenTexts.open(FeedDetailsActivity.class, news).getWindow().getDecorView();
        Shown.until(() -> TabFeedFragmentTest.findWebView(article) != null && shadowOf(TabFeedFragmentTest.findWebView(article)).getLastLoadedUrl() != null);
        assertEquals(url, shadowOf(TabFeedFragmentTest.findWebView(article)).getLastLoadedUrl());
        try (Response served = RequestManagerCenter.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(served.body().string().contains("本月星空看点"));
        }
    }

    private static StarGazeMainActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("starry/main").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(StarGazeMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}

/*
 * Opens IndexActivity the way the app does: the router route index/index starts an Intent, the
 * test captures it, and Robolectric builds the activity from it. Expected texts are not
 * hard-coded. The test first asks the local server through the same request classes and then looks
 * for those names on screen. Shown.until polls the decor view's texts with a 1000 ms limit. The
 * zh-rCN qualifier fixes the locale that string resources such as tomorrow and empty_data resolve
 * in.
 */
package com.dradenix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.dradenix.http.index.IndexArticleRquest;
import com.dradenix.http.index.IndexRequest;
import com.dradenix.http.index.IndexResp;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainClock;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The life index page of the clothing index shows the level and advice the server computes
 * from the current city's weather, and its "more" opens the index's articles; an index type the
 * server doesn't have shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class IndexActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheIndexOfTheCityAndItsArticles() throws Exception {
        LibraryProviders.install();
        ServedCity.add(true);
        // The test fetches index type 20 itself to learn the first region's first tip.
        IndexResp served = new IndexRequest("20", "", 1, "today", 1010, "").executeSyncOrThrowException();
        IndexResp.IndexRegionListBean.IndexContentListBean tip = served.index_region_list.get(0).index_content_list.get(0);

        Activity page = open("20");
        // The tip name appears once the data has loaded, and only then are the other texts
        // checked.
        Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(tip.content_name), 1000);
        List<String> texts = Shown.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(tip.content_sub_name));
        assertTrue(texts.toString(), texts.contains(tip.content_name));
        // the day tabs name the days; the day's page fills the page under them
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.tomorrow)));
        // A non-zero height shows the pager under the day tabs was laid out.
        assertTrue(page.findViewById(R.id.viewpage).getHeight() > 0);

        // The second region's id is used to read the first article expected behind "more".
        int region = served.index_region_list.get(1).region_id;
        String firstArticle = new IndexArticleRquest(null, 1, region).executeSyncOrThrowException()
                .index_region_list.get(0).index_content_list.get(0).content_name;
        page.findViewById(R.id.article_more).performClick();
        // The click only records the started Intent, so the test builds ArticlesActivity from it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainClock.letRun(2000);
        Activity articles = Robolectric.buildActivity(ArticlesActivity.class, next).setup().get();
        Shown.until(() -> Shown.texts(articles.getWindow().getDecorView()).contains(firstArticle), 1000);
        assertTrue(Shown.texts(articles.getWindow().getDecorView()).toString(), Shown.texts(articles.getWindow().getDecorView()).contains(firstArticle));
    }

    @Test
    public void anUnknownIndexShowsTheEmptyState() throws Exception {
        LibraryProviders.install();
        ServedCity.add(true);
        Activity page = open("999");
        String empty = RuntimeEnvironment.getApplication().getString(R.string.empty_data);
        Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(empty), 1000);
        assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(), Shown.texts(page.getWindow().getDecorView()).contains(empty));
        // The server has no regions for type 999, and that is the data behind the empty state.
        assertEquals(0, new IndexRequest("999", "", 1, "today", 1010, "").executeSyncOrThrowException().index_region_list.size());
    }

    /** The index page opened by its route with the index type, as a weather index entry does. */
    private static Activity open(String indexType) {
        Application app = RuntimeEnvironment.getApplication();
        // The route gets the index type, a title and an empty level as string extras.
        MJRouter.getInstance().build("index/index").withString("index_type", indexType).withString("title", "穿衣")
                .withString("level", "").start(app);
        // Idling the main looper lets the router's start run, so an Intent is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        MainClock.letRun(2000);
        return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
    }
}

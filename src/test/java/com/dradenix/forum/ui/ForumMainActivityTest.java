package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.forum.R;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.mjweather.MainClock;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The forum home opens on its home page, switches to the coteries, and sends a guest who posts to sign-in; its coteries
 * and topics open by a tap, a topic's page headed by its title; the group tab lists each coterie once.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumMainActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void postingWithoutLoginOpensLogin() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        ForumMainActivity.startMe(app, ForumMainActivity.FROM_FEEDS);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ForumMainActivity> controller = Robolectric.buildActivity(ForumMainActivity.class, intent)
                .create().start().postCreate(null).resume();
        MainClock.letRun(2000);
        ForumMainActivity activity = controller.visible().get();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        activity.findViewById(R.id.tab_group).performClick();
        MainClock.letRun(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_group).isSelected());

        activity.findViewById(R.id.tv_new_topic).performClick();
        MainClock.letRun(1000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginByOneKeyActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The forum home lists its coteries and each topic once, asking for a list's next page once and
     * stopping at its end; a coterie, then its vote and one of its topics, opens with a tap on it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void coterieAndTopicOpenByATapAndTheHomeStopsAtTheLastPage() throws Exception {
        ForumMainActivity forum = openForum();
        View home = forum.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(home, forum.getString(R.string.forum_more_content)));
        List<View> lists = new ArrayList<>();
        collect(home, R.id.list, lists);
        for (View list : lists) {
            // the two held topics, once each, under the end of the list
            assertEquals(2, ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter().getCount());
        }

        StartFlowTest.clickText(home, "天气闲聊");
        Intent coterie = shadowOf(forum).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), coterie.getComponent().getClassName());
        TopicListActivity topics = ScreenTexts.open(TopicListActivity.class, coterie);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(topics.getWindow().getDecorView(), "预报说周五可能下。"));
        // the coterie's vote, a card under the bar, opens its topic
        View vote = Shown.withText(topics.getWindow().getDecorView(), R.id.tv_vote_topic, "这周会下雪吗？");
        Drawn.assertDrawn(vote);
        ((View) vote.getParent()).performClick();
        assertEquals(VoteTopicActivity.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
        StartFlowTest.clickText(topics.getWindow().getDecorView(), "预报说周五可能下。");
        Intent topic = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // the topic's page is headed by its title, over its text
        View page = ScreenTexts.open(TopicActivity.class, topic).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, "预报说周五可能下。"));
        Drawn.assertDrawn(Shown.withText(page, R.id.tv_header_topic_title, "这周会下雪吗？"));
    }

    /** The group tab lists the coteries, then the recommended topic squares: each once, a coterie and a square opened by a tap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void groupTabListsEachCoterieOnceAndOpensIt() throws Exception {
        ForumMainActivity forum = openForum();
        forum.findViewById(R.id.tab_group).performClick();
        GridView grid = (GridView) ((ViewGroup) forum.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.list);
        ScreenTexts.waitFor(() -> Shown.texts(grid).contains("天空摄影"));
        assertEquals(Arrays.asList("天气闲聊", "天空摄影", "追彩虹的人", "霜与雪"), Shown.texts(grid, R.id.tv_coterie_name));

        while (shadowOf(forum).getNextStartedActivity() != null) {
            // what the forum home opened before
        }
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Intent coterie = shadowOf(forum).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), coterie.getComponent().getClassName());
        assertEquals("51", coterie.getStringExtra("coterie_id"));

        // a square opens on its name, text and topics
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        Intent square = shadowOf(forum).getNextStartedActivity();
        assertEquals(TopicSquareActivity.class.getName(), square.getComponent().getClassName());
        View page = ScreenTexts.open(TopicSquareActivity.class, square).getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, "今年的第一道彩虹"));
        assertTrue(Shown.texts(page).toString(), ScreenTexts.shows(page, "晒出你拍到的彩虹和地点。") && ScreenTexts.shows(page, "今年的第一道彩虹"));
    }

    /** The home's squares tab lists the topic squares, each with its picture and how many took part. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void squaresTabListsTheSquares() throws Exception {
        ForumMainActivity forum = openForum();
        View home = forum.getWindow().getDecorView();
        home.findViewById(R.id.tab_island).performClick();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(home.findViewById(R.id.gv_topic_square_list), "霜与雪"));
        List<String> texts = Shown.texts(home.findViewById(R.id.gv_topic_square_list));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("追彩虹的人", "霜与雪", forum.getString(R.string.island_join_num, "1"))));
        // each square's picture over its name
        View icon = ((ViewGroup) home.findViewById(R.id.gv_topic_square_list)).getChildAt(0).findViewById(R.id.iv_topic_icon);
        assertTrue(icon.getWidth() + "x" + icon.getHeight(), icon.getWidth() > 0 && icon.getHeight() > 0);
    }

    /** A coterie's topic list is headed by its banners, the first opening its most commented topic. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void coterieBannerOpensItsTopic() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)
                .putExtra("coterie_id", "51").putExtra("coterie_name", "天气闲聊");
        TopicListActivity topics = ScreenTexts.open(TopicListActivity.class, intent);
        View page = topics.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> page.findViewById(R.id.banner_viewpager) != null && page.findViewById(R.id.banner_viewpager).isShown());
        ViewPager banners = page.findViewById(R.id.banner_viewpager);
        Drawn.assertDrawn(banners);
        while (shadowOf(topics).getNextStartedActivity() != null) {
            // what the page opened before
        }
        Thread.sleep(600); // ForumUtil.canClick ignores taps within 500 ms of the last one (wall clock)
        banners.getChildAt(0).performClick();
        Intent topic = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("6001", topic.getStringExtra("topic_id"));
    }

    /** A signed-in user who takes a side of the coterie's vote sees its result: each side's share and the new count. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void coterieVoteShowsItsResultOnceTaken() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138625");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)
                .putExtra("coterie_id", "51").putExtra("coterie_name", "天气闲聊");
        TopicListActivity topics = ScreenTexts.open(TopicListActivity.class, intent);
        View page = topics.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, "这周会下雪吗？"));
        assertTrue(!page.findViewById(R.id.rl_vote_result).isShown());

        page.findViewById(R.id.iv_vote_agree).performClick();
        ScreenTexts.waitFor(() -> page.findViewById(R.id.rl_vote_result).isShown());
        assertTrue(page.findViewById(R.id.rl_vote_result).isShown());
        assertEquals("50%", ((TextView) page.findViewById(R.id.tv_vote_agree_percent)).getText().toString());
        assertTrue(ScreenTexts.shows(page, topics.getString(R.string.total_have) + 2));
    }

    /** A user with a current city opens the forum home. */
    private static ForumMainActivity openForum() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        ForumMainActivity.startMe(app, ForumMainActivity.FROM_FEEDS);
        return ScreenTexts.open(ForumMainActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }
}

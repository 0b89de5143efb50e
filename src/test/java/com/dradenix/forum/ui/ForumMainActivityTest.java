package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import androidx.viewpager.widget.ViewPager;
import com.dradenix.forum.R;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.activity.LoginByOneKeyActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.mjweather.MainClock;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The forum home opens on its home page, switches to the coteries, and sends a guest who posts to sign-in; its coteries and topics open by a tap. */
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
     * stopping at its end; a coterie, then one of its topics, opens with a tap on it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void coterieAndTopicOpenByATapAndTheHomeStopsAtTheLastPage() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        ForumMainActivity.startMe(app, ForumMainActivity.FROM_FEEDS);
        ForumMainActivity forum = ScreenTexts.open(ForumMainActivity.class, shadowOf(app).getNextStartedActivity());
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
        StartFlowTest.clickText(topics.getWindow().getDecorView(), "预报说周五可能下。");
        Intent topic = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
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

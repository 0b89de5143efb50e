package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.dradenix.forum.R;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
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
 * Signed in: a topic too short is refused by the posting page; a topic posted in a coterie with one of
 * its tags (the tag panel's chips) is listed there with the held one, its tag shown; a vote topic's
 * comment and vote are listed back on its page. (A tall screen, so that the comments below the vote
 * are laid out.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NewTopicActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aTopicACommentAndAVoteAreListedBack() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138600");
        // the forum's home lists the coteries (eight a page in its grid) and the recommended topics
        MJRouter.getInstance().build("forum/forumMain").start();
        shadowOf(Looper.getMainLooper()).idle();
        ForumMainActivity home = ScreenTexts.open(ForumMainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ScreenTexts.waitFor(() -> ScreenTexts.shows(home.getWindow().getDecorView(), "天空摄影"));
        List<String> texts = Shown.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("天气闲聊", "天空摄影", "这周会下雪吗？"))
                && !texts.contains(home.getString(R.string.server_error)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTopicActivity.class)
                .putExtra("coterie_id", "51").putExtra("coterie_name", "天气闲聊");
        NewTopicActivity post = Robolectric.buildActivity(NewTopicActivity.class, intent).setup().get();
        post.findViewById(R.id.tagBtn).performClick();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(post.findViewById(R.id.ll_tag), "#下雨#"));
        ((ViewGroup) ((ViewGroup) post.findViewById(R.id.ll_tag)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("#下雨#", ((TextView) post.findViewById(R.id.tv_tag_select)).getText().toString());
        ScreenTexts.settle(); // more than the 500 ms that ForumUtil.canClick asks between taps
        ((EditText) post.findViewById(R.id.new_topic_title)).setText("Fog");
        post.findViewById(R.id.sendBtn).performClick();
        assertEquals(post.getString(R.string.content_is_less_than_five), ScreenTexts.toast());
        ScreenTexts.settle();
        ((EditText) post.findViewById(R.id.new_topic_title)).setText("Frost on the windows");
        ((EditText) post.findViewById(R.id.new_topic_content)).setText("Thin ice on every window this morning.");
        post.findViewById(R.id.sendBtn).performClick();
        ScreenTexts.waitFor(post::isFinishing);

        Intent coterie = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)
                .putExtra("coterie_id", "51").putExtra("coterie_name", "天气闲聊");
        TopicListActivity list = ScreenTexts.open(TopicListActivity.class, coterie);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(list.getWindow().getDecorView(), "Frost on the windows"));
        texts = Shown.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), ScreenTexts.shows(list.getWindow().getDecorView(), "Frost on the windows") && texts.contains("这周会下雪吗？")
                && texts.contains("下雨"));
        // the four lists are chosen from the coterie name's menu: their tab tags are not shown
        assertFalse(texts.toString(), texts.contains("tab_all"));

        VoteTopicActivity topic = openTopic();
        Thread.sleep(600); // ForumUtil.canClick ignores taps within 500 ms of the last one (wall clock)
        topic.findViewById(R.id.iv_vote_agree).performClick();
        ScreenTexts.settle();
        ((EditText) topic.findViewById(R.id.edit_comment1)).setText("Snow on the hills, rain in town.");
        topic.findViewById(R.id.sendBtn1).performClick();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(topic.getWindow().getDecorView(), "Snow on the hills, rain in town."));

        // listed back: the comment with the held one, the vote counted with the held one
        VoteTopicActivity again = openTopic();
        texts = Shown.texts(again.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("我觉得只有山区会下。") && texts.contains("Snow on the hills, rain in town."));
        String voters = again.getString(R.string.total_have) + 2 + again.getString(R.string.people_join);
        assertTrue(texts.toString(), texts.contains(voters));
    }

    private static VoteTopicActivity openTopic() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteTopicActivity.class).putExtra("topic_id", "6001");
        VoteTopicActivity topic = ScreenTexts.open(VoteTopicActivity.class, intent);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(topic.getWindow().getDecorView(), "我觉得只有山区会下。"));
        return topic;
    }
}

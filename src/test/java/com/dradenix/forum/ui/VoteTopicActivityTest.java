/*
 * Drives the vote topic page against the local server under Robolectric. Each test installs the
 * library providers, adds a served city and signs in by SMS before opening the page, and the
 * @After hook stops the local server after every test. The first test posts a comment, reopens the
 * page, and likes and deletes the comment through its list row, which the recursive row helpers
 * find by walking the view tree. The second test opens the page from a deep link instead of an
 * extra. Results arrive asynchronously, so each step waits on ScreenTexts.waitFor before
 * asserting.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.dradenix.forum.R;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signed in, on a vote topic's page: one's own comment is liked once (a second like refused) and
 * deleted, gone when the page opens again. (A tall screen, so that the comments below the vote are laid out.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class VoteTopicActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void ownCommentIsLikedOnceAndDeleted() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // Each test signs in with its own number.
        SmsSignIn.signIn("13800138620");
        VoteTopicActivity page = openTopic();
        ((EditText) page.findViewById(R.id.edit_comment1)).setText("Sleet here since noon.");
        page.findViewById(R.id.sendBtn1).performClick();
        // The success toast means the server accepted the comment, so a page opened after it lists
        // the comment.
        ScreenTexts.waitFor(() -> page.getString(R.string.comment_success).equals(ScreenTexts.toast()));
        // The like and delete steps work on this freshly loaded page, not the one that posted.
        VoteTopicActivity topic = openTopic();

        Thread.sleep(600); // ForumUtil.canClick ignores taps within 500 ms of the last one (wall clock)
        row(topic, "Sleet here since noon.").findViewById(R.id.tv_praise_count).performClick();
        // praises returns null until the row exists, and "1".equals(null) is false, so the wait
        // also covers the row appearing.
        ScreenTexts.waitFor(() -> "1".equals(praises(topic)));
        assertEquals("1", praises(topic));
        Thread.sleep(600);
        row(topic, "Sleet here since noon.").findViewById(R.id.tv_praise_count).performClick();
        // A second tap on the same row is expected to produce the refusal toast.
        ScreenTexts.waitFor(() -> "您已经赞过了".equals(ScreenTexts.toast()));
        assertEquals("您已经赞过了", ScreenTexts.toast());

        Thread.sleep(600);
        row(topic, "Sleet here since noon.").findViewById(R.id.tv_delete).performClick();
        // Deletion goes through a confirmation dialog, and its positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();
        // The row first has to disappear from the page that is already open.
        ScreenTexts.waitFor(() -> row(topic, "Sleet here since noon.") == null);
        // Reopening the page shows that the deletion reached the server and is not only a local
        // removal. The assertion message lists every text on screen to help with diagnosis.
        VoteTopicActivity again = openTopic();
        assertTrue(Shown.texts(again.getWindow().getDecorView()).toString(), row(again, "Sleet here since noon.") == null);
    }

    @Test
    public void aLinkToTheTopicShowsItsVote() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138621");
        // Here topic_id comes from the URI query, not from the extra that openTopic uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteTopicActivity.class)
                .setData(Uri.parse("mjweather://forum/topic?topic_id=6001"));
        VoteTopicActivity topic = ScreenTexts.open(VoteTopicActivity.class, intent);
        TextView voters = topic.findViewById(R.id.tv_vote_num);
        // The vote count is empty until the topic loads, so the test waits for any text and then
        // checks its prefix.
        ScreenTexts.waitFor(() -> voters.getText().length() > 0);
        assertTrue(voters.getText().toString(), voters.getText().toString().startsWith(topic.getString(R.string.total_have)));
    }

    private static String praises(VoteTopicActivity topic) {
        View row = row(topic, "Sleet here since noon.");
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_praise_count)).getText().toString();
    }

    /**
     * The topic id is passed as a string extra.
     */
    private static VoteTopicActivity openTopic() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteTopicActivity.class).putExtra("topic_id", "6001");
        VoteTopicActivity topic = ScreenTexts.open(VoteTopicActivity.class, intent);
        // A fixed text of the served topic is the sign that the page has loaded.
        ScreenTexts.waitFor(() -> ScreenTexts.shows(topic.getWindow().getDecorView(), "我觉得只有山区会下。"));
        return topic;
    }

    /** The comment row (with its like) that shows the text, or null. */
    private static View row(VoteTopicActivity topic, String text) {
        return row(topic.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns the first list row under view holding a praise view, a
     * delete view and the text, or null.
     */
    private static View row(View view, String text) {
        // findViewById returns the view itself only for the praise view, and nothing below it can
        // be a row.
        if (view.findViewById(R.id.tv_praise_count) == view) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched first, so a row deeper in the tree wins over any group that
            // contains it.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
            // The page and the list also contain both ids and the text, and only the AdapterView
            // parent test narrows the match to a single item row.
            if (group.findViewById(R.id.tv_praise_count) != null && group.findViewById(R.id.tv_delete) != null
                    && ScreenTexts.shows(group, text) && group.getParent() instanceof android.widget.AdapterView) {
                return group;
            }
        }
        return null;
    }
}

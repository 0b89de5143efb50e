/*
 * Signs a user in, opens a video's comments through helpers shared with VideoWatchActivityTest,
 * and posts a comment through the input page. The input's result is handed back to the comments
 * page. Once the new comment shows, the test likes it and waits for the count to turn 1. It then
 * taps the comment's words, picks Delete from the popup menu and checks that the comment is gone.
 * Finally it reopens the comments from the server to check that the deletion held there too. The
 * local server is stopped after each test.
 */
package com.dradenix.tab.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.comment.CommentInputActivity;
import com.dradenix.tab.video.R;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A video's comments: liked, and one's own deleted from the menu that a tap on its words opens. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentActivityTest {

    /**
     * Stops the local server after each test, so the next test starts it afresh.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * A like on a comment is counted (comment_praise); a tap on the words of one's own comment
     * opens its menu (copy, delete), and Delete takes the comment away (comment_delete).
     */
    @Test
    public void commentsAreLikedAndOnesOwnDeletedFromItsMenu() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138120");
        VideoCommentActivity comments = VideoWatchActivityTest.openComments();
        Intent request = VideoWatchActivityTest.openInput(comments);
        CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, request).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("Mine to delete");
        input.findViewById(R.id.tv_send).performClick();
        // The input page's result and data are delivered to the comments page as if the input had
        // returned to it. Only after this does the test wait for the new comment in the list.
        shadowOf(comments).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        View list = comments.findViewById(R.id.rv_comment);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(list, "Mine to delete"));

        // Climbs from the comment's words up to its row, so the like button found next belongs to
        // this comment.
        View mine = row(Shown.withText(list, R.id.tv_item_content, "Mine to delete"));
        TextView likes = mine.findViewById(R.id.comment_praise).findViewById(R.id.tv_praise_num);
        // The like tap comes more than half a second, by the wall clock, after the last click, as
        // the app's click gate needs.
        Thread.sleep(600);
        mine.findViewById(R.id.comment_praise).performClick();
        ScreenTexts.waitFor(() -> "1".equals(String.valueOf(likes.getText())));
        assertEquals("1", String.valueOf(likes.getText()));

        // a finger's tap on the comment's words
        View words = Shown.withText(list, R.id.tv_item_content, "Mine to delete");
        float x = words.getWidth() / 2f;
        float y = words.getHeight() / 2f;
        Thread.sleep(600);
        // A press at time 0 and a release at 50 ms, both at the centre of the words, make a short
        // tap rather than a long press.
        words.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        words.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The menu is taken as the latest popup window the application has shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        View menuView = menu.getContentView();
        assertTrue(Shown.texts(menuView).toString(), Shown.texts(menuView).containsAll(Arrays.asList("Copy", "Delete")));
        StartFlowTest.clickText(menuView, "Delete");
        ScreenTexts.waitFor(() -> !ScreenTexts.shows(list, "Mine to delete"));
        assertFalse(Shown.texts(list).toString(), ScreenTexts.shows(list, "Mine to delete"));
        // A freshly opened comments page loads from the server again, so this checks that the
        // deletion reached the server and not only the list.
        assertFalse(Shown.texts(VideoWatchActivityTest.openComments().findViewById(R.id.rv_comment)).contains("Mine to delete"));
    }

    /** The comment row (its CommentView) holding this view. */
    private static View row(View view) {
        // Walks up through the parents until it meets a CommentView. Callers must pass a view
        // inside a comment row, since the loop has no stop at the root.
        while (!(view instanceof CommentView)) {
            view = (View) view.getParent();
        }
        return view;
    }

}

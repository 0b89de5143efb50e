/*
 * Three Robolectric tests on topic square 81, each signed in through openSquare with its own phone
 * number. One posts with a picture picked through a faked album result. One likes its own topic
 * twice and deletes it. One reports another user's topic twice. The helpers post, row and lists
 * share one lookup: row searches every ListView in the window for a topic row showing a text. The
 * tests look the row up again after each change rather than keeping a reference.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dradenix.camera.model.Image;
import com.dradenix.forum.R;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Signed in, on a topic square: a topic posted with a picture is listed with it; one's own topic is liked
 * once (a second like refused) and deleted by a long press, the toast saying so; another's topic is reported once from
 * the report page's Submit in its title bar. (A tall screen, so that
 * the topics below the square's header are laid out.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TopicSquareActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aTopicPostedWithAPictureShowsIt() throws Exception {
        // This is set before the square opens, so the storage state reads as mounted for the whole
        // test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TopicSquareActivity square = openSquare("13800138610");
        square.findViewById(R.id.iv_empty_add_image).performClick();
        // This reads the request the tap sent for a result. Its intent is passed back to
        // receiveResult so the result is matched to that request.
        ShadowActivity.IntentForResult album = shadowOf(square).getNextStartedActivityForResult();
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(Uri.fromFile(ScreenTexts.picture("rainbow.jpg", 0xd04040, 0x4040d0))));
        // The result delivers RESULT_OK with one Image under result_extra_data, as if the album
        // had returned the picked file.
        shadowOf(square).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_extra_data", picked));
        post(square, "A double rainbow over the bridge");

        View row = row(square, "A double rainbow over the bridge");
        View picture = row.findViewById(R.id.iv_pic_1);
        // The tag is the assertion message, so a failure shows what the row held.
        assertEquals(String.valueOf(picture.getTag()), View.VISIBLE, picture.getVisibility());
        assertTrue(String.valueOf(picture.getTag()), String.valueOf(picture.getTag()).endsWith(".jpg"));
    }

    @Test
    public void ownTopicIsLikedOnceAndDeleted() throws Exception {
        TopicSquareActivity square = openSquare("13800138611");
        post(square, "Rainbow after the storm today");
        TextView praise = row(square, "Rainbow after the storm today").findViewById(R.id.tv_topic_praise_num);
        praise.performClick();
        // The row is looked up again on each check of the condition, so the count is read from the
        // row currently in the list.
        ScreenTexts.waitFor(() -> "1".equals(((TextView) row(square, "Rainbow after the storm today")
                .findViewById(R.id.tv_topic_praise_num)).getText().toString()));
        assertEquals("1", ((TextView) row(square, "Rainbow after the storm today").findViewById(R.id.tv_topic_praise_num)).getText().toString());
        // A second tap on the same topic must be refused with the toast below.
        row(square, "Rainbow after the storm today").findViewById(R.id.tv_topic_praise_num).performClick();
        ScreenTexts.waitFor(() -> "您已经赞过了".equals(ScreenTexts.toast()));
        assertEquals("您已经赞过了", ScreenTexts.toast());

        // The long press opens a dialog. getLatestDialog returns the most recently shown one:
        // first the menu with its delete button, then the confirmation with its positive button.
        row(square, "Rainbow after the storm today").findViewById(R.id.ll_topic_square_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();
        View page = square.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> !ScreenTexts.shows(page, "Rainbow after the storm today"));
        // The held topic must still show, so the check proves that one row went rather than the
        // whole list.
        assertTrue(Shown.texts(page).toString(), !ScreenTexts.shows(page, "Rainbow after the storm today")
                && ScreenTexts.shows(page, "今年的第一道彩虹"));
        // the toast says the topic went, naming no skin
        assertEquals("Deleted", ScreenTexts.toast());
    }

    @Test
    public void anotherUsersTopicIsReportedOnce() throws Exception {
        TopicSquareActivity square = openSquare("13800138612");
        // The same report flow runs twice. Only the expected toast differs: success the first
        // time, already-reported the second.
        for (String expected : new String[]{square.getString(R.string.forum_report_topic_success), "您已经举报过了"}) {
            row(square, "今年的第一道彩虹").findViewById(R.id.ll_topic_square_item).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
            Intent intent = shadowOf(square).getNextStartedActivity();
            assertEquals(ReportOrGagActivity.class.getName(), intent.getComponent().getClassName());
            ReportOrGagActivity report = ScreenTexts.open(ReportOrGagActivity.class, intent);
            // its Submit reads at the right end of the title bar
            TextView submit = report.findViewById(R.id.tv_commit);
            Drawn.assertDrawn(submit);
            int[] bar = new int[2];
            int[] at = new int[2];
            report.findViewById(R.id.rl_title_bar).getLocationInWindow(bar);
            submit.getLocationInWindow(at);
            // getLocationInWindow fills x then y. Submit's top must equal the bar's top, and its
            // right edge must equal the bar's right edge. For example, a bar at x 0 with width 360
            // holds a 60-wide Submit at x 300.
            assertTrue(at[1] + " in " + bar[1], "Submit".contentEquals(submit.getText()) && at[1] == bar[1]
                    && at[0] + submit.getWidth() == bar[0] + report.findViewById(R.id.rl_title_bar).getWidth());
            // A report reason is chosen before Submit is tapped.
            report.findViewById(R.id.rb_report_ad).performClick();
            report.findViewById(R.id.tv_commit).performClick();
            ScreenTexts.waitFor(() -> expected.equals(ScreenTexts.toast()));
            assertEquals(expected, ScreenTexts.toast());
        }
    }

    /** A signed-in user opens the rainbow square, its held topic listed. */
    private static TopicSquareActivity openSquare(String mobile) throws Exception {
        // Providers, city and sign-in are all set up before the square is created.
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn(mobile);
        // square_id is sent as a long extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicSquareActivity.class).putExtra("square_id", 81L);
        TopicSquareActivity square = ScreenTexts.open(TopicSquareActivity.class, intent);
        // Returns only once the held topic is listed, so every test starts from a loaded list.
        ScreenTexts.waitFor(() -> ScreenTexts.shows(square.getWindow().getDecorView(), "今年的第一道彩虹"));
        return square;
    }

    /** Sends a topic and waits for the square's list to show it. */
    private static void post(TopicSquareActivity square, String text) throws Exception {
        ((EditText) square.findViewById(R.id.edit_comment)).setText(text);
        square.findViewById(R.id.sendBtn).performClick();
        // Waits until row finds the posted text in a topic row.
        ScreenTexts.waitFor(() -> row(square, text) != null);
    }

    /** The list's row that shows the text, or null. */
    private static View row(TopicSquareActivity square, String text) {
        // Lists are searched in depth-first order, and the first matching row wins.
        for (ListView list : lists(square.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // The row must hold ll_topic_square_item, so a header or other child showing the
                // same text is skipped.
                if (ScreenTexts.shows(list.getChildAt(i), text) && list.getChildAt(i).findViewById(R.id.ll_topic_square_item) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        // Only the lists' current child views are searched, so a row that is not laid out returns
        // null.
        return null;
    }

    /**
     * Collects every ListView under view into out, including view itself, and returns out.
     */
    private static ArrayList<ListView> lists(View view, ArrayList<ListView> out) {
        if (view instanceof ListView) {
            out.add((ListView) view);
        }
        // The instanceof test in the loop condition makes leaf views skip the loop.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            lists(((android.view.ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}

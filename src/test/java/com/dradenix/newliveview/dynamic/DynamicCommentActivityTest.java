/*
 * One Robolectric test of the moment page against a local server: a signed-in user likes moment
 * 3001, comments on it through a CommentInputActivity built from the page's request, and then a
 * newly built page shows both and refuses a second like. openMoment opens moment 3001 and waits
 * for its remark, so every check starts on a loaded page. The like count reads 2 because the
 * server already holds one like for this moment.
 */
package com.dradenix.newliveview.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.ipc.view.IconWithTextVerticalView;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.comment.CommentInputActivity;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A moment opens with its photo's comments; a signed-in user's like counts once and their comment is
 * listed back. (A tall screen, so that the comments below the photo are laid out.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DynamicCommentActivityTest {

    /**
     * Stops the local server after each test, failed ones included.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aMomentsLikeAndCommentAreKept() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // Signed in before the page is built, so the like and the comment go out as this user.
        SmsSignIn.signIn("13800138301");
        DynamicCommentActivity moment = openMoment();
        // the comment entry sits below the list, at the foot of the page
        int[] entry = new int[2];
        int[] list = new int[2];
        moment.findViewById(R.id.edit_comment).getLocationInWindow(entry);
        moment.findViewById(R.id.status_layout).getLocationInWindow(list);
        // The entry's top is at or below the list's bottom edge, so it sits under the list and
        // does not cover it.
        assertTrue(entry[1] >= list[1] + moment.findViewById(R.id.status_layout).getHeight());
        IconWithTextVerticalView praise = moment.findViewById(R.id.iv_praise);
        praise.performClick();
        // the held like and this one
        ScreenTexts.waitFor(() -> ScreenTexts.shows(praise, "2"));

        // Lets pending work settle before the comment entry is tapped.
        ScreenTexts.settle();
        moment.findViewById(R.id.edit_comment).performClick();
        Intent request = shadowOf(moment).getNextStartedActivityForResult().intent;
        CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, request).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("Clouds rolling in");
        input.findViewById(R.id.tv_send).performClick();
        // Returns the input page's result to the moment page, as if the input page had finished.
        shadowOf(moment).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        ScreenTexts.waitFor(() -> ScreenTexts.shows(moment.getWindow().getDecorView(), "Clouds rolling in"));

        DynamicCommentActivity again = openMoment();
        assertTrue(ScreenTexts.shows(again.getWindow().getDecorView(), "Clouds rolling in"));
        // A newly built page still reads 2, so the server counted this user's like once.
        assertTrue(ScreenTexts.shows(again.findViewById(R.id.iv_praise), "2"));
        // a second like is refused
        ScreenTexts.settle();
        again.findViewById(R.id.iv_praise).performClick();
        // The refusal shows only as the toast "已赞", so the last toast is polled until it matches.
        ScreenTexts.waitFor(() -> "已赞".equals(ScreenTexts.toast()));
        assertEquals("已赞", ScreenTexts.toast());
    }

    private static DynamicCommentActivity openMoment() throws InterruptedException {
        // The moment's id goes in under DYNAMIC_ID; 3001 is used for both openings, so the second
        // one sees the first one's like and comment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicCommentActivity.class).putExtra(DynamicCommentActivity.DYNAMIC_ID, 3001L);
        DynamicCommentActivity moment = Robolectric.buildActivity(DynamicCommentActivity.class, intent).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(moment.getWindow().getDecorView(), "好蓝的天！"));
        return moment;
    }
}

/*
 * Opens the subject with id 91 and checks its likes, comments and recommended subjects. The first
 * test signs in, opens the subject by its route and goes through the like button, the likers' page
 * and the comment input. Each child activity is built by hand from a recorded intent, and the
 * comment input's result is handed back to the subject with receiveResult. The other two tests
 * open the subject with a direct intent and no user. One follows More to the subject list. The
 * other checks the recommended pair's layout through `at`, which returns window rectangles.
 */
package com.dradenix.newliveview.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.comment.CommentInputActivity;
import com.dradenix.newliveview.subject.ui.SubjectActivity;
import com.dradenix.newliveview.subject.ui.SubjectListActivity;
import com.dradenix.newliveview.subject.ui.SubjectPraiseListActivity;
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
 * A subject opened by its route: a signed-in user's like through its button raises the count and
 * puts them first among its likers (its likers' page, from the last avatar), and a comment sent from
 * the comment bar is listed first, above the held one. (A tall screen, so that the likes and
 * comments below the photos are laid out.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SubjectActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aLikeAndACommentAreListed() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138310");
        Application app = RuntimeEnvironment.getApplication();
        // The empty loop takes every intent the sign-in recorded, so the next
        // getNextStartedActivity returns the subject's intent and not a leftover.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the sign-in started is left behind
        }
        // The route carries the subject id as a long under extra_data_subject_id, the same key the
        // direct-intent tests set.
        MJRouter.getInstance().build("newlive/subject").withLong("extra_data_subject_id", 91L).start(app);
        // Idling the main looper lets the router's start run, so the intent is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        SubjectActivity subject = ScreenTexts.open(SubjectActivity.class, shadowOf(app).getNextStartedActivity());
        View page = subject.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, "周日外滩的天也这么蓝。"));
        // Before the like, the count view shows the praise label string rather than a number.
        assertEquals(subject.getString(R.string.dynameic_praise), String.valueOf(((TextView) subject.findViewById(R.id.tv_praise_num)).getText()));

        subject.findViewById(R.id.ll_praise_layout).performClick();
        ScreenTexts.waitFor(() -> "2".contentEquals(((TextView) subject.findViewById(R.id.tv_praise_num)).getText()));
        assertEquals("2", String.valueOf(((TextView) subject.findViewById(R.id.tv_praise_num)).getText()));
        // a moment later (a tap is taken once in half a second)
        ScreenTexts.settle();
        RecyclerView likers = subject.findViewById(R.id.rv_detail_praise);
        // The last laid-out child of the likers' row is clicked, which must start the likers'
        // page.
        likers.getChildAt(likers.getChildCount() - 1).performClick();
        // setup() takes the likers' page through create, start and resume, so its list loads as on
        // screen.
        SubjectPraiseListActivity praisers = Robolectric.buildActivity(SubjectPraiseListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(praisers.getWindow().getDecorView(), "看云的人"));
        List<String> names = Shown.texts(praisers.getWindow().getDecorView());
        // 138****8310 is the signed-in number 13800138310 with its first three and last four
        // digits kept. The contains check matters: without it, a missing name's index of -1 would
        // pass the order comparison.
        assertTrue(names.toString(), names.contains("138****8310") && names.indexOf("138****8310") < names.indexOf("看云的人"));

        ScreenTexts.settle();
        // The first child of the content frame is the page's root; its last child is clicked as
        // the comment bar.
        ViewGroup root = (ViewGroup) ((ViewGroup) subject.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        // The recorded request is kept whole, so receiveResult below can answer it with the
        // request code it was started with.
        Intent request = shadowOf(subject).getNextStartedActivityForResult().intent;
        CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, request).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("Bluest on Tuesday");
        input.findViewById(R.id.tv_send).performClick();
        // Passes the input's result code and intent back to the subject, as the framework would
        // when the input finishes.
        shadowOf(subject).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, "Bluest on Tuesday"));
        List<String> texts = Shown.texts(page);
        // A lower index in the shown texts means the sent comment is listed above the held one.
        assertTrue(texts.toString(), texts.contains("Bluest on Tuesday") && texts.indexOf("Bluest on Tuesday") < texts.indexOf("周日外滩的天也这么蓝。"));
    }

    /** A subject's page recommends the other subjects, and their "More" opens the subject list. */
    @Test
    public void aSubjectsMoreOpensTheSubjectList() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        // The intent is built directly, skipping the router and sign-in, so the page loads for no
        // user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("extra_data_subject_id", 91L);
        SubjectActivity subject = ScreenTexts.open(SubjectActivity.class, intent);
        View page = subject.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page, "当季的云"));
        assertTrue(ScreenTexts.shows(page, "初霜"));
        ScreenTexts.settle();
        subject.findViewById(R.id.tv_recommend_more).performClick();
        // More must start the subject list with startActivity, checked by the recorded component's
        // class name.
        assertEquals(SubjectListActivity.class.getName(), shadowOf(subject).getNextStartedActivity().getComponent().getClassName());
    }

    /** At a phone's width the two recommended subjects sit side by side, each cover over its title, under a heading row with More. */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void recommendedSubjectsSitSideBySide() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("extra_data_subject_id", 91L);
        SubjectActivity subject = ScreenTexts.open(SubjectActivity.class, intent);
        ScreenTexts.waitFor(() -> ScreenTexts.shows(subject.getWindow().getDecorView(), "初霜"));
        int[] more = at(subject, R.id.tv_recommend_more);
        int[] cover1 = at(subject, R.id.iv_item_cover1);
        int[] cover2 = at(subject, R.id.iv_item_cover2);
        int[] title1 = at(subject, R.id.tv_item_title1);
        int[] title2 = at(subject, R.id.tv_item_title2);
        // Index 0 is left, 1 top, 2 right, 3 bottom. More ends at or above the covers, the covers
        // share a top edge, and the first cover ends where the second starts or before it.
        assertTrue(more[3] <= cover1[1] && cover1[1] == cover2[1] && cover1[2] <= cover2[0]);
        // Each title starts at or below its cover's bottom edge and shares the cover's left edge.
        assertTrue(title1[1] >= cover1[3] && title1[0] == cover1[0] && title2[1] >= cover2[3] && title2[0] == cover2[0]);
        // The first title must end before the second cover begins, so it does not run under it.
        assertTrue(title1[2] <= cover2[0]);
        assertEquals("当季的云", String.valueOf(((TextView) subject.findViewById(R.id.tv_item_title1)).getText()));
        assertEquals("初霜", String.valueOf(((TextView) subject.findViewById(R.id.tv_item_title2)).getText()));
    }

    /** left, top, right, bottom of the view in the window */
    private static int[] at(SubjectActivity page, int id) {
        View v = page.findViewById(id);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // For example, a view at (16, 200) with width 150 and height 100 gives {16, 200, 166,
        // 300}.
        return new int[]{xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight()};
    }
}

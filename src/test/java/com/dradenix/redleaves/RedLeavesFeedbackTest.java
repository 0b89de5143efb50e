/*
 * Drives the red-leaves home from its route to a sent feedback report. The route is started with a
 * city, and the intent it starts is built into the activity. The list is then scrolled until the
 * feedback row shows, and the dialog's fourth option and its submit button are clicked in turn.
 * Success is judged by the toast that follows. Each wait is a condition handed to Shown.until
 * whose result is asserted, and the local server is stopped after the test.
 */
package com.dradenix.redleaves;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.router.MJRouter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The red-leaves home's feedback, in a process of its own: a red-leaves home opened before in the process
 * (RedLeavesActivityTest) leaves its list without the feedback row.
 */
@RunWith(RobolectricTestRunner.class)
public class RedLeavesFeedbackTest {

    /**
     * JUnit runs this after the test even when an assertion failed, so the server is stopped on
     * both outcomes.
     */
    @org.junit.After
    public void stopServer() {
        example.server.LocalServer.stop();
    }

    /** The home's feedback dialog, shown on a first visit, shows all six options and sends the report chosen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theFeedbackDialogShowsEveryOptionAndSendsTheReport() throws Exception {
        LibraryProviders.install();
        com.dradenix.weatherprovider.ServedCity.add(2, "上海", false);
        Application app = RuntimeEnvironment.getApplication();
        // The city id and name match the served city added just above, so the home opens on a city
        // the served data knows.
        MJRouter.getInstance().build("redleaves/redLeaves").withInt("city_id", 2).withString("city_name", "上海").start();
        // Runs the work posted to the main thread, so the route's start has happened before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Building from the started intent gives the activity the route's extras; setup() takes it
        // through create, start and resume.
        RedLeavesActivity page = Robolectric.buildActivity(RedLeavesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the home list's feedback row, at its end, opens the dialog
        assertTrue(com.dradenix.mjweather.Shown.until(() -> {
            androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.mRecyclerView);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                // The feedback row sits at the list's end, so the list is scrolled to its last
                // item on every poll, in case the item count has changed since the last one.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            // The row's view is null until it is bound, so it is checked before isShown() is
            // called.
            return page.findViewById(R.id.red_leaves_feedback_text) != null && page.findViewById(R.id.red_leaves_feedback_text).isShown();
        }));
        page.findViewById(R.id.red_leaves_feedback_text).performClick();
        // Waits for a dialog that holds the options list, not just any latest dialog.
        assertTrue(com.dradenix.mjweather.Shown.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.red_leaves_feedback_recycler) != null));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView options = dialog.findViewById(R.id.red_leaves_feedback_recycler);
        // Six rows, with the sixth one's bottom inside the list's height, means all six options
        // fit without scrolling.
        assertTrue(com.dradenix.mjweather.Shown.until(() -> options.getChildCount() == 6 && options.getChildAt(5).getBottom() <= options.getHeight()));
        android.widget.ImageView check = options.getChildAt(0).findViewById(R.id.red_leaves_feedback_check);
        assertTrue(check.isShown() && check.getDrawable() != null && check.getWidth() > 0);
        // Index 3 is the fourth of the six options.
        options.getChildAt(3).performClick();
        dialog.findViewById(R.id.red_leaves_feedback_submit).performClick();
        // The toast must have a view, because its texts are read from that view and must include
        // the success string.
        assertTrue(com.dradenix.mjweather.Shown.until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && org.robolectric.shadows.ShadowToast.getLatestToast().getView() != null
                && com.dradenix.mjweather.Shown.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView())
                .contains(app.getString(R.string.red_leaves_feedback_success))));
    }
}

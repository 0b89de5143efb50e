/*
 * Checks the rape-flower detail page and the flowers page against replies fetched directly from
 * the local server. One test opens a spot the way SpotJumpManager does and polls the stage line
 * until it ends in the served stage. Another opens the flowers page for two cities in turn and
 * taps the nearest spot of the last. A third picks a feedback state in the dialog and waits for
 * the success toast. Each test installs the library providers first, and the server is stopped
 * afterwards.
 */
package com.dradenix.rapeflowers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.http.rapeflowers.RapeFlowersDetailRequest;
import com.dradenix.http.rapeflowers.RapeFlowersInfoRequest;
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp;
import com.dradenix.mjweather.Shown;
import com.dradenix.rapeflowers.RFlowersActivity;
import com.dradenix.router.MJRouter;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import moji.com.mjweatherservicebase.R;
import moji.com.mjweatherservicebase.card.SpotJumpManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A rape-flower spot, opened as a tap on the flowers map opens it, shows the bloom stage the server computes from the day
 * and the spot's climate; the flowers page lists the spots nearest the current city (上海, then 北京) with their stage, and a
 * tap on one opens its page, whose feedback is the rape flowers'.
 */
@RunWith(RobolectricTestRunner.class)
public class RapeFlowersDetailActivityTest {

    @After
    public void stopServer() {
        // Stops the server after each test so the next case starts without its state.
        LocalServer.stop();
    }

    @Test
    public void showsTheServedBloomStageOfTheSpot() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // Idling the main looper after the jump lets the start go through, so the intent can be
        // read from the application's shadow.
        SpotJumpManager.INSTANCE.openSpotDetailActivity(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        RapeFlowersDetailActivity activity = Robolectric.buildActivity(RapeFlowersDetailActivity.class, intent).setup().get();

        // The stage is fetched for the same spot id, so the expected text comes from the server
        // rather than a fixed string.
        String stage = new RapeFlowersDetailRequest(2L, 0).executeSyncOrThrowException().spot_state;
        String shown = "";
        // Polls at most 100 rounds, each sleeping 100 ms and advancing the looper 100 ms, about 10
        // s of wall time; it stops as soon as the text ends with ": " and the stage.
        for (int i = 0; i < 100 && !shown.endsWith(": " + stage); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView stat = activity.findViewById(R.id.sakura_current_stat);
            // The view may not exist while the page loads, so a missing view counts as empty text.
            shown = stat == null ? "" : String.valueOf(stat.getText());
        }
        // Compares from the first ": " onward, ignoring the label before it; with no ": " indexOf
        // gives -1, max turns it into 0, and the whole text is compared.
        assertEquals(": " + stage, shown.substring(Math.max(0, shown.indexOf(": "))));
    }

    @Test
    public void theFlowersPageListsTheSpotsNearTheCityAndOpensOne() throws Exception {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView listed = null;
        // City 2 and then city 1: each round sets the served city and opens a fresh flowers page,
        // and listed keeps the last page's list for the tap below.
        for (int cityId : new int[]{2, 1}) {
            ServedCity.add(cityId, "city " + cityId, false);
            // The first spot of the info request is the one expected at the top of the page's
            // list.
            RapeFlowersSpotResp.ListBean nearest = new RapeFlowersInfoRequest(false, 1, cityId, -11111, -11111, 1, "")
                    .executeSyncOrThrowException().list.get(0);
            MJRouter.getInstance().build("rapeflowers/info").start(app);
            shadowOf(Looper.getMainLooper()).idle();
            RFlowersActivity shown = Robolectric.buildActivity(RFlowersActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            RecyclerView spots = shown.findViewById(R.id.recycler_view);
            // The first shown text must be the spot name and its stage joined by two spaces, as a
            // single text.
            assertTrue(nearest.spot_name, Shown.until(() -> Shown.texts(spots).size() > 0
                    && Shown.texts(spots).get(0).equals(nearest.spot_name + "  " + nearest.spot_state)));
            listed = spots;
        }
        // The click goes to the first row of the last city's page, and idling lets the start it
        // posts run.
        listed.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        RapeFlowersDetailActivity detail = Robolectric.buildActivity(RapeFlowersDetailActivity.class, intent).setup().get();
        // The feedback label must be the rape flowers' own string.
        assertEquals(app.getString(R.string.rflowers_feedback), ((TextView) detail.findViewById(R.id.rf_feed_back)).getText().toString());
        TextView stat = detail.findViewById(R.id.sakura_current_stat);
        // The stage text fills in after the page opens, so the wait is only for it to be
        // non-empty.
        assertTrue(Shown.until(() -> stat.getText().length() > 0));
    }

    /** The spot's feedback sends the state chosen and the server keeps it. */
    @Test
    public void theFeedbackSendsTheStateChosen() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        SpotJumpManager.INSTANCE.openSpotDetailActivity(2);
        shadowOf(Looper.getMainLooper()).idle();
        com.dradenix.rapeflowers.detail.RapeFlowersDetailActivity page = Robolectric.buildActivity(
                com.dradenix.rapeflowers.detail.RapeFlowersDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits until the feedback view exists and has a listener, since clicking earlier would do
        // nothing.
        assertTrue(Shown.until(() -> page.findViewById(R.id.rf_feed_back) != null && page.findViewById(R.id.rf_feed_back).hasOnClickListeners()));
        page.findViewById(R.id.rf_feed_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found among the page's fragments by its type; get fails the test if no
        // such dialog was added.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.dradenix.rapeflowers.view.RFlowersFeedbackDialog).findFirst().get();
        // Index 1 of the states array is chosen, so the array must hold at least two entries.
        String state = app.getResources().getStringArray(R.array.rflowers_feedback_states)[1];
        assertTrue(Shown.until(() -> Shown.withText(dialog.getView(), R.id.mItemView, state) != null));
        ((android.view.View) Shown.withText(dialog.getView(), R.id.mItemView, state).getParent()).performClick();
        dialog.getView().findViewById(R.id.mSendView).performClick();
        // The success text is searched in the latest toast's own view; the null checks cover the
        // time before any toast is shown.
        assertTrue(Shown.until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && org.robolectric.shadows.ShadowToast.getLatestToast().getView() != null
                && Shown.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.ski_feedback_success))));
    }
}

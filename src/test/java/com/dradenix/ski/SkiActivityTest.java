/*
 * Drives the ski pages end to end against LocalServer: the route opens SkiActivity, and province,
 * "more" and resort taps open SkiSpotActivity and SkiDetailsActivity. Expected rows come from the
 * same requests run synchronously in the test. Each opened screen is taken from the intent its
 * opener started and built with Robolectric. Views fill in asynchronously, so every check waits in
 * Shown.until. Taps on the list are spaced more than 500 ms apart to get past the click throttle.
 */
package com.dradenix.ski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.dradenix.http.ski.SkiInfoRequest;
import com.dradenix.http.ski.SkiInfoResp;
import com.dradenix.http.ski.SkiRegionRequest;
import com.dradenix.http.ski.SkiSpotResp;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.redleaves.adapter.SkiInfoNearAdapter;
import com.dradenix.router.MJRouter;
import com.dradenix.ski.view.SkiFeedbackDialog;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The ski page, opened by its route, shows the resorts on its map and lists those nearest the current city first
 * (上海 and 北京 each in their own order); feedback with nothing chosen is refused and a chosen one kept; a province's
 * row opens its resorts and a resort opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SkiActivityTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void listsTheNearestResortsKeepsFeedbackAndOpensAProvinceAndAResort() throws Exception {
        // Installs the app's providers before any request or page is used.
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        SkiActivity page = null;
        SkiInfoResp served = null;
        String first = null;
        // Runs the same page twice, once for city 2 and then for city 1, so the last page built
        // belongs to city 1.
        for (int cityId : new int[]{2, 1}) {
            ServedCity.add(cityId, "city " + cityId, false);
            // The server's answer for this city. Its first entry is the resort the page should
            // list first.
            served = new SkiInfoRequest(false, 1, cityId, -11111, -11111, 1, "").executeSyncOrThrowException();
            // On the first pass first is still null, so any name passes. On the second pass city
            // 1's nearest resort must differ from city 2's, which shows the order follows the
            // city.
            assertNotEquals(first, served.list.get(0).skiing_name);
            first = served.list.get(0).skiing_name;
            MJRouter.getInstance().build("ski/info").start(app);
            shadowOf(Looper.getMainLooper()).idle();
            page = Robolectric.buildActivity(SkiActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            View list = page.findViewById(R.id.recycler_view);
            // An effectively final copy for the lambda, since first is reassigned on each pass.
            String nearest = first;
            assertTrue(nearest, Shown.until(() -> !Shown.texts(list, R.id.mAreaView).isEmpty()
                    && Shown.texts(list, R.id.mAreaView).get(0).equals(nearest)));
        }

        // A final alias of the city 1 page, so the lambdas below can use it.
        SkiActivity shown = page;
        // the map row places the held resorts, then drops its cover
        assertTrue(Shown.until(() -> shown.findViewById(R.id.map_mask) != null && shown.findViewById(R.id.map_mask).getVisibility() == View.GONE));
        // feedback with nothing chosen is refused; with the snow's quality chosen the server keeps it
        androidx.recyclerview.widget.RecyclerView rows = shown.findViewById(R.id.recycler_view);
        // RecyclerView binds only rows near the screen, so the feedback row at the bottom exists
        // only after this scroll.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        assertTrue(Shown.until(() -> shown.findViewById(R.id.mFeedbackView) != null && shown.findViewById(R.id.mFeedbackView).isShown()));
        shown.findViewById(R.id.mFeedbackView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the open dialog among the page's fragments; get() throws if the tap opened none.
        SkiFeedbackDialog dialog = (SkiFeedbackDialog) shown.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SkiFeedbackDialog).findFirst().get();
        dialog.getView().findViewById(R.id.mSendView).performClick();
        assertEquals(shown.getString(R.string.ski_select), ScreenTexts.toast());
        ((View) Shown.withText(dialog.getView(), R.id.mItemView, shown.getString(R.string.ski_sqi_name_1)).getParent()).performClick();
        dialog.getView().findViewById(R.id.mSendView).performClick();
        assertTrue(Shown.until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && Shown.texts(ShadowToast.getLatestToast().getView()).contains(shown.getString(R.string.ski_feedback_success))));
        // Scrolls back up so the province rows are bound again.
        rows.scrollToPosition(0);

        // the first province's row opens its resorts
        SkiInfoResp.AreasBean province = served.areas.get(0);
        View root = shown.findViewById(R.id.recycler_view);
        assertTrue(Shown.until(() -> Shown.withText(root, R.id.mRegionName, province.provinceName) != null));
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        ((View) Shown.withText(root, R.id.mRegionName, province.provinceName).getParent()).performClick();
        // The province tap started SkiSpotActivity, which is built here from the recorded intent.
        SkiSpotActivity spots = Robolectric.buildActivity(SkiSpotActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View spotList = spots.findViewById(R.id.recycler_view);
        assertTrue(Shown.until(() -> !Shown.texts(spotList, R.id.mNameView).isEmpty()));
        String resort = Shown.texts(spotList, R.id.mNameView).get(0);
        // Compares against the server's first resort for that province id.
        assertEquals(new SkiRegionRequest(false, province.provinceId, "").executeSyncOrThrowException().list.get(0).skiing_name, resort);

        // the resort opens its detail
        Thread.sleep(600);
        // Walks up from the name text to the row view that is the RecyclerView's direct child, and
        // clicks that.
        View row = Shown.withText(spotList, R.id.mNameView, resort);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = Robolectric.buildActivity(SkiDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView slopes = detail.findViewById(R.id.ski_detail_slipway);
        // The slope count ends in digits only once the detail has loaded.
        assertTrue(Shown.until(() -> slopes.getText().toString().matches(".*\\d+")));
        assertTrue(ScreenTexts.shows(detail.getWindow().getDecorView(), resort));
    }

    @Test
    public void nearbyListOpensFromMoreAndExtendsBeyond300Km() throws Exception {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        ServedCity.add(1, "city 1", false);
        MJRouter.getInstance().build("ski/info").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Built from the route's intent, as in the first test.
        SkiActivity page = Robolectric.buildActivity(SkiActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = page.findViewById(R.id.recycler_view);
        assertTrue(Shown.until(() -> Shown.withText(root, R.id.mMoreView, page.getString(R.string.more)) != null
                && Shown.withText(root, R.id.mMoreView, page.getString(R.string.more)).isShown()));
        // The "more" tap opens the nearby resort list in SkiSpotActivity.
        Shown.withText(root, R.id.mMoreView, page.getString(R.string.more)).performClick();
        // the nearby list loads with its footer in place (it crashed while the footer was gone)
        SkiSpotActivity spots = Robolectric.buildActivity(SkiSpotActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = spots.findViewById(R.id.recycler_view);
        androidx.recyclerview.widget.RecyclerView.Adapter<?> rows = list.getAdapter();
        String beyond = spots.getString(R.string.ski_spot_outer);
        // Each poll scrolls to the current last row, because the item count changes as data
        // arrives. The footer is bound only when it is on screen.
        assertTrue(Shown.until(() -> {
            list.scrollToPosition(rows.getItemCount() - 1);
            return !Shown.texts(list, R.id.mNameView).isEmpty() && Shown.withText(list, R.id.mMoreView, beyond) != null;
        }));
        // The row count before the beyond-300 km footer is tapped; the footer tap must then add
        // rows.
        int near = rows.getItemCount();
        Shown.withText(list, R.id.mMoreView, beyond).performClick();
        assertTrue(Shown.until(() -> rows.getItemCount() > near));
    }

    @Test
    public void resortListKeepsItsRowsWhenTheScreenTurns() throws Exception {
        LibraryProviders.install();
        ServedCity.add(1, "city 1", false);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the resort list from a plain host activity, so the intent is recorded on that
        // host.
        SkiSpotActivity.start(from, 1, null, true, -11111, -11111);
        // The controller is kept so the activity can be recreated.
        ActivityController<SkiSpotActivity> spots = Robolectric.buildActivity(SkiSpotActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        assertTrue(Shown.until(() -> !Shown.texts(spots.get().findViewById(R.id.recycler_view), R.id.mNameView).isEmpty()));
        // turned, the page reloads into its kept model, whose answer the reload emptied first (this crashed)
        spots.recreate();
        // spots.get() returns the recreated instance, so the lookup inside the lambda reaches the
        // new page.
        assertTrue(Shown.until(() -> !Shown.texts(spots.get().findViewById(R.id.recycler_view), R.id.mNameView).isEmpty()));
    }

    @Test
    public void theNearbyRowShowsTheResortsItWasGivenLast() {
        // Builds the adapter directly, with no page or server behind it.
        SkiInfoNearAdapter near = new SkiInfoNearAdapter(RuntimeEnvironment.getApplication(), 1L, -11111.0, -11111.0);
        near.updateData(new ArrayList<>(Arrays.asList(new SkiSpotResp.ListBean(), new SkiSpotResp.ListBean())));
        near.updateData(new ArrayList<>(Arrays.asList(new SkiSpotResp.ListBean())));
        // One row, not 2+1=3, shows that updateData replaces the earlier list instead of appending
        // to it.
        assertEquals(1, near.getItemCount());
    }
}

/*
 * Drives the rape-flower pages for a user in 上海. Each test opens the flowers page through its
 * route, asks the local server directly for the same spot lists, and compares the names on screen
 * with those replies. The helpers expect an order of calls: openFlowersPage installs the providers
 * and the served city before starting the route. Then open finds a row by its exact text and taps
 * it, and tap waits out the click throttle, climbs to the nearest clickable view and idles the
 * main looper.
 */
package com.dradenix.rapeflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dradenix.http.rapeflowers.RapeFlowersInfoRequest;
import com.dradenix.http.rapeflowers.RapeFlowersInfoResp;
import com.dradenix.http.rapeflowers.RapeFlowersNearbyRequest;
import com.dradenix.http.rapeflowers.RapeFlowersRegionRequest;
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.rapeflowers.detail.RapeFlowersDetailActivity;
import com.dradenix.router.MJRouter;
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
import org.robolectric.annotation.Config;

/**
 * From the rape-flower page of 上海, "more" lists the spots within 300 km under their label, then, tapped, those beyond
 * under theirs; a province lists its spots, and a spot opens its page. The page's map marks the spots.
 */
@RunWith(RobolectricTestRunner.class)
public class RapeFlowersSpotListActivityTest {

    @After
    public void stopServer() {
        // Stops the server after each test so one case's state does not reach the next.
        LocalServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void nearbyAndProvinceSpotsOpenFromTheFlowersPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RFlowersActivity page = openFlowersPage(app);
        View rows = page.findViewById(R.id.recycler_view);
        String more = app.getString(R.string.rflowers_more_nearby);
        // Shown.until polls until the condition holds; the "more" row exists only once the page
        // has loaded, so open would otherwise find no row.
        assertTrue(Shown.until(() -> Shown.texts(rows).contains(more)));

        RapeFlowersSpotListActivity nearby = open(app, rows, more);
        View list = nearby.findViewById(R.id.recycler_view);
        // Page 1 of the nearby request gives the expected names, in server order, for the first
        // section of the list.
        List<String> names = names(new RapeFlowersNearbyRequest(false, 2, 2, -11111, -11111, 1, ""));
        String beyond = app.getString(R.string.rflowers_spot_more);
        assertTrue(Shown.until(() -> Shown.texts(list).contains(beyond)));
        // The first text of the list is the inner section's label, so the near spots follow it.
        assertEquals(app.getString(R.string.rapeflowers_spot_inner), Shown.texts(list).get(0));
        assertEquals(names, Shown.texts(list, R.id.mNameView));
        // Tapping the "beyond" row brings page 2 of the same request; the wait below ends as soon
        // as the first far name is shown.
        tap(Shown.withText(list, R.id.mMoreView, beyond));
        List<String> far = names(new RapeFlowersNearbyRequest(false, 2, 2, -11111, -11111, 2, ""));
        assertTrue(Shown.until(() -> Shown.texts(list, R.id.mNameView).contains(far.get(0))));
        // the rows laid out on the screen: the near ones, the label, then those beyond
        names.addAll(far);
        List<String> shown = Shown.texts(list, R.id.mNameView);
        // Only rows the list has laid out are compared, so the expected list is cut to the shown
        // count: with 8 names expected and 6 rows laid out, the first 6 must match.
        assertEquals(names.subList(0, shown.size()), shown);
        assertTrue(Shown.texts(list).contains(app.getString(R.string.rapeflowers_spot_outer)));

        // The first area of the info request picks the province row; its row text is built with
        // the same rflowers_area format from the name and count, so open can match it exactly.
        RapeFlowersInfoResp.AreasBean province = new RapeFlowersInfoRequest(false, 1, 2, -11111, -11111, 1, "")
                .executeSyncOrThrowException().areas.get(0);
        RapeFlowersSpotListActivity region = open(app, rows, app.getString(R.string.rflowers_area, province.provinceName, province.num));
        View spots = region.findViewById(R.id.recycler_view);
        List<String> inProvince = names(new RapeFlowersRegionRequest(false, province.provinceId, ""));
        // Here the whole name list must equal the region request's, not only a prefix.
        assertTrue(Shown.until(() -> Shown.texts(spots, R.id.mNameView).equals(inProvince)));
        tap(Shown.withText(spots, R.id.mNameView, inProvince.get(0)));
        // Tapping a spot's name must start the detail page; only the started intent is checked,
        // and the page itself is not built.
        assertEquals(RapeFlowersDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** the rape-flower page's map places a marker for each held spot (those near 上海 and those beyond) */
    @Test
    public void theMapPlacesTheSpots() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RFlowersActivity page = openFlowersPage(app);
        // The expected markers are both pages of the nearby request together.
        List<String> spots = names(new RapeFlowersNearbyRequest(false, 2, 2, -11111, -11111, 1, ""));
        spots.addAll(names(new RapeFlowersNearbyRequest(false, 2, 2, -11111, -11111, 2, "")));
        MapView map = page.findViewById(R.id.ski_map);
        assertTrue(spots.toString(), Shown.until(() -> {
            List<String> marked = new ArrayList<>();
            // Marker titles are collected afresh on every poll, so markers placed between polls
            // are counted.
            for (Marker marker : map.getMap().getMapScreenMarkers()) {
                marked.add(marker.getTitle());
            }
            return marked.containsAll(spots);
        }));
        // Once the spots are marked, the map's mask must be gone.
        assertEquals(View.GONE, page.findViewById(R.id.map_mask).getVisibility());
    }

    /** taps the row of the flowers page with this text and opens the spot list it starts */
    private static RapeFlowersSpotListActivity open(Application app, View rows, String text) throws InterruptedException {
        View row = null;
        // Every child is checked, and the last one whose text equals the given text is kept; if
        // none matches, row stays null.
        for (int i = 0; i < ((ViewGroup) rows).getChildCount(); i++) {
            View child = ((ViewGroup) rows).getChildAt(i);
            // Each child is cast to TextView, so every child of the page's list must be one.
            row = text.contentEquals(((TextView) child).getText()) ? child : row;
        }
        tap(row);
        // The tap starts the list through the application, so the started intent is read from the
        // application's shadow and its target is checked before the activity is built.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RapeFlowersSpotListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RapeFlowersSpotListActivity.class, intent).setup().get();
    }

    /** a finger's tap on the view or the row that holds it (Utils.canClick ignores taps within 500 ms of the last one) */
    private static void tap(View view) throws InterruptedException {
        // Sleeping past the 500 ms window means taps made one after another each count.
        Thread.sleep(600);
        // Walks up the parent chain to the first view with a click listener, so a tap on a text
        // inside a row reaches the row's handler.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs what the click posted to the main looper, including any activity start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(com.dradenix.http.rapeflowers.RapeFlowersBaseRequest<RapeFlowersSpotResp> request) throws Exception {
        List<String> names = new ArrayList<>();
        // Names keep the server's order, which the assertions compare against.
        for (RapeFlowersSpotResp.ListBean spot : request.executeSyncOrThrowException().list) {
            names.add(spot.spot_name);
        }
        return names;
    }

    /** The rape-flower page as its route opens it, for a user in 上海. */
    private static RFlowersActivity openFlowersPage(Application app) throws Exception {
        // The providers and the served city with id 2 are set before the route starts, so the page
        // opens for 上海.
        LibraryProviders.install();
        ServedCity.add(2, "上海", false);
        MJRouter.getInstance().build("rapeflowers/info").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(RFlowersActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}

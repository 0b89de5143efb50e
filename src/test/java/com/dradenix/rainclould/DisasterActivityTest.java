/*
 * Drives the disaster map under Robolectric with the local server and a signed-in user. The first
 * test reaches the map by route and taps: the precise forecast, then its city manager, then the
 * add-city footer. It compares the map's marker titles with the titles from GetDisasterListRequest
 * and taps the map twice, once to add a reminder and once to repeat it. The second test opens the
 * map directly, removes the active network and taps. The helpers open whichever activity was last
 * started and collect markers by walking the view tree down to each MapView.
 */
package com.dradenix.rainclould;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dradenix.http.rainclould.GetDisasterListRequest;
import com.dradenix.http.rainclould.GetRemindCityListRequest;
import com.dradenix.http.rainclould.entity.DisasterListResult;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The disaster map, reached from the precise forecast's followed cities (their "add city" footer), marks the
 * disasters that the server lists with their type buttons, and a map tap keeps the tapped city's reminder, a second
 * tap there being a repeat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DisasterActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void mapFromThePreciseForecastMarksTheDisastersAndKeepsAReminder() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138038");
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("member/precise_cast").start(app);
        // Each step only records a started intent, and next builds the activity from it.
        Activity forecast = next(app);
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        forecast.findViewById(R.id.iv_city_manager).performClick();
        Activity cities = next(app);
        StartFlowTest.clickText(cities.getWindow().getDecorView(), app.getString(R.string.add_city));
        DisasterActivity map = (DisasterActivity) next(app);
        View root = map.getWindow().getDecorView();

        DisasterListResult served = new GetDisasterListRequest().executeSyncOrThrowException();
        Set<String> titles = new HashSet<>();
        for (DisasterListResult.Disaster disaster : served.msgs) {
            titles.add(disaster.title);
        }
        // An empty server list leaves no marks to wait for, so the no-disaster view and its text
        // are checked instead.
        if (titles.isEmpty()) {
            ScreenTexts.waitFor(() -> root.findViewById(R.id.vNoDisaster).isShown());
            assertTrue(Shown.texts(root).contains(app.getString(R.string.disaster_none)));
        } else {
            // Titles are compared as sets, so the order of msgs and any repeated titles in it do
            // not matter.
            ScreenTexts.waitFor(() -> markerTitles(root).equals(titles));
            assertEquals(titles, markerTitles(root));
            for (DisasterListResult.Disaster disaster : served.msgs) {
                // disaster.type indexes this array: 1 to 4 pick that type's button view, index 0
                // holds 0 rather than a view id, and any other type throws
                // ArrayIndexOutOfBoundsException.
                int button = new int[]{0, R.id.vTyphoon, R.id.vEarthquake, R.id.vBore, R.id.vOther}[disaster.type];
                assertTrue(disaster.title, root.findViewById(button).isShown());
            }
        }

        // a tap in Shanghai keeps its reminder, a mark on the map
        int marks = markerTitles(root).size();
        // onMapClick is called directly rather than through a touch on the map view.
        map.onMapClick(new LatLng(31.25, 121.50));
        ScreenTexts.waitFor(() -> app.getString(R.string.disaster_remind_added).equals(ScreenTexts.toast()));
        assertEquals(app.getString(R.string.disaster_remind_added), ScreenTexts.toast());
        // The first reminder on the server must carry city_id 2, the id the test expects for the
        // tapped city.
        assertEquals(2L, new GetRemindCityListRequest().executeSyncOrThrowException().scene_remind_list.get(0).city_id);
        assertEquals(marks + 1, markers(root).size());
        // A point a few hundredths of a degree away lands in the same city, so the server reports
        // a repeat and its list stays at one entry.
        map.onMapClick(new LatLng(31.20, 121.40));
        ScreenTexts.waitFor(() -> app.getString(R.string.disaster_remind_repeat).equals(ScreenTexts.toast()));
        assertEquals(app.getString(R.string.disaster_remind_repeat), ScreenTexts.toast());
        assertEquals(1, new GetRemindCityListRequest().executeSyncOrThrowException().scene_remind_list.size());
    }

    /** Offline, a map tap says that the network failed, and the disasters' marks stay. */
    @Test
    public void anOfflineTapSaysTheNetworkFailedAndKeepsTheDisasters() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SignedInUser.signIn("13800138038");
        Application app = RuntimeEnvironment.getApplication();
        DisasterActivity map = ScreenTexts.open(DisasterActivity.class, new Intent(app, DisasterActivity.class));
        View root = map.getWindow().getDecorView();
        Set<String> titles = new HashSet<>();
        for (DisasterListResult.Disaster disaster : new GetDisasterListRequest().executeSyncOrThrowException().msgs) {
            titles.add(disaster.title);
        }
        ScreenTexts.waitFor(() -> markerTitles(root).equals(titles));

        // Clearing the active network info makes the tap's request fail, and the disaster marks
        // must be left as they were.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        map.onMapClick(new LatLng(31.25, 121.50));
        ScreenTexts.settle();
        assertEquals(app.getString(R.string.network_exception), ScreenTexts.toast());
        assertEquals(titles, markerTitles(root));
    }

    /** Opens the activity that the last step started. */
    private static Activity next(Application app) {
        // Idles the main looper so that a posted start lands, takes the next started intent, and
        // builds its activity class from the component name.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return ScreenTexts.open(intentClass(intent), intent);
    }

    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            // A component name that is not on the test classpath becomes an AssertionError.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search: a MapView adds its on-screen markers and is not searched any further,
     * any other ViewGroup adds its children's markers, and a plain View adds none.
     */
    private static java.util.List<Marker> markers(View view) {
        if (view instanceof MapView) {
            return ((MapView) view).getMap().getMapScreenMarkers();
        }
        java.util.List<Marker> found = new java.util.ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(markers(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** the titles of the map's disaster marks (a reminder's mark has none) */
    private static Set<String> markerTitles(View root) {
        Set<String> titles = new HashSet<>();
        for (Marker marker : markers(root)) {
            // Untitled markers are skipped, which leaves the reminder marks out of the set.
            if (marker.getTitle() != null) {
                titles.add(marker.getTitle());
            }
        }
        return titles;
    }
}

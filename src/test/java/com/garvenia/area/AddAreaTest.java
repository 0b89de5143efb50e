/*
 * Robolectric tests of the add-city screen: back without a city, a duplicate tap, hot-city cell
 * size and contrast, the search box above the grid, server hot cities, and the "my location" flow.
 * setUp installs the library providers, resets state with FreshProcess and marks the agreement
 * accepted, and tearDown resets again. open() builds AddAreaActivity and advances the main looper
 * one second. Tests that need the network start LocalServer and stop it in finally, so a failed
 * assertion still stops it. onScreen turns a view into a screen rectangle for comparing positions.
 */
package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.SettingPrefer;
import example.server.LocalServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rules of the add-city screen: back is refused without a city; a city already in the list is not added again; the
 * search box leaves the hot cities free.
 * "My location" ends with the location client's answer, not the page's timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AddAreaTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Before
    public void setUp() {
        LibraryProviders.install();
        FreshProcess.reset();
        // With the agreement flag set, the screen can be built without its consent step.
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
    }

    @Test
    public void backIsRefusedUntilACityExists() {
        AddAreaActivity activity = open();
        // The back key-up goes straight to the activity. With no city in the list it must stay
        // open and show the add-one-city toast.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_add_one_city), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCityInTheListIsNotAddedTwice() {
        // City 1 is stored and made current first, so tapping its hot-city cell hits the duplicate
        // rule.
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 1;
        MJAreaManager.addAreaSetCurrent(beijing);
        AddAreaActivity activity = open();
        StartFlowTest.clickText(activity.getWindow().getDecorView(), "北京");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_city_same_city), ShadowToast.getTextOfLatestToast());
        // Still one area, so the refused tap stored nothing.
        assertEquals(1, MJAreaManager.getAllAreas().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void myLocationEndsThroughTheLocationClientsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions for the device fixes, plus network permissions for the location
        // client and LocalServer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        LocalServer.start();
        try {
            // the device's own fixes; it has no SIM and no Wi-Fi in reach
            LocationManager device = app.getSystemService(LocationManager.class);
            // The same fix is given to both the GPS and network providers, stamped with the
            // current wall and elapsed-realtime clocks.
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = new Location(provider);
                fix.setLatitude(31.23);
                fix.setLongitude(121.47);
                fix.setAccuracy(20);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(device).simulateLocation(fix);
            }
            AddAreaActivity activity = open();
            StartFlowTest.clickText(activity.getWindow().getDecorView(), app.getString(R.string.location));
            shadowOf(Looper.getMainLooper()).idle();
            Dialog locating = ShadowDialog.getLatestDialog();
            // The locating dialog must be up before waiting, otherwise the loop below would end at
            // once and prove nothing.
            assertTrue(locating.isShowing());
            // the location client runs on its own threads (and its service's): the clock goes with them
            long start = SystemClock.uptimeMillis();
            // idleFor advances Robolectric's SystemClock, so each round moves uptime 100 ms: at
            // most 340 rounds, about 17 s of real sleep. Stopping at 34 s keeps the wait under the
            // page's 35 s timeout, so only the client's answer can close the dialog.
            while (locating.isShowing() && SystemClock.uptimeMillis() - start < 34000) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertFalse("still locating when the page's 35 s timeout comes", locating.isShowing());
            // the client's answer (network locating failed, code 13) went through the cell fallback to the
            // app's own message for it: the dialog that asks to open the location service
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.open_location_positive));
            // it says what it asks, its button across the dialog
            View asking = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(Shown.texts(asking).toString(), Shown.texts(asking).contains(app.getString(R.string.open_location_tip)));
            View turnOn = asking.findViewById(R.id.open_location_positive);
            Drawn.assertDrawn(turnOn);
            // The button must span more than half the screen width, for example more than 360 px
            // on a 720 px screen.
            assertTrue(turnOn.getWidth() + " px", turnOn.getWidth() > app.getResources().getDisplayMetrics().widthPixels / 2);
            // Runs 40 s, past the page's 35 s timeout. A late timeout would show a toast or store
            // a location area, and both are asserted absent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
            assertNull(ShadowToast.getTextOfLatestToast());
            assertNull(MJAreaManager.getLocationArea());
        } finally {
            LocalServer.stop();
        }
    }

    /** A hot city's cell is tall enough to tap (it was 24 dp), and a city already added reads on its cell (blue had been on dark orange). */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void hotCityCellsAreTallAndAnAddedOneReads() {
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 1;
        MJAreaManager.addAreaSetCurrent(beijing);
        AddAreaActivity activity = open();
        TextView added = (TextView) Shown.withText(activity.getWindow().getDecorView(), R.id.griditem_city_name, "北京");
        View cell = (View) added.getParent();
        // 36 dp in pixels is 36 times the density; at density 2 the cell must be at least 72 px
        // tall.
        assertTrue(cell.getHeight() + " px", cell.getHeight() >= 36 * activity.getResources().getDisplayMetrics().density);
        // The added city's name must keep a contrast ratio of at least 2.5 against what is drawn
        // behind it.
        assertTrue(Drawn.contrastBehind(added) >= 2.5);
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void searchBoxSitsAboveTheHotCities() {
        AddAreaActivity activity = open();
        Rect search = onScreen(activity.findViewById(R.id.ll_search_city));
        Rect firstRow = onScreen(activity.findViewById(R.id.GridDefaultCity));
        assertTrue(search.height() > 0);
        // The search box's bottom edge must not reach below the top of the hot-city grid.
        assertTrue(search + " over " + firstRow, search.bottom <= firstRow.top);
    }

    /** The hot cities are the server's (its held cities in three groups), 西安 among them, which the built-in list lacks. */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void theHotCitiesAreTheServers() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        LocalServer.start();
        try {
            // none fetched yet today
            SettingPrefer.getInstance().setHotCityTime(0);
            CityManager.instance().request();
            // Polls the city list until the server's hot cities include 西安, before the screen is
            // built from that list.
            ScreenTexts.waitFor(() -> {
                for (CityItemRecord city : CityManager.instance().getCitys()) {
                    if ("西安".equals(city.cityName)) {
                        return true;
                    }
                }
                return false;
            });
            AddAreaActivity activity = open();
            assertTrue(Shown.texts(activity.findViewById(R.id.GridDefaultCity)).toString(),
                    Shown.texts(activity.findViewById(R.id.GridDefaultCity)).contains("西安"));
        } finally {
            LocalServer.stop();
        }
    }

    /**
     * The view's position on screen plus its measured size.
     */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static AddAreaActivity open() {
        AddAreaActivity activity = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        // One second of main-looper time lets posted layout and data work run before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }
}

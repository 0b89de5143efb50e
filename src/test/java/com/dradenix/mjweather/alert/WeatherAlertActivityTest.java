/*
 * Robolectric tests of weather warnings for cities with ids 1 to 13, each added with
 * ServedCity.add and its AlertList read back through WeatherProvider. The first test checks every
 * warning's time window, icon and wording, then opens the alert page of the first warned and the
 * first calm city. The second pins the server clock to WARNED_DAY and follows one warning from the
 * weather tab to the alert page and its detail. The third compares the page's defence guide with
 * what AlertOperateRequest returns. open() reaches the page through the router, and the @After
 * method stops the server and resets FreshProcess between tests.
 */
package com.dradenix.mjweather.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AlertDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.FreshProcess;
import example.server.LocalServer;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The weather of each city carries the warnings its computed weather warrants, each in force
 * now and with a known kind; the alert page of a warned city lists its warnings, that of a calm
 * city shows that all have expired. A warning reads on the weather tab, on the alert page it opens
 * and in its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherAlertActivityTest {
    /** a moment when four held cities have warnings in force (天津 the first) */
    private static final String WARNED_DAY = "2027-01-17T12:00";

    /**
     * Runs after each test, a failed one included, so the next test begins with the server stopped
     * and FreshProcess reset.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
        FreshProcess.reset();
    }

    @Test
    public void theAlertPageListsTheWarningsOfTheCurrentCity() throws Exception {
        LibraryProviders.install();
        AreaInfo warned = null;
        AreaInfo calm = null;
        // Each id from 1 to 13 is added with its weather; the loop never stops early, so every
        // city's warnings are checked.
        for (int id = 1; id <= 13; id++) {
            AreaInfo city = ServedCity.add(id, "city " + id, true);
            List<AlertList.Alert> alerts = WeatherProvider.getInstance().getWeather(city).mDetail.mAlertList.mAlert;
            for (AlertList.Alert alert : alerts) {
                // now is read per alert; the window is half-open: a warning published at now
                // counts, one whose relive time equals now does not.
                long now = System.currentTimeMillis();
                assertTrue(alert.mName, alert.mPublishTime <= now && now < alert.mReliveTime);
                // mIcon must parse as an int, or parseInt throws and fails the test; the parsed
                // code must map to an icon other than alertdef_na.
                assertNotEquals(alert.mName, R.drawable.alertdef_na, new AlertDrawable(Integer.parseInt(alert.mIcon)).getAlertIconRes());
                assertTrue(alert.mName, alert.mName.endsWith("预警") && alert.mContent.contains(alert.mName));
            }
            // Keeps the first city with warnings and the first without; once either is set, its
            // ternary returns the saved value.
            warned = warned == null && !alerts.isEmpty() ? city : warned;
            calm = calm == null && alerts.isEmpty() ? city : calm;
        }
        // A calm city is required, but a warned one is not, so the warned page is checked only
        // when one turned up.
        assertNotNull("every city has warnings", calm);

        if (warned != null) {
            List<AlertList.Alert> alerts = WeatherProvider.getInstance().getWeather(warned).mDetail.mAlertList.mAlert;
            WeatherAlertActivity page = open(warned);
            Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(alerts.get(0).mName));
            assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(),
                    Shown.texts(page.getWindow().getDecorView()).contains(alerts.get(0).mName));
            // One pager page per warning: the adapter's count must equal the size of the alert
            // list.
            assertEquals(alerts.size(), ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.warn_viewpager)).getAdapter().getCount());
        }

        WeatherAlertActivity page = open(calm);
        String expired = RuntimeEnvironment.getApplication().getString(R.string.all_alert_outdate);
        Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(expired));
        assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(), Shown.texts(page.getWindow().getDecorView()).contains(expired));
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void aWarningReadsOnTheWeatherTabOnTheAlertPageAndInItsDetail() throws Exception {
        LibraryProviders.install();
        FreshProcess.reset();
        // The server clock is set before any city is added, so every city's weather is computed
        // for that moment.
        LocalServer.setTime(WARNED_DAY);
        AreaInfo warned = null;
        // Stops at the first warned city; each calm one before it is deleted and later ids are
        // never added, so the warned city is the only one this loop leaves.
        for (int id = 1; id <= 13 && warned == null; id++) {
            AreaInfo city = ServedCity.add(id, "city " + id, true);
            if (WeatherProvider.getInstance().getWeather(city).mDetail.mAlertList.mAlert.isEmpty()) {
                MJAreaManager.deleteArea(city);
            } else {
                warned = city;
            }
        }
        assertNotNull("no city has a warning", warned);
        AlertList.Alert alert = WeatherProvider.getInstance().getWeather(warned).mDetail.mAlertList.mAlert.get(0);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper three seconds, running the tasks posted with delays within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // on the weather tab: the warning's name in a small block beside the air quality
        View warning = Drawn.whenShown(main.getWindow().getDecorView(), R.id.main_condition_warn);
        TextView name = warning.findViewById(R.id.main_condition_warn_text);
        // The tab shows the warning's icon description, which is checked rather than its name.
        assertEquals(alert.mIconDesc, String.valueOf(name.getText()));
        Drawn.assertDrawn(name);
        // A small block: under 60 px high, with the height as the failure message.
        assertTrue(warning.getHeight() + " px", warning.getHeight() < 60);

        warning.performClick();
        // The click only records its Intent; the alert page is then built from that Intent here.
        Intent list = shadowOf(main).getNextStartedActivity();
        WeatherAlertActivity page = Robolectric.buildActivity(WeatherAlertActivity.class, list).setup().get();
        Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(alert.mName));
        for (int id : new int[] {R.id.tv_alert_icon_title, R.id.tv_alert_content}) {
            // The title view is matched against the warning's name and the content view against
            // its full content.
            TextView text = (TextView) Shown.withText(page.getWindow().getDecorView(), id,
                    id == R.id.tv_alert_icon_title ? alert.mName : alert.mContent);
            assertNotNull(text);
            Drawn.assertDrawn(text);
            // light on the page's dark scene
            assertTrue(Integer.toHexString(text.getCurrentTextColor()), Color.luminance(text.getCurrentTextColor()) > 0.5f);
        }

        // the whole of a warning, as its cut text opens it
        AlertDetailActivity detail = Robolectric.buildActivity(AlertDetailActivity.class,
                new Intent(page, AlertDetailActivity.class).putExtra("alert", alert)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.tv_detail_icon_title, R.id.tv_detail_content}) {
            TextView text = detail.findViewById(id);
            Drawn.assertDrawn(text);
            // Luminance runs from 0 for black to 1 for white, so above 0.5 means a light text
            // colour.
            assertTrue(Color.luminance(text.getCurrentTextColor()) > 0.5f);
        }
        // The detail must show the warning's whole content, unshortened.
        assertEquals(alert.mContent, String.valueOf(((TextView) detail.findViewById(R.id.tv_detail_content)).getText()));
    }

    /**
     * A warning's page shows its protection guide among its defence items, as the operation list serves it: its picture at
     * the 96x96 the list names, the item (icon and words) a short row of the screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aWarningShowsItsOperationItem() throws Exception {
        LibraryProviders.install();
        // Same clock as the previous test, but calm cities are kept here, since only the first
        // warned one is used.
        LocalServer.setTime(WARNED_DAY);
        AreaInfo warned = null;
        for (int id = 1; id <= 13 && warned == null; id++) {
            AreaInfo city = ServedCity.add(id, "city " + id, true);
            // A calm city leaves warned null and the loop goes on; the first warned city ends it.
            warned = WeatherProvider.getInstance().getWeather(city).mDetail.mAlertList.mAlert.isEmpty() ? null : city;
        }
        assertNotNull("no city has a warning", warned);
        AlertList.Alert alert = WeatherProvider.getInstance().getWeather(warned).mDetail.mAlertList.mAlert.get(0);
        // Fetches the operation list for the warning's type id synchronously, throwing on failure;
        // the first item's title plus " >" is the text its row should show.
        String item = new com.dradenix.http.weather.AlertOperateRequest(String.valueOf(alert.mAlertTypeId))
                .executeSyncOrThrowException().operateList.get(0).title + " >";
        WeatherAlertActivity page = open(warned);
        assertTrue(item, Shown.until(() -> Shown.texts(page.findViewById(R.id.gv_alert_defense_guides)).contains(item)));
        // The title view holding that text is found, and its parent is the row with icon and
        // words.
        View row = (View) Shown.withText(page.findViewById(R.id.gv_alert_defense_guides), R.id.tv_weather_alert_guide_icon_title, item).getParent();
        android.widget.ImageView icon = row.findViewById(R.id.iv_weather_alert_guide_icon_image);
        // Waits until the icon has loaded with an intrinsic width of 96, the size the list names.
        assertTrue(Shown.until(() -> icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() == 96));
        // The row must have a height, and that height must be under a quarter of the decor view's
        // height.
        assertTrue(row.getHeight() + " px", row.getHeight() > 0 && row.getHeight() < page.getWindow().getDecorView().getHeight() / 4);
    }

    /** The alert page of the city, opened by its route as the weather tab's alert entry does. */
    private static WeatherAlertActivity open(AreaInfo city) {
        // The route built below names no city, so the city is made current first.
        MJAreaManager.setCurrentArea(city);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("weather/alert").start(app);
        // Idles the looper so the router's start reaches the shadow application, from which the
        // started Intent is then taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric only records the Intent, so the page is built from it here through setup().
        return Robolectric.buildActivity(WeatherAlertActivity.class, intent).setup().get();
    }
}

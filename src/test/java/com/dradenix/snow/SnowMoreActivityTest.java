/*
 * Checks the snow screens against values read from the local server. Each test fetches the same
 * data with a synchronous request, formats the expected text with the app's strings, and waits
 * until the page shows it. SnowMoreActivity is opened through its static start on a plain caller
 * activity, and the snow record page through the router. In both cases the activity is built from
 * the intent recorded on a shadow. The curve test sets three days of data on the curve view and
 * checks the width it then takes.
 */
package com.dradenix.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.dradenix.http.snow.SnowMoreDetailRequest;
import com.dradenix.http.snow.SnowPageInfoRequest;
import com.dradenix.http.snow.bean.SnowRecordInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The snow record of a city, opened as its "more" link opens it, shows the depth the server computes from the city's snow and
 * thaw; the snow page, opened by its route, shows that record for the current city, 北京 and then 上海.
 */
@RunWith(RobolectricTestRunner.class)
public class SnowMoreActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheServedSnowDepthOfTheCity() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records the intent on caller; the activity is built from that intent on the
        // next lines.
        SnowMoreActivity.start(caller, 1, "Beijing");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SnowMoreActivity activity = Robolectric.buildActivity(SnowMoreActivity.class, intent).setup().get();

        // The expected depth comes from the same request the page makes, so the test follows
        // whatever the server computes.
        double depth = new SnowMoreDetailRequest(1).executeSyncOrThrowException().cityinfo.snow_depth;
        String expected = app.getString(R.string.snow_deep_detail, centimetres(depth));
        String shown = "";
        // Polls up to 100 times, each time sleeping 100 ms of real time and advancing the looper
        // by 100 ms, about ten seconds in all. It stops as soon as the text matches; a missing
        // view counts as empty text.
        for (int i = 0; i < 100 && !shown.equals(expected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView thick = activity.findViewById(R.id.mThickView);
            shown = thick == null ? "" : String.valueOf(thick.getText());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void theSnowPageShowsTheRecordOfTheCurrentCity() throws Exception {
        LibraryProviders.install();
        Application app = RuntimeEnvironment.getApplication();
        // Runs once for city 1 and once for city 2. Each pass adds that city and opens a fresh
        // record page through the router.
        for (int cityId : new int[]{1, 2}) {
            ServedCity.add(cityId, "city " + cityId, false);
            // Reads the city name and depth that the server gives for the page's own request.
            SnowRecordInfo.CityInfoBean served = new SnowPageInfoRequest(cityId).executeSyncOrThrowException().cityinfo;
            MJRouter.getInstance().build("snow/info").start(app);
            shadowOf(Looper.getMainLooper()).idle();
            SnowRecordActivity page = Robolectric.buildActivity(SnowRecordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // The title joins the city name and the snow record string with one space; the depth
            // line is formatted as in the first test.
            assertTrue(served.city_name, Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).containsAll(Arrays.asList(
                    served.city_name + " " + app.getString(R.string.snow_record), app.getString(R.string.snow_deep_detail, centimetres(served.snow_depth))))));
        }
    }

    /** The city's snow curve, laid out with the served days, takes the width of the days it is given next. */
    @Test
    public void theSnowCurveTakesTheWidthOfItsNextDays() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SnowMoreActivity.start(caller, 1, "Beijing");
        SnowMoreActivity activity = Robolectric.buildActivity(SnowMoreActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Waits until the curve view exists and has been laid out with a non-zero width.
        assertTrue(Shown.until(() -> {
            android.view.View curve = activity.findViewById(R.id.mCurveView);
            return curve != null && curve.getWidth() > 0;
        }));
        com.dradenix.snow.view.SnowCurveView curve = activity.findViewById(R.id.mCurveView);
        java.util.List<SnowRecordInfo.HistoriesBean> days = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SnowRecordInfo.HistoriesBean day = new SnowRecordInfo.HistoriesBean();
            day.snow_depth = 5 + i;
            // The days lie 3, 2 and 1 days before now, in rising time order, with depths 5, 6 and
            // 7.
            day.pb_time = System.currentTimeMillis() - (3 - i) * 86_400_000L;
            days.add(day);
        }
        curve.setData(days);
        // The expected width is 11 dp + 10 dp + 2 × 31 dp, each converted by dp2px; if dp2px maps
        // 1 dp to 1 px, that is 83 px.
        int width = com.dradenix.tool.DeviceTool.dp2px(11) + com.dradenix.tool.DeviceTool.dp2px(10) + 2 * com.dradenix.tool.DeviceTool.dp2px(31);
        assertTrue(Shown.until(() -> curve.getWidth() == width));
        assertEquals(width, curve.getWidth());
    }

    /** A depth as the page writes it: whole centimetres without a fraction. */
    private static String centimetres(double depth) {
        // The cast to long drops any fraction, so the two are equal only for whole values: 12.0
        // gives "12", while 12.5 gives "12.5".
        return depth == (long) depth ? String.valueOf((long) depth) : String.valueOf(depth);
    }
}

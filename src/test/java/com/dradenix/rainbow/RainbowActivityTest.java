/*
 * Builds the expected header text from forecast, report and share requests run directly, then
 * opens the page through its router path and compares what it shows. The forecast rainbows come
 * first and the reports are appended after them, so the first entry of the combined list names the
 * place the header must announce, and an empty list means the no-rainbow text. The qualifier fixes
 * a 360 by 640 dp screen for the layout.
 */
package com.dradenix.rainbow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.http.rainbow.RainbowForecast;
import com.dradenix.http.rainbow.RainbowForecastRequest;
import com.dradenix.http.rainbow.RainbowReportRequest;
import com.dradenix.http.snsforum.RainbowShareRequest;
import com.dradenix.http.snsforum.entity.RainbowShareResult;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.DeviceTool;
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
 * The rainbow page, opened by its route, heads its pictures with the share card's text and the rainbows of the
 * next hours' forecast and the past hours' reports (or its empty row), and lists the rainbow photos below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RainbowActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void showsTheForecastTheShareCardAndThePictures() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        // the header lists the forecast, then the reports of the past hours
        java.util.List<RainbowForecast.Rainbow> rainbows = new java.util.ArrayList<>(new RainbowForecastRequest().executeSyncOrThrowException().rainbows);
        rainbows.addAll(new RainbowReportRequest().executeSyncOrThrowException().rainbows);
        RainbowShareResult share = new RainbowShareRequest().executeSyncOrThrowException();
        // Under Robolectric the route only records a started intent; the idle lets that start
        // land, and the activity is then built from the intent by hand.
        MJRouter.getInstance().build("rainbow/rainbow").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        RainbowActivity page = Robolectric.buildActivity(RainbowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        // With a first entry for province P and city C, the expected text is may_have_rainbow
        // formatted with P and then C; with no forecast and no report it is no_rainbow.
        String expected = rainbows.isEmpty() ? DeviceTool.getStringById(R.string.no_rainbow)
                : DeviceTool.getStringById(R.string.may_have_rainbow, rainbows.get(0).province, rainbows.get(0).cityName);
        // The result of Shown.until is itself asserted, with the expected text as the failure
        // message.
        assertTrue(expected, Shown.until(() -> ScreenTexts.shows(root, expected)));
        assertTrue(ScreenTexts.shows(root, DeviceTool.getStringById(R.string.rainbow_forecast_title)));
        // The head title of any one draft on screen is enough; drafted stays false only when none
        // is shown, which includes an empty drafts list.
        boolean drafted = false;
        for (RainbowShareResult.Draft draft : share.drafts) {
            drafted |= ScreenTexts.shows(root, draft.headTitle);
        }
        assertTrue(drafted);
        // the header, the rainbow photos, the footer
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // More than two items means at least one photo row between the header and the footer.
        assertTrue(list.getAdapter().getItemCount() > 2);
    }
}

package com.dradenix.mjweathercorrect.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.wcr.WeatherCorrectRequest;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.SignedInUser;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.ui.WeatherContributionActivity;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A contribution's "View details" lists the signed-in user's reports of the run, newest first, each being checked for
 * its first three hours; another user's list holds only that user's report.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherCorrectDetailActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theDetailsListTheUsersOwnReports() throws Exception {
        LibraryProviders.install();
        // the contribution page reads the located city's weather
        AreaInfo beijing = ServedCity.add(true);
        AreaInfo located = new AreaInfo();
        located.isLocation = true;
        located.cityId = 1;
        located.cityName = "北京";
        MJAreaManager.addArea(located);
        WeatherProvider.getInstance().saveWeather(MJAreaManager.getLocationArea(), WeatherProvider.getInstance().getWeather(beijing));
        SignedInUser.signIn("13800138421");
        report("北京朝阳", 2);
        report("北京海淀", 7);
        assertEquals(Arrays.asList("北京海淀", "北京朝阳"), details());

        SignedInUser.signIn("13800138422");
        report("北京东城", 1);
        assertEquals(Arrays.asList("北京东城"), details());
    }

    /** a report as the pick-weather page sends it, of Beijing's weather (forecast sunny) */
    private static void report(String place, int weather) throws Exception {
        assertTrue(new WeatherCorrectRequest(1, 0, "晴", weather, "", place, 39.9, 116.4, 0, "").executeSyncOrThrowException().OK());
    }

    /** the places of the details that "View details" of the contribution page opens, and each is being checked */
    private static java.util.List<String> details() throws Exception {
        WeatherContributionActivity contribution = Robolectric.buildActivity(WeatherContributionActivity.class).setup().get();
        Thread.sleep(600); // Utils.canClick ignores taps within 500 ms of the last one
        contribution.findViewById(R.id.tv_contri_result).performClick();
        Intent next = shadowOf(contribution).getNextStartedActivity();
        assertEquals(WeatherCorrectDetailActivity.class.getName(), next.getComponent().getClassName());
        WeatherCorrectDetailActivity page = Robolectric.buildActivity(WeatherCorrectDetailActivity.class, next).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_weather_correct_detail);
        ScreenTexts.waitFor(() -> list.getChildCount() > 0);
        assertEquals(list.getChildCount(), Shown.texts(list, R.id.tv_wcd_status).stream()
                .filter(page.getString(R.string.weather_feedback_caculate)::equals).count());
        return Shown.texts(list, R.id.tv_wcd_location);
    }
}

package com.dradenix.mjweather.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AlertDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * F09: the weather of each city carries the warnings its computed weather warrants, each in force
 * now and with a known kind; the alert page of a warned city lists its warnings, that of a calm
 * city shows that all have expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherAlertActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theAlertPageListsTheWarningsOfTheCurrentCity() throws Exception {
        LibraryProviders.install();
        AreaInfo warned = null;
        AreaInfo calm = null;
        for (int id = 1; id <= 13; id++) {
            AreaInfo city = ServedCity.add(id, "city " + id, true);
            List<AlertList.Alert> alerts = WeatherProvider.getInstance().getWeather(city).mDetail.mAlertList.mAlert;
            for (AlertList.Alert alert : alerts) {
                long now = System.currentTimeMillis();
                assertTrue(alert.mName, alert.mPublishTime <= now && now < alert.mReliveTime);
                assertNotEquals(alert.mName, R.drawable.alertdef_na, new AlertDrawable(Integer.parseInt(alert.mIcon)).getAlertIconRes());
                assertTrue(alert.mName, alert.mName.endsWith("预警") && alert.mContent.contains(alert.mName));
            }
            warned = warned == null && !alerts.isEmpty() ? city : warned;
            calm = calm == null && alerts.isEmpty() ? city : calm;
        }
        assertNotNull("every city has warnings", calm);

        if (warned != null) {
            List<AlertList.Alert> alerts = WeatherProvider.getInstance().getWeather(warned).mDetail.mAlertList.mAlert;
            WeatherAlertActivity page = open(warned);
            Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(alerts.get(0).mName));
            assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(),
                    Shown.texts(page.getWindow().getDecorView()).contains(alerts.get(0).mName));
            assertEquals(alerts.size(), ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.warn_viewpager)).getAdapter().getCount());
        }

        WeatherAlertActivity page = open(calm);
        String expired = RuntimeEnvironment.getApplication().getString(R.string.all_alert_outdate);
        Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains(expired));
        assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(), Shown.texts(page.getWindow().getDecorView()).contains(expired));
    }

    /** The alert page of the city, opened by its route as the weather tab's alert entry does. */
    private static WeatherAlertActivity open(AreaInfo city) {
        MJAreaManager.setCurrentArea(city);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("weather/alert").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WeatherAlertActivity.class, intent).setup().get();
    }
}

package com.dradenix.mjweather.thunderstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.thunderstorm.TsMapResponse;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import java.util.Arrays;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The thunderstorm map's grid around the stored place, as its presenter loads it, has showers
 * exactly when the weather of the place's city is warm (a high of 20 °C or more) and rains this
 * hour or the next; otherwise the map reports no grid. A place far from every city has none.
 */
@RunWith(RobolectricTestRunner.class)
public class TsMapPresenterTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theGridHasShowersWhenTheCityIsWarmAndRaining() throws Exception {
        LibraryProviders.install();
        AreaInfo guangzhou = ServedCity.add(5, "广州", true);
        Detail weather = WeatherProvider.getInstance().getWeather(guangzhou).mDetail;
        int today = WeatherProvider.getInstance().getTodayIndex(WeatherProvider.getInstance().getWeather(guangzhou));
        boolean warm = weather.mForecastDayList.mForecastDay.get(today).mTemperatureHigh >= 20;
        boolean rain = weather.mForecastHourList.mForecastHour.get(0).mIcon == 7 || weather.mForecastHourList.mForecastHour.get(1).mIcon == 7;

        Object[] result = load(23.13, 113.26);
        if (warm && rain) {
            assertTrue(String.valueOf(result[0]), result[0] instanceof TsMapResponse);
            int showers = 0;
            for (TsMapResponse.GridPointList cell : ((TsMapResponse) result[0]).grid_point_list) {
                showers += cell.level > 1 ? 1 : 0;
            }
            assertTrue(showers > 0);
        } else {
            assertEquals("no grid", result[0]);
        }
    }

    @Test
    public void aPlaceFarFromEveryCityHasNoGrid() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        assertEquals("no grid", load(10.0, 60.0)[0]);
    }

    /**
     * The thunderstorm page shows the live view's photos taken near the stored place, nearest
     * first with their distance: in Shanghai the Bund's (2.2 km) and Century Park's, not Beijing's.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp")
    public void thePageShowsThePhotosTakenNearThePlace() throws Exception {
        LibraryProviders.install();
        ServedCity.add(2, "上海", true);
        ServedCity.storeLocation(31.23, 121.47);
        MJRouter.getInstance().build("thunder/thunderStorm").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ThunderStormActivity page = Robolectric.buildActivity(ThunderStormActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        Shown.until(() -> !Shown.texts(root, R.id.ts_tv_distance).isEmpty());
        String km = RuntimeEnvironment.getApplication().getString(R.string.kilometre);
        assertEquals(Arrays.asList("2.2" + km, "7.8" + km), Shown.texts(root, R.id.ts_tv_distance));
        Drawn.assertDrawn(Shown.withText(root, R.id.ts_tv_distance, "2.2" + km));
    }

    /** What the presenter reports for the grid around a stored place. */
    private static Object[] load(double lat, double lon) throws InterruptedException {
        ServedCity.storeLocation(lat, lon);
        Object[] result = new Object[1];
        new TsMapPresenter(new TsMapCallBack() {
            @Override
            public void onLocated(LatLng latLng) {
            }

            @Override
            public void onMapGridLoadSuccess(TsMapResponse response) {
                result[0] = response;
            }

            @Override
            public void onMapGridLoadFail() {
                result[0] = "no grid";
            }
        }).loadMapGrid();
        Shown.until(() -> result[0] != null);
        return result;
    }
}

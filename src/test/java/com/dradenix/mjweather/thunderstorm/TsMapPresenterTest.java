package com.dradenix.mjweather.thunderstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.thunderstorm.TsMapResponse;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.Shown;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import example.server.LocalServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * F12: the thunderstorm map's grid around the stored place, as its presenter loads it, has showers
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

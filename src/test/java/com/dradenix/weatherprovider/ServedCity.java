package com.dradenix.weatherprovider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import example.server.LocalServer;
import org.robolectric.RuntimeEnvironment;

/** Test set-up: the local server answers, the agreement is accepted, and city 1 is the current city (with its weather if asked). */
public final class ServedCity {
    private ServedCity() {
    }

    public static AreaInfo add(boolean withWeather) throws Exception {
        return add(1, "Beijing", withWeather);
    }

    /** The city of the server's data set with this id becomes the current city. */
    public static AreaInfo add(int cityId, String name, boolean withWeather) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        AreaInfo city = new AreaInfo();
        city.cityId = cityId;
        city.cityName = name;
        MJAreaManager.addAreaSetCurrent(city);
        if (withWeather) {
            Result result = new WeatherUpdater().updateWeatherSync(city, WeatherUpdater.UPDATE_TYPE.WEATHER_TAB);
            assertTrue(String.valueOf(result.getFailedList()), result.isAllSuccess());
        }
        return city;
    }

    /** The place the location worker stored last (the AMap source), as pages of the located city read it. */
    public static void storeLocation(double lat, double lon) throws InterruptedException {
        MJLocation place = new MJLocation("amap");
        place.setLatitude(lat);
        place.setLongitude(lon);
        HistoryLocationHelper.setNewLocation(RuntimeEnvironment.getApplication(), MJLocationSource.AMAP_LOCATION, place);
        for (int i = 0; i < 50 && HistoryLocationHelper.getHistoryLocation(RuntimeEnvironment.getApplication(), MJLocationSource.AMAP_LOCATION) == null; i++) {
            Thread.sleep(100);
        }
    }
}

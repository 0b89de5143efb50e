package com.dradenix.weatherprovider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        AreaInfo city = new AreaInfo();
        city.cityId = 1;
        city.cityName = "Beijing";
        MJAreaManager.addAreaSetCurrent(city);
        if (withWeather) {
            Result result = new WeatherUpdater().updateWeatherSync(city, WeatherUpdater.UPDATE_TYPE.WEATHER_TAB);
            assertTrue(String.valueOf(result.getFailedList()), result.isAllSuccess());
        }
        return city;
    }
}

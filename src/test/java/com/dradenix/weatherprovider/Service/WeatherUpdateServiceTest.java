/*
 * Checks the background update path when no widget or notification is in use. ServedCity makes
 * city 1 current without fetching weather, and enabling auto update schedules an alarm whose
 * PendingIntent targets WeatherUpdateService. The test cancels that alarm, starts the service with
 * the saved intent, then polls until the city's weather is stored and the service has scheduled a
 * new alarm. The LocalServer started by ServedCity is stopped after each test.
 */
package com.dradenix.weatherprovider.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import com.dradenix.weatherprovider.ServedCity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import example.server.LocalServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Background update without widget or notification: an alarm starts WeatherUpdateService, which stores the current city's weather and sets the next alarm. */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateServiceTest {

    /**
     * The server is started statically by ServedCity.add, so it must be stopped here or the next
     * test would find it running.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void alarmUpdatesTheCurrentCity() throws Exception {
        AreaInfo city = ServedCity.add(false);
        // the alarm manager of the context the weather module was given at start
        AlarmManager alarmManager = WeatherProvider.getContext().getSystemService(AlarmManager.class);
        ShadowAlarmManager alarms = shadowOf(alarmManager);

        // neither widget nor notification: the alarm, not the job, drives the update
        AutoUpdateManager.initWeatherAutoUpdate(false, false);
        AutoUpdateManager.setAutoUpdate(true);
        // get(0) throws if setAutoUpdate scheduled nothing, which fails the test early.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WeatherUpdateService.class.getName(), fired.getComponent().getClassName());
        // Cancelling empties the alarm list, so the size check at the end sees only the alarm the
        // service sets itself.
        alarmManager.cancel(alarm.operation);

        // Start flags 0 and startId 1.
        Robolectric.buildService(WeatherUpdateService.class, fired).create().startCommand(0, 1);
        Weather weather = null;
        // At most 100 rounds. Each sleeps 100 ms of real time so background threads can run, and
        // advances the paused main looper 100 ms so posted work executes. The loop stops as soon
        // as both the weather and an alarm exist.
        for (int i = 0; i < 100 && (weather == null || alarms.getScheduledAlarms().isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            weather = WeatherProvider.getInstance().getWeather(city);
        }
        assertNotNull(weather);
        assertEquals(1L, weather.mDetail.mCityId);
        // Exactly one alarm: the service rescheduled once.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}

/*
 * Runs a voice alarm from storage to the Stop button under Robolectric. The test stores an alarm
 * set one minute ahead. It then takes the alarm that was scheduled and runs the alarm service with
 * that alarm's saved intent. Next it opens the page named in the notification the service posts.
 * Every media player is recorded as it is created, so the test can see playback start and stop.
 */
package com.dradenix.mjweather.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.alarm.clock.AlarmClockProvider;
import com.dradenix.alarm.clock.AlarmClockService;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A voice alarm that fires opens its alert page from its notification, which plays the current city's
 * forecast with the time of day; Stop ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlarmAlertActivityTest {

    /**
     * Runs after each test, stopping the local server.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void firedAlarmPlaysTheForecastWithTheTimeUntilStop() throws Exception {
        ServedCity.add(2, "上海", true);
        Application app = RuntimeEnvironment.getApplication();
        // Registers the alarm provider under the package name followed by AUTHORITIESSUFFIX,
        // before the alarm is stored below.
        Robolectric.setupContentProvider(AlarmClockProvider.class, app.getPackageName() + AlarmClockProvider.AUTHORITIESSUFFIX);
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer as it is created; the first one recorded is the one checked for
        // playback.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // an alarm a minute from now, as the voice alarm page adds it
        Calendar soon = Calendar.getInstance();
        // One minute ahead puts the alarm in the future. For example, at 08:59 it is set for
        // 09:00, with Calendar rolling the hour or day over as needed.
        soon.add(Calendar.MINUTE, 1);
        AlarmClockData alarm = new AlarmClockData();
        alarm.hour = soon.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = soon.get(Calendar.MINUTE);
        alarm.enabled = true;
        // The alarm holds the class names of its alert pages; the notification's page is checked
        // against the first.
        alarm.AlarmAlertActivity = AlarmAlertActivity.class.getName();
        alarm.AlarmAlertFullScreenActivity = AlarmAlertFullScreenActivity.class.getName();
        AlarmClockManager.addAlarmClock(app, alarm);

        // the system fires it: the alarm's service posts the notification that opens the alert page
        ShadowAlarmManager.ScheduledAlarm fired = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Rather than waiting for the time, the test hands the scheduled alarm's saved intent to
        // the service and runs one start command.
        Robolectric.buildService(AlarmClockService.class, shadowOf(fired.operation).getSavedIntent()).create().startCommand(0, 1);
        // Uses the first notification posted; its content intent holds the page to open.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent page = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlarmAlertActivity.class.getName(), page.getComponent().getClassName());
        AlarmAlertActivity alert = Robolectric.buildActivity(AlarmAlertActivity.class, page).setup().get();

        // Playback can begin after setup, so the test waits for the first player to be playing.
        Shown.until(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertTrue(!players.isEmpty() && players.get(0).isPlaying());
        // the alarm's own words and the time's are played with the forecast
        assertTrue(new File(new VoicePathManger().getUsingVoiceHandleFolder(), "now_zh_1.mp3").isFile());
        // Either the minute file or the whole-hour file satisfies this check.
        assertTrue(new File(new VoicePathManger().getUsingVoiceHandleFolder(), "minute_zh_1.mp3").isFile()
                || new File(new VoicePathManger().getUsingVoiceHandleFolder(), "hour00_zh_1.mp3").isFile());

        // Stop has to finish the page and halt the first player.
        alert.findViewById(R.id.button_stop).performClick();
        assertTrue(alert.isFinishing());
        assertFalse(players.get(0).isPlaying());
    }
}

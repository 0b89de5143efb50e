/*
 * Tests the voice alarm settings page against a content provider registered under the app's
 * authority, so AlarmClockManager reads and writes real rows. The first test checks that a first
 * visit stores one default alarm at 8:30, off, and that the row shows in the list. It also checks
 * that a second visit after deleting that alarm stores none. The second test checks layout: the
 * title sits above the list, and tapping the row's expand control reveals all seven weekday
 * buttons and grows the row. The third taps Add and Install and waits for the voice package to be
 * fetched and unpacked into the female and male folders. It then confirms the time dialog and
 * expects a second, enabled alarm.
 */
package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.alarm.clock.AlarmClockProvider;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.StartFlowTest;
import com.dradenix.mjweather.voice.VoiceConstants;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.io.File;
import java.time.Duration;
import java.util.List;
import moji.com.mjweather.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Voice alarm clock: the first visit stores one default alarm (8:30, off) in the alarm provider, and only once;
 * "+" installs the voice package before an alarm is added.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingVoiceAlarmActivityTest {

    @After
    public void stopServer() {
        // Stops the local server after every test, pass or fail, so the download test's server
        // does not carry into the next one.
        LocalServer.stop();
    }

    @Test
    public void firstVisitStoresTheDefaultAlarmOnce() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        // The provider must be registered under the package name plus the suffix before the page
        // starts; without it the manager's queries have no provider to reach.
        Robolectric.setupContentProvider(AlarmClockProvider.class, app.getPackageName() + AlarmClockProvider.AUTHORITIESSUFFIX);

        // setupActivity runs create, start and resume, so the first-visit default has been stored
        // by the time it returns.
        SettingVoiceAlarmActivity activity = Robolectric.setupActivity(SettingVoiceAlarmActivity.class);
        List<AlarmClockData> alarms = AlarmClockManager.getAllAlarmClocks(app);
        assertEquals(1, alarms.size());
        assertEquals(8, alarms.get(0).hour);
        assertEquals(30, alarms.get(0).minutes);
        assertFalse(alarms.get(0).enabled);
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_voice_alarm)).getAdapter().getCount());

        AlarmClockManager.deleteAlarmClock(app, alarms.get(0).id);
        // Opening the page again on an empty table must not store a fresh default; the zero count
        // shows the default is written only on the first visit.
        Robolectric.setupActivity(SettingVoiceAlarmActivity.class);
        assertEquals(0, AlarmClockManager.getAllAlarmClocks(app).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void titleOnTopAndWeekdaysOpenFromTheRow() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AlarmClockProvider.class, app.getPackageName() + AlarmClockProvider.AUTHORITIESSUFFIX);
        SettingVoiceAlarmActivity activity = Robolectric.setupActivity(SettingVoiceAlarmActivity.class);
        // Lets posted layout work finish so the rows and title have positions.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.lv_voice_alarm);
        int[] title = new int[2];
        int[] rows = new int[2];
        activity.findViewById(R.id.mj_title_bar).getLocationInWindow(title);
        list.getLocationInWindow(rows);
        // Window coordinates: a smaller y means higher on screen, so the title bar is above the
        // list's top.
        assertTrue(title[1] < rows[1]);
        View row = list.getChildAt(0);
        Drawn.assertDrawn(row.findViewById(R.id.alarm_itme_textView_time));
        // The weekday buttons stay hidden while the row is collapsed.
        assertFalse(row.findViewById(R.id.alarm_set_radioButton1).isShown());

        int collapsed = row.getHeight();
        row.findViewById(R.id.collapse_expand).performClick();
        // One second of looper time lets the expand step, and any animation it posts, finish
        // before the row is measured again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View monday = row.findViewById(R.id.alarm_set_radioButton1);
        Drawn.assertDrawn(monday);
        Drawn.assertDrawn(row.findViewById(R.id.alarm_set_radioButton7));
        // the row opened around them
        assertTrue(row.getHeight() >= collapsed + monday.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void installDownloadsTheVoicePackageThenAnAlarmIsAdded() throws Exception {
        ServedCity.add(2, "上海", false);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AlarmClockProvider.class, app.getPackageName() + AlarmClockProvider.AUTHORITIESSUFFIX);
        SettingVoiceAlarmActivity activity = Robolectric.setupActivity(SettingVoiceAlarmActivity.class);

        StartFlowTest.clickText(activity.getWindow().getDecorView(), "Add");
        StartFlowTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Install");
        // the package is fetched from the local server and unpacked; the add dialog follows
        Shown.until(() -> Shown.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Set time"));
        // The marker file plus a sample clip in each voice folder show the package was unpacked
        // for both voices.
        assertTrue(new File(VoiceConstants.PATH_SD_VOICE_FILE_EXIST).exists());
        assertTrue(new File(VoiceConstants.PATH_DEFAULT_FEMALE, "today_zh_1.mp3").isFile());
        assertTrue(new File(VoiceConstants.PATH_DEFAULT_MALE, "today_zh_1.mp3").isFile());

        // the user reads the dialog before tapping OK: the dialog drops a tap within 500 ms (wall clock) of the one before
        Thread.sleep(600);
        StartFlowTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        List<AlarmClockData> alarms = AlarmClockManager.getAllAlarmClocks(app);
        // One default alarm plus the one just added gives two; the list order is not assumed, so
        // either may be the enabled one.
        assertEquals(2, alarms.size());
        assertTrue(alarms.get(0).enabled || alarms.get(1).enabled);
    }
}

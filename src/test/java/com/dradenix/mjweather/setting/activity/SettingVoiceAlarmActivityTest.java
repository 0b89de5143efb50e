package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.ListView;
import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.alarm.clock.AlarmClockProvider;
import com.dradenix.preferences.DefaultPrefer;
import java.util.List;
import moji.com.mjweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice alarm clock: the first visit stores one default alarm (8:30, off) in the alarm provider, and only once. */
@RunWith(RobolectricTestRunner.class)
public class SettingVoiceAlarmActivityTest {

    @Test
    public void firstVisitStoresTheDefaultAlarmOnce() {
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AlarmClockProvider.class, app.getPackageName() + AlarmClockProvider.AUTHORITIESSUFFIX);

        SettingVoiceAlarmActivity activity = Robolectric.setupActivity(SettingVoiceAlarmActivity.class);
        List<AlarmClockData> alarms = AlarmClockManager.getAllAlarmClocks(app);
        assertEquals(1, alarms.size());
        assertEquals(8, alarms.get(0).hour);
        assertEquals(30, alarms.get(0).minutes);
        assertFalse(alarms.get(0).enabled);
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_voice_alarm)).getAdapter().getCount());

        AlarmClockManager.deleteAlarmClock(app, alarms.get(0).id);
        Robolectric.setupActivity(SettingVoiceAlarmActivity.class);
        assertEquals(0, AlarmClockManager.getAllAlarmClocks(app).size());
    }
}

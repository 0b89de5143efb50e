package com.dradenix.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A one-shot alarm (no repeat days) that is switched on keeps its next trigger time and stays on; each
 * alarm that rings takes the wake lock.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockManagerTest {

    @Test
    public void enabledOneShotAlarmStaysArmed() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AlarmClockProvider.class, app.getPackageName() + AlarmClockProvider.AUTHORITIESSUFFIX);
        AlarmClockData alarm = new AlarmClockData();
        alarm.daysOfWeek = new AlarmClockData.DaysOfWeek(0);
        AlarmClockManager.addAlarmClock(app, alarm);

        AlarmClockManager.enableAlarmClock(app, alarm.id, true);

        AlarmClockData stored = AlarmClockManager.getAlarmClock(app, alarm.id);
        assertTrue(stored.enabled);
        assertEquals(AlarmClockManager.calculateAlarmTriggerTime(alarm), stored.time);
        assertEquals(alarm.id, AlarmClockManager.getNextAlertAlarm(app).id);
    }

    /** An alarm that rings after an earlier one's lock timed out and was let go wakes the device again. */
    @Test
    public void laterAlarmTakesTheWakeLockAgain() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmAlertWakeLock.acquireCpuWakeLock(app);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        AlarmAlertWakeLock.releaseCpuLock();

        AlarmAlertWakeLock.acquireCpuWakeLock(app);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        AlarmAlertWakeLock.releaseCpuLock();
    }
}

package com.dradenix.alarm.clock;

import android.content.Context;
import android.os.PowerManager;

import com.dradenix.tool.log.MJLogger;

/**
 * This class helps interact with PowerManager.WakeLock.
 */
public class AlarmAlertWakeLock {

    private static PowerManager.WakeLock wakeLock;

    public static void acquireCpuWakeLock(Context context) {
        // Only one lock exists at a time. Later calls do nothing while the field is non-null.
        if (wakeLock != null) {
            return;
        }
        PowerManager powerManager =
                ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        if (powerManager == null) {
            return;
        }
        try {
            int flag =
                    PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE;
            wakeLock = powerManager.newWakeLock(flag, context.getPackageName() + ":alarm");
            // The 2000 ms timeout makes the lock release itself after 2 seconds. ON_AFTER_RELEASE
            // keeps the screen on a little longer after release.
            wakeLock.acquire(2000);
        } catch (Exception e) {
            MJLogger.e("AlarmAlertWakeLock", e);
        }
    }

    public static void releaseCpuLock() {
        // The lock is released only while still held (its timeout may have released it already);
        // the field is cleared either way, so the next alarm takes a new lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}

/*
 * Wraps the system AlarmManager for one-shot, repeating and cancelled alarms. Each call looks the
 * service up from the given Context and silently does nothing when it is absent. TriggerType maps
 * each clock choice to the matching AlarmManager constant, which the setters pass straight
 * through. setSystemAlarmAdjustHighTraffic first moves a trigger time that lies within five
 * minutes of a listed hour, then schedules it like setSystemAlarm. One-shot scheduling picks the
 * strongest exact method the running API level offers.
 */
package com.dradenix.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Calendar;

public class MJAlarmManager {

    /**
     * RTC types count wall-clock milliseconds since the epoch and ELAPSED_REALTIME types count
     * time since boot; the WAKEUP variants wake the device when the alarm fires.
     */
    public enum TriggerType {
        TRIGGER_TYPE_WAKEUP_CURRENT_TIME_MILLIS(AlarmManager.RTC_WAKEUP),
        TRIGGER_TYPE_CURRENT_TIME_MILLIS(AlarmManager.RTC),
        TRIGGER_TYPE_WAKEUP_BOOT_TIME_MILLIS(AlarmManager.ELAPSED_REALTIME_WAKEUP),
        TRIGGER_TYPE_BOOT_TIME_MILLIS(AlarmManager.ELAPSED_REALTIME);

        private int mType;

        TriggerType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * 面板闹钟避免定在高峰期操作
     */
    private static long adjustAlarmTime(long alarmTime, ArrayList<Integer> alarmStartHalfHours) {
        // With no listed hours the time is returned unchanged.
        if (alarmStartHalfHours == null || alarmStartHalfHours.isEmpty()) {
            return alarmTime;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmTime);
        long adjustedTime = alarmTime;
        // Each entry is an hour of day on alarmTime's date. The loop stops at the first entry
        // that matches.
        for (Integer hour : alarmStartHalfHours) {
            calendar.set(Calendar.HOUR_OF_DAY, hour.intValue());
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Setting the hour on a calendar already at alarmTime keeps that date, so only a
            // listed hour on the same day can match. For example, an 08:03 alarm with 8 listed
            // gives |08:00 - 08:03| = 3 minutes, which is inside the 300000 ms (5 minute) window.
            if (Math.abs(calendar.getTimeInMillis() - alarmTime) < 300000L) {
                // shift by a pseudo-random offset of up to 1770 seconds either way
                adjustedTime = ((int) (System.currentTimeMillis() % 3540L - 1770L)) * 1000 + alarmTime;
                break;
            } else {
                adjustedTime = alarmTime;
            }
        }
        Calendar calendarN = Calendar.getInstance();
        calendarN.setTimeInMillis(adjustedTime);
        int n_h = calendarN.get(Calendar.HOUR_OF_DAY);
        int n_m = calendarN.get(Calendar.MINUTE);
        //更改时间之后，如果还处于固定时间闹钟和流量高峰期的时间段，即避开流量高峰
        boolean isStillHighTraffic = alarmStartHalfHours.contains(n_h) && n_m < 5;
        // Example: 08:03 shifted by -60 s lands at 08:02, which is still hour 8 with a minute
        // under 5, so the extra delay moves it to somewhere between 08:12 and 08:30; contains
        // boxes n_h, and the list matches it by value.
        if (isStillHighTraffic) {
            adjustedTime += randomDelay();
        }
        return adjustedTime;
    }

    // random delay of 10 to 28 minutes
    private static long randomDelay() {
        java.util.Random r = new java.util.Random();
        // nextInt(19) yields 0..18, which gives the 10..28 span; the result is in milliseconds.
        return (10 + r.nextInt(19)) * 60L * 1000L;
    }

    public static void cancelSystemAlarm(Context ctx, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) (ctx.getSystemService(Context.ALARM_SERVICE));
        if (alarmManager == null) {
            return;
        }
        // A null PendingIntent makes the call a no-op.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void setRepeatSystemAlarm(Context ctx, MJAlarmManager.TriggerType type,
                                            long triggerAtMillis,
                                            long intervalMillis, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) (ctx.getSystemService(Context.ALARM_SERVICE));
        if (alarmManager == null) {
            return;
        }
        // Unlike the one-shot setter, this does not catch exceptions from setRepeating, so they
        // reach the caller.
        alarmManager.setRepeating(type.getType(),triggerAtMillis,intervalMillis,pendingIntent);
    }

    public static void setSystemAlarm(Context ctx, TriggerType type, long triggerAtMillis,
                                      PendingIntent pendingIntent) {
        // This overload passes false, so it never uses setAlarmClock.
        setSystemAlarm(ctx, type, triggerAtMillis, pendingIntent, false);
    }

    public static void setSystemAlarmAdjustHighTraffic(Context ctx, TriggerType type,
                                                       long triggerAtMillis, PendingIntent pendingIntent, ArrayList<Integer> alarmStartHalfHours) {
        // The adjusted time goes through the four-argument overload, so it takes the exact-alarm
        // path rather than setAlarmClock.
        triggerAtMillis = adjustAlarmTime(triggerAtMillis, alarmStartHalfHours);
        setSystemAlarm(ctx, type, triggerAtMillis, pendingIntent);
    }

    @SuppressLint("NewApi")
    public static void setSystemAlarm(Context ctx, TriggerType type, long triggerAtMillis,
                                      PendingIntent pendingIntent, boolean isSetAlarmClock) {
        AlarmManager alarmManager = (AlarmManager) (ctx.getSystemService(Context.ALARM_SERVICE));
        if (alarmManager == null) {
            return;
        }
        try {
            int apiVersion = Build.VERSION.SDK_INT;
            // setAlarmClock needs API 21 and ignores type. The same PendingIntent serves as the
            // alarm and as the info's show intent, and the method returns so no second alarm is
            // set.
            if (isSetAlarmClock && apiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager.AlarmClockInfo info =
                        new AlarmManager.AlarmClockInfo(triggerAtMillis, pendingIntent);
                alarmManager.setAlarmClock(info, pendingIntent);
                return;
            }
            // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze. API 19 to 22
            // use setExact because plain set may be batched there, while older releases treat set
            // as exact.
            if (apiVersion >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(type.getType(), triggerAtMillis, pendingIntent);
            } else if (apiVersion >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(type.getType(), triggerAtMillis, pendingIntent);
            } else {
                alarmManager.set(type.getType(), triggerAtMillis, pendingIntent);
            }
        } catch (Throwable e) {
            // Any Throwable is logged and swallowed, so callers never see a scheduling failure.
            MJLogger.e("MJAlarmManager", e);
        }
    }
}

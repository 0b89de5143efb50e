/*
 * Keeps one periodic weather refresh in place by choosing between a job-scheduler task and a
 * system alarm that starts WeatherUpdateService. The job path is used on API 21 and above when
 * notification or widget auto-update is on; otherwise the alarm path is used, and each path
 * cancels the other's registration when it takes over. Public setters store the user's choice
 * first and then reschedule, because the scheduling decision and the interval are read back from
 * those stores.
 */
package com.dradenix.weatherprovider.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.dradenix.alarm.MJAlarmManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.Service.WeatherUpdateService;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.work.WeatherJobSchedulerService;

import java.util.Date;

public class AutoUpdateManager {
    private static String TAG = "AutoUpdateManager";


    private static void cancelServiceAlarm() {
        Intent intent = new Intent(WeatherProvider.getContext(), WeatherUpdateService.class);
        intent.setPackage(WeatherProvider.getContext().getPackageName());
        // FLAG_NO_CREATE only looks up the PendingIntent that setNextAlarm registered with the
        // same intent and request code 0. It yields null when none exists and never makes a new
        // one.
        PendingIntent alarmIntent = PendingIntent.getService(WeatherProvider.getContext(), 0, intent, PendingIntent.FLAG_NO_CREATE);
        MJAlarmManager.cancelSystemAlarm(WeatherProvider.getContext(), alarmIntent);
    }

    private static void cancelJobScheduler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WeatherJobSchedulerService.cancelWeatherUpdate(WeatherProvider.getContext());
        }
    }

    /**
     * Returns the passed-in default when there is no current area or no cached weather for it.
     * Otherwise it aims at the last update time plus the interval. If that moment has passed, it
     * waits min(fail count × 15 min + 1 min, interval). Example: with an interval of 1 h and a
     * fail count of 2, the wait is 2×15×60000+60000 = 1,860,000 ms, which is under 3,600,000, so
     * the alarm fires 31 minutes from now.
     */
    private static long computeNextUpdateTime(Date date, long setNextInterval, long nextUpdateTime) {
        ProcessPrefer settingManager = new ProcessPrefer();
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        if (null != currentArea) {
            Weather weatherData = WeatherProvider.getInstance().getWeather(currentArea);
            if (null != weatherData) {
                long currentInterval = weatherData.mUpdatetime + setNextInterval;
                if (currentInterval < date.getTime()) {
                    long failInterval = settingManager.getWeatherUpdateFailTime() * 15 * 60000L + 60000L;
                    nextUpdateTime = date.getTime() + Math.min(failInterval, setNextInterval);
                    MJLogger.i(TAG, "weather update time too long, update " + Math.min(failInterval, setNextInterval) + "ms later");
                } else {
                    nextUpdateTime = currentInterval;
                }
            }
        }
        return nextUpdateTime;
    }

    /**
     * Cancels only the mechanism that the current flags select.
     */
    public static void cancelUpdate() {
        if (isJobSchedulingEnabled()) {
            cancelJobScheduler();
        } else {
            cancelServiceAlarm();
        }
    }

    private static void scheduleJobUpdate() {
        // The alarm is cleared first so that it does not run alongside the job.
        cancelServiceAlarm();
        if (!SettingPrefer.getInstance().getAutoUpdate()) {
            MJLogger.i(TAG, "WeatherUpdate disabled abort");
            cancelJobScheduler();
            return;
        }
        try {
            // The setting is in hours: ×60 gives minutes, truncated by the cast, so 0.5 h becomes
            // 30 min and then 1,800,000 ms. Anything under one minute becomes 1.
            long interval = (long) (SettingPrefer.getInstance().getUpdateInterval() * 60);
            if (interval <= 0) {
                interval = 1;
            }
            WeatherJobSchedulerService.scheduleWeatherUpdate(WeatherProvider.getContext(), (int) (interval * 60 * 1000L));
            MJLogger.i(TAG, "WeatherUpdate work set done interval(min):" + interval);
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
        }

    }

    private static void setNextAlarm(long time) {
        if (WeatherProvider.getContext() == null) {
            MJLogger.i(TAG, "set next alarm but context null");
            return;
        }
        try {
            Intent intent = new Intent(WeatherProvider.getContext(), WeatherUpdateService.class);
            intent.setPackage(WeatherProvider.getContext().getPackageName());
            // Same intent and request code as cancelServiceAlarm, so the two refer to one
            // PendingIntent.
            PendingIntent alarmIntent = PendingIntent.getService(WeatherProvider.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            MJAlarmManager.setSystemAlarm(WeatherProvider.getContext(), MJAlarmManager.TriggerType.TRIGGER_TYPE_CURRENT_TIME_MILLIS, time, alarmIntent);
            MJLogger.i(TAG, "set next alarm " + new Date(time).toString());
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
        }

    }


    private static void setNextAlarmTime() {
        MJLogger.i(TAG, "setNextAlarmTime");
        Date dateTime = new Date();
        // Converts hours to milliseconds, so 2 h becomes 7,200,000 ms. Now plus this interval is
        // the fallback when no weather is cached.
        long setNextInterval = (long) (SettingPrefer.getInstance().getUpdateInterval() * 3600 * 1000);
        long nextUpdateTime = dateTime.getTime() + setNextInterval;
        nextUpdateTime = computeNextUpdateTime(dateTime, setNextInterval, nextUpdateTime);
        setNextAlarm(nextUpdateTime);
    }

    private static void updateUserSetting(boolean useNotify, boolean useWidget) {
        MJLogger.i(TAG, "updateUserSetting useNotify:" + useNotify + ", useWidget:" + useWidget);
        ProcessPrefer settingManager = new ProcessPrefer();
        settingManager.setAutoUpdateUseNotify(useNotify);
        settingManager.setAutoUpdateUseWidget(useWidget);
        // The flags are written before this check because isJobSchedulingEnabled reads them back
        // from ProcessPrefer.
        if (isJobSchedulingEnabled()) {
            scheduleJobUpdate();
        } else {
            setNextUpdateAlarmTime();
        }
    }

    /**
     * 是否已开启小部件自动更新
     */
    public static boolean getWidgetUsingState() {
        ProcessPrefer settingManager = new ProcessPrefer();
        return settingManager.getAutoUpdateUseWidget();
    }

    private static boolean isJobSchedulingEnabled() {
        ProcessPrefer settingManager = new ProcessPrefer();
        // Job scheduling needs at least one of the notify or widget flags and API 21 or higher;
        // without either flag the alarm path is used.
        return (settingManager.getAutoUpdateUseNotify() || settingManager.getAutoUpdateUseWidget())
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static void initWeatherAutoUpdate(boolean useNotify, boolean useWidget) {
        MJLogger.i(TAG, "initWeatherAutoUpdate useNotify:" + useNotify + ", useWidget:" + useWidget);
        ProcessPrefer settingManager = new ProcessPrefer();
        settingManager.setUpdateInterval(SettingPrefer.getInstance().getUpdateInterval());
        updateUserSetting(useNotify, useWidget);
    }

    public static void setAutoUpdate(boolean isOpen) {
        // Stored before rescheduling because both scheduling paths read this flag and would cancel
        // instead if it were stale.
        SettingPrefer.getInstance().setAutoUpdate(isOpen);
        if (isOpen) {
            if (isJobSchedulingEnabled()) {
                scheduleJobUpdate();
            } else {
                setNextUpdateAlarmTime();
            }
        } else {
            cancelUpdate();
        }
    }

    public static void setAutoUpdateInterval(float interval) {
        // Stored first because both scheduling paths read the interval back from SettingPrefer.
        SettingPrefer.getInstance().setUpdateInterval(interval);
        if (isJobSchedulingEnabled()) {
            scheduleJobUpdate();
        } else {
            setNextUpdateAlarmTime();
        }
    }

    public static void setNextUpdateAlarmTime() {

        // Any other case, either auto-update off or the job path active, clears the alarm; the job
        // is cancelled only when the alarm takes over.
        if (SettingPrefer.getInstance().getAutoUpdate() && !isJobSchedulingEnabled()) {
            cancelJobScheduler();
            setNextAlarmTime();
        } else {
            cancelServiceAlarm();
        }
    }

    public static void updateNotifySetting(boolean isOpen) {
        MJLogger.i(TAG, "updateNotifySetting switch useNotify:" + isOpen);
        if (isOpen) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(AppDelegate.getAppContext());
            // A request to turn notifications on becomes off when the system reports notifications
            // disabled for the app; turning them off is never overridden.
            isOpen = manager.areNotificationsEnabled();
        }
        MJLogger.i(TAG, "updateNotifySetting real useNotify:" + isOpen);
        ProcessPrefer settingManager = new ProcessPrefer();
        updateUserSetting(isOpen, settingManager.getAutoUpdateUseWidget());
    }

    public static void updateWidgetSetting(boolean isOpen) {
        MJLogger.i(TAG, "updateNotifySetting useWidget:" + isOpen);
        ProcessPrefer settingManager = new ProcessPrefer();
        // Keeps the stored notify flag and changes only the widget flag.
        updateUserSetting(settingManager.getAutoUpdateUseNotify(), isOpen);
    }


}

/*
 * Refreshes weather for the current area in background mode whenever the service is started, then
 * checks whether event logs are overdue for upload. Success and failure of the weather update both
 * reschedule the next auto-update alarm, so the periodic chain continues after an error.
 * checkEventUpload reads the last upload time from LogConfigPreferences and, when it is more than
 * a day old, calls a static uploadEventLog method found by reflection. The reflected Method is
 * cached in a static field and shared across calls. The service refuses binding and is only used
 * through start requests.
 */
package com.dradenix.weatherprovider.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.statistics.fliter.LogConfigPreferences;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class WeatherUpdateService extends Service {
    /**
     * Cached reflective handle to uploadEventLog; it stays null when the class or method lookup
     * fails, so the lookup is tried again on the next call.
     */
    private static Method uploadEventMethod;

    public static void checkEventUpload(Context context) {
        // A null context skips the whole check quietly.
        if (context == null) {
            return;
        }
        LogConfigPreferences logPreferences = new LogConfigPreferences(context);
        long lastUpload = logPreferences.getLastEventUploadTime();
        // A stored time of 0 or less never triggers an upload. 24 * 60 * 60 * 1000L is 86,400,000
        // ms, so a last upload 25 hours ago passes and one 23 hours ago does not.
        if (lastUpload > 0 && System.currentTimeMillis() - lastUpload > 24 * 60 * 60 * 1000L) {
            if (uploadEventMethod == null) {
                try {
                    Class<?> eventUploader = Class.forName("com.dradenix.statistics.upload.EventUploader");
                    uploadEventMethod = eventUploader.getDeclaredMethod("uploadEventLog");
                } catch (ClassNotFoundException e) {
                    // Lookup failures are only logged; uploadEventMethod remains null and the
                    // invoke block below is skipped.
                    MJLogger.e("WeatherUpdateService", e);
                } catch (NoSuchMethodException e) {
                    MJLogger.e("WeatherUpdateService", e);
                }
            }
            if (uploadEventMethod != null) {
                try {
                    // A null target works only because uploadEventLog is expected to be static and
                    // take no arguments.
                    uploadEventMethod.invoke(null);
                    MJLogger.i("checkEventUpload", "force upload event, last upload over 24h");
                } catch (IllegalAccessException e) {
                    MJLogger.e("WeatherUpdateService", e);
                } catch (InvocationTargetException e) {
                    MJLogger.e("WeatherUpdateService", e);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MJLogger.d("WeatherUpdateService", "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MJLogger.i("WeatherUpdateService", "onStartCommand");
        WeatherUpdater weatherUpdater = new WeatherUpdater(true);
        AreaInfo mAreaInfo = MJAreaManager.getCurrentArea();
        // Without a current area no update runs, so no next alarm is set from this start.
        if (mAreaInfo != null) {
            weatherUpdater.updateWeather(mAreaInfo, new WeatherUpdateListener() {
                @Override
                public void onSuccess(List<Weather> weatherList, Result result) {
                    // Scheduling the next alarm here keeps background updates repeating after each
                    // success.
                    AutoUpdateManager.setNextUpdateAlarmTime();
                }

                @Override
                public void onFailure(List<AreaInfo> areaInfoList, Result result) {
                    // Failure also reschedules, so one failed update does not stop later ones.
                    AutoUpdateManager.setNextUpdateAlarmTime();
                }

                @Override
                public void onLocated(AreaInfo areaInfo, MJLocation location) {

                }
            }, WeatherUpdater.UPDATE_TYPE.BACKGROUND);
        }
        // Runs on every start, whether or not a current area existed.
        checkEventUpload(getApplicationContext());
        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Silently fetches weather for the device's location and makes the result the current city, but
 * only when location permission is granted and the network is connected. updateCityData checks
 * permission, requestLocatedWeather checks connectivity and builds a location-marked AreaInfo, and
 * startWeatherUpdate sends it to a shared WeatherUpdater. On success the listener reads the stored
 * weather for that area back from WeatherProvider and, if it has a positive city id and a name,
 * adds it as the current area. Only the latest request is tracked, because each new request first
 * cancels the previous listener. The firstRun flag is only stored and read back for callers.
 */
package com.dradenix.weatherprovider;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

/**
 * 有定位权限时静默请求定位城市天气，并将结果设为当前城市
 */
public class SilentCityManager {
    /**
     * Fine and coarse location permissions passed together to EasyPermissions.hasPermissions.
     */
    public static final String[] LOCATION_GROUP = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Static, yet assigned in the private constructor, so it is set when the singleton holder
     * first builds the instance.
     */
    private static Context appContext;
    private WeatherUpdater weatherUpdater;
    /**
     * Listener of the most recent request; cancelRequest and startWeatherUpdate use it to cancel
     * that request.
     */
    private AreaWeatherUpdateListener areaListener;
    private boolean firstRun;

    private SilentCityManager() {
        appContext = AppDelegate.getAppContext();
    }

    /**
     * The holder class is initialised on first access, so the instance is created lazily and once
     * by JVM class initialisation.
     */
    public static SilentCityManager instance() {
        return SingleHolder.instance;
    }

    /**
     * Does nothing before the first request has created the updater.
     */
    public void cancelRequest() {
        if (weatherUpdater != null) {
            weatherUpdater.cancel(areaListener);
        }
    }

    public boolean getFirstRun() {
        return firstRun;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public void updateCityData() {
        // Without permission it returns with no request and no callback.
        if (!EasyPermissions.hasPermissions(appContext, LOCATION_GROUP)) {
            return;
        }
        requestLocatedWeather();
    }

    private void requestLocatedWeather() {
        // When offline nothing is requested and nothing retries later from here.
        if (DeviceTool.isConnected()) {
            // Starts as an empty area flagged only as a location area, with no city id or name
            // yet.
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.isLocation = true;
            startWeatherUpdate(areaInfo);
        }
    }


    /**
     * 获取天气后设置为关注城市第一个
     */
    private void setCurrentAreaFromWeather(Weather weather) {
        // Any null weather or detail, a city id of 0 or below, or an empty city name leaves the
        // current area unchanged.
        if (weather != null && weather.mDetail != null && weather.mDetail.mCityId > 0 && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
            AreaInfo defaultCity = buildAreaInfo(weather);
            MJAreaManager.addAreaSetCurrent(defaultCity);
        }
    }

    private void startWeatherUpdate(AreaInfo areaInfo) {
        // Cancelling the older listener first keeps a stale response from replacing the current
        // city after a newer request has started.
        if (areaListener != null && weatherUpdater != null) {
            weatherUpdater.cancel(areaListener);
        }
        // The updater is created once and reused for every later request.
        if (weatherUpdater == null) {
            weatherUpdater = new WeatherUpdater();
        }
        areaListener = new AreaWeatherUpdateListener(areaInfo);
        weatherUpdater.updateWeather(areaInfo, areaListener);
    }


    @NonNull
    private AreaInfo buildAreaInfo(Weather weather) {
        AreaInfo areaInfo = new AreaInfo();
        // The city id is narrowed to int when copied into AreaInfo.
        areaInfo.cityId = (int) weather.mDetail.mCityId;
        areaInfo.cityName = weather.mDetail.mCityName;
        areaInfo.streetName = weather.mDetail.mStreetName;
        // Timestamp holds the current epoch milliseconds as a decimal string.
        areaInfo.timestamp = String.valueOf(System.currentTimeMillis());
        areaInfo.city_index = 0;
        areaInfo.isLocation = true;
        return areaInfo;
    }

    private static final class SingleHolder {
        public static final SilentCityManager instance = new SilentCityManager();
    }

    /**
     * Non-static inner class, so its callbacks can reach setCurrentAreaFromWeather on the
     * enclosing manager.
     */
    private class AreaWeatherUpdateListener implements WeatherUpdateListener {
        private AreaInfo areaInfo;

        AreaWeatherUpdateListener(AreaInfo areaInfo) {
            this.areaInfo = areaInfo;
        }

        @Override
        public void onSuccess(List<Weather> weatherList, Result result) {
            MJLogger.d("AreaWeatherUpdateListener", "AreaWeatherUpdateListener onSuccess 更新天气成功! ");
            // Reads the weather for the area this listener was created with from WeatherProvider,
            // not from weatherList.
            Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
            setCurrentAreaFromWeather(weather);
        }

        @Override
        public void onFailure(List<AreaInfo> areaInfoList, Result result) {
            // Logs the error code for the first failed area, or passes null to getErrorCode when
            // the list is null or empty.
            MJLogger.d("AreaWeatherUpdateListener", "AreaWeatherUpdateListener onFailure: " + result.getErrorCode(areaInfoList != null && !areaInfoList.isEmpty() ? areaInfoList.get(0) : null));
        }

        @Override
        public void onLocated(AreaInfo areaInfo, MJLocation location) {
            // Location results are only logged; the current city changes only in onSuccess.
            MJLogger.d("AreaWeatherUpdateListener", "AreaWeatherUpdateListener onLocated定位成功: " + location);
        }
    }

}

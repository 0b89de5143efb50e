/*
 * Gives widgets the current area's weather and the number of saved areas. getCurrAreaWeather reads
 * the weather from WeatherProvider, then may start a widget refresh through WeatherUpdater. The
 * refresh is throttled by a retry window stored in AWPrefer, which grows while the data stays
 * stale and resets once it is fresh.
 */
package com.dradenix.appwidget;

import android.os.Looper;

import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

public class WeatherRepeater {

    public Weather getCurrAreaWeather() {
        final Weather mWeather = fetchWeather(MJAreaManager.getCurrentArea());
        updateWeatherIfNeeded(mWeather);
        return mWeather;
    }

    /**
     * 更新天气信息
     *
     * @param weather 当前城市的天气
     */
    private void updateWeatherIfNeeded(Weather weather) {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        // No weather or no current area means no refresh, and the retry window is left unchanged.
        if (weather == null || areaInfo == null) {
            return;
        }
        long updateTime = weather.mLocalUpdatetime;
        long currTime = System.currentTimeMillis();
        float interval = new ProcessPrefer().getUpdateInterval();
        AWPrefer pref = new AWPrefer(AppDelegate.getAppContext());
        // 更新间隔以小时为单位
        if (currTime - updateTime > (long) (interval * 3600000f)) {
            long laststTime = pref.getLastTryTime();
            long spanTime = pref.getUpdateWindow();
            // Nothing is done within the window since the last try, so a 10-minute window blocks a
            // retry 7 minutes after the previous one.
            if (currTime - laststTime < spanTime) {
                return;
            }
            pref.setLastTryTime(currTime);
            // Each attempt widens the window by 5 minutes, from 5 to 10 to 15 and so on, capped at
            // 2 hours.
            spanTime += 60000 * 5;
            if (spanTime >= 2 * 3600000L) {// 2小时
                spanTime = 2 * 3600000L;
            }
            pref.setUpdateWindow(spanTime);
            // A Looper is prepared on threads that lack one before WeatherUpdater is called.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            WeatherUpdater updateHelper = new WeatherUpdater();
            updateHelper.updateWeather(areaInfo, null, WeatherUpdater.UPDATE_TYPE.WIDGET_AUTO);
        } else {
            pref.setUpdateWindow(5 * 60000L);// 5分钟初始化窗口
        }
    }

    /**
     * 获取当前城市的天气信息
     *
     * @param areaInfo 城市信息
     * @return Weather
     */
    private Weather fetchWeather(AreaInfo areaInfo) {
        MJLogger.d("getCurrAreaInfo", "" + areaInfo);
        return WeatherProvider.getInstance().getWeather(areaInfo);
    }

    public int getCityCount() {

        final List<AreaInfo> areas = MJAreaManager.getAllAreas();

        // A null area list counts as zero areas.
        return areas == null ? 0 : areas.size();
    }
}

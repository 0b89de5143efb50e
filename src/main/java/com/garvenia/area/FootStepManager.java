/*
 * Watches location fixes and, when the user moves to another parent city after staying in the
 * previous one for more than 12 hours and more than one fix, adds that previous city as a footstep
 * area. A small record, persisted as JSON in preferences, tracks the current parent city, when the
 * stay began and how many fixes fell in it. onLastLocationArea sets the previous parent city, and
 * onLocationSuccess compares the new fix against it. A qualifying move posts a message to a
 * main-looper handler, which fetches weather for the old city and saves it as a footstep area,
 * evicting the oldest footstep area when the area list is full. Nothing happens until
 * addFootStepListener registers the listener.
 */
package com.garvenia.area;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.listener.LocationUpdateListener;
import com.dradenix.weatherprovider.listener.LocationUpdateManager;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据定位足迹自动添加足迹城市，关掉开关后不进行足迹城市添加
 */
public class FootStepManager {
    private Gson gson;
    private ActivityLifePrefer activityLifePrefer;
    private DefaultPrefer defaultPrefer;
    private FootStepHandler handler;
    /**
     * Both location permissions must be granted before startLocationForFootStep schedules a
     * refresh.
     */
    public static final String[] LOCATION_GROUP = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Parent city of the fix before the current one. It is written only by onLastLocationArea and
     * read by onLocationSuccess; zero or below means unknown.
     */
    private long lastParentCityId;
    /**
     * Both synchronized callbacks lock the listener object, so writing and reading
     * lastParentCityId cannot interleave between them.
     */
    private LocationUpdateListener locationUpdateListener = new LocationUpdateListener() {
        @Override
        public synchronized void onLastLocationArea(MJLocation info) {
            if (!isFootStepEnabled()) {
                return;
            }
            final AreaInfo location = new AreaInfo();
            location.isLocation = true;
            Weather weather = WeatherProvider.getInstance().getWeather(location);
            if (weather != null) {
                // In the background, the value stored by the last foreground fix is used and then
                // reset to -1, so it is consumed only once. A later background fix with no
                // foreground fix in between gets -1, and onLocationSuccess then aborts.
                if (activityLifePrefer.getIsAppBackground()) {
                    lastParentCityId = defaultPrefer.getForeGroundLocAreaParentID();
                    defaultPrefer.saveForeGroundLocAreaParentID(-1L);
                } else {
                    lastParentCityId = getParentCityId(weather);
                }
            }
        }

        @Override
        public synchronized void onLocationSuccess(AreaInfo areaInfo, Weather weather) {
            if (areaInfo == null || !areaInfo.isLocation || weather == null || !weather.isLocation()) {
                MJLogger.w("FootStepManager", "onLocationSuccess but params not location city");
                return;
            }
            final long curParentCityId = getParentCityId(weather);
            FootPrintLoc footPrintLoc = null;
            try {
                // A missing or unparsable record leaves footPrintLoc null, which starts a new
                // record below.
                footPrintLoc = gson.fromJson(defaultPrefer.getFootPrintLoc(), FootPrintLoc.class);
            } catch (Exception e) {
                MJLogger.e("FootStepManager", e);
            }
            MJLogger.i("FootStepManager", "onLocationSuccess lastPCityId:" + lastParentCityId + ", curCityId:" + curParentCityId + ", loc:" + footPrintLoc);
            if (footPrintLoc == null) {
                footPrintLoc = new FootPrintLoc();
                footPrintLoc.startTime = System.currentTimeMillis();
                footPrintLoc.count = 1;
                footPrintLoc.cityId = curParentCityId;
            } else if (footPrintLoc.cityId == curParentCityId) {
                if (footPrintLoc.count >= Integer.MAX_VALUE - 1) {
                    footPrintLoc.count = 10;
                }
                footPrintLoc.count++;
            }
            // The record is saved before the switch check, so fixes are counted even while
            // footsteps are turned off. A record for a different city is saved unchanged here and
            // reset further down.
            try {
                defaultPrefer.saveFootPrintLoc(gson.toJson(footPrintLoc));
            } catch (Exception e) {
                MJLogger.e("FootStepManager", e);
            }
            // Foreground fixes store their parent city for a later background onLastLocationArea
            // to consume.
            if (!activityLifePrefer.getIsAppBackground()) {
                defaultPrefer.saveForeGroundLocAreaParentID(curParentCityId);
            } else {
                // In the background, without a known previous city there is nothing to compare
                // against.
                if (lastParentCityId <= 0) {
                    MJLogger.i("FootStepManager", "onLocationSuccess in background and lastPCityId:" + lastParentCityId + ", abort");
                    return;
                }
            }
            if (!isFootStepEnabled()) {
                MJLogger.i("FootStepManager", "onLocationSuccess but footstep switch closed abort");
                return;
            }
            // A move requires both ids to be known and to differ; the -1 returned by
            // getParentCityId never counts as a previous city.
            if (lastParentCityId > 0 && lastParentCityId != curParentCityId) {
                updateLocationArea(weather);
                final List<AreaInfo> allAreas = MJAreaManager.getAllAreas();
                AreaInfo hasArea = null;
                if (null != allAreas && !allAreas.isEmpty()) {
                    for (AreaInfo ai : allAreas) {
                        if (ai.cityId == curParentCityId) {
                            hasArea = ai;
                            break;
                        }
                    }
                }
                MJLogger.i("FootStepManager", " new loc:" + curParentCityId + ", already hasArea:" + hasArea);
                // If the new city is already in the area list, it is passed to the footstep
                // delete. Its cached weather is dropped, and listeners are told, only when that
                // delete succeeds.
                if (hasArea != null) {
                    boolean deleted = MJAreaManager.deleteFootStepAreaFromProvider(AppDelegate.getAppContext(), hasArea);
                    if (deleted) {
                        WeatherProvider.getInstance().deleteWeather(MJAreaManager.getNonLocArea((int) curParentCityId));
                        Bus.getInstance().post(new DeleteAreaEvent());
                    }
                }
                // The record still describes the stay before this move, because a different city
                // was not counted above. Example: 13 h in the old city with 3 fixes gives 13 h >
                // 12 h (43200000 ms) and 3 > 1, so weather for lastParentCityId is requested. 13 h
                // with a single fix is not enough.
                boolean match12GSeveralPoint = System.currentTimeMillis() - footPrintLoc.startTime > 43200000L && footPrintLoc.count > 1;
                if (match12GSeveralPoint) {
                    MJLogger.i("FootStepManager", "onLocationSuccess time over 12h and loc:" + footPrintLoc.count + " times");
                    Message msg = Message.obtain();
                    msg.what = 101;
                    // The id is narrowed to int to fit the message argument.
                    msg.arg1 = (int) lastParentCityId;
                    handler.sendMessage(msg);// 对旧的 city 再走一遍请求去检查足迹状态
                }
                // Whether or not a request was sent, the record restarts for the new city with a
                // count of 1.
                resetFootPrintLoc(curParentCityId, footPrintLoc);
            } else {
                // No move was detected because the previous city is unknown or equal, but a record
                // left over from another city is restarted so the stay is measured from now.
                if (footPrintLoc.cityId != curParentCityId) {
                    resetFootPrintLoc(curParentCityId, footPrintLoc);
                }
            }
        }

        @Override
        public void onLocationFailure(MJLocation info) {
        }

    };

    /**
     * Restarts the stay at the current time with one fix and persists it immediately.
     */
    private void resetFootPrintLoc(long curParentCityId, FootPrintLoc footPrintLoc) {
        footPrintLoc.startTime = System.currentTimeMillis();
        footPrintLoc.count = 1;
        footPrintLoc.cityId = curParentCityId;
        defaultPrefer.saveFootPrintLoc(gson.toJson(footPrintLoc));
    }

    /**
     * 用当前定位天气更新定位城市信息
     */
    @NonNull
    private void updateLocationArea(Weather weather) {
        // Rewrites the location area at index 0 with the new fix's city id, name and street;
        // weather.mDetail must be non-null here.
        final AreaInfo info = new AreaInfo();
        info.cityId = (int) weather.mDetail.mCityId;
        info.timestamp = "" + System.currentTimeMillis();
        info.cityName = weather.mDetail.mCityName;
        info.streetName = weather.mDetail.mStreetName;
        info.city_index = 0;
        info.isLocation = true;
        info.isFootStep = false;
        MJAreaManager.updateAreaInfo(info);
    }

    /**
     * Returns the parent city used for footsteps. Examples: a spot (isSpot 1) gives -1; pCityId 0
     * with country 0 gives -1; pCityId 0 with a non-zero country gives the city's own id;
     * otherwise pCityId is returned.
     */
    private long getParentCityId(Weather weather) {
        if (weather == null || weather.mDetail == null) {
            return -1L;
        }
        if (weather.mDetail.isSpot == 1) {
            return -1L;
        } else if (weather.mDetail.country != 0 && weather.mDetail.pCityId == 0L) {
            return weather.mDetail.mCityId;
        } else if (weather.mDetail.country == 0 && weather.mDetail.pCityId == 0L) {
            return -1L;
        }
        return weather.mDetail.pCityId;
    }

    /**
     * Persisted through Gson as JSON in preferences; count is the number of fixes in cityId since
     * startTime.
     */
    private class FootPrintLoc {
        public long startTime;
        public int count;
        public long cityId;

        @Override
        @NonNull
        public String toString() {
            return "FootPrintLoc, stTim:" + startTime + ", cnt:" + count + ", cId:" + cityId;
        }
    }

    /**
     * Lazy singleton, built on the first getInstance call.
     */
    private static class InstanceHolder {
        private final static FootStepManager instance = new FootStepManager();
    }

    public static FootStepManager getInstance() {
        return InstanceHolder.instance;
    }

    private FootStepManager() {
        this.gson = new Gson();
        this.activityLifePrefer = ActivityLifePrefer.getInstance();
        this.defaultPrefer = new DefaultPrefer();
        // The handler runs on the main looper, so weather fetches triggered by messages start on
        // the main thread.
        handler = new FootStepHandler(Looper.getMainLooper());
    }

    private class FootStepHandler extends Handler {
        public FootStepHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 102 refreshes the location city's weather. Message 101 fetches the city
            // whose id is in arg1 as a non-location area, and it is the only path here that can
            // add a footstep city.
            switch (msg.what) {
                case 102:
                    AreaInfo area = new AreaInfo();
                    area.isLocation = true;
                    fetchCityWeather(area);
                    break;
                case 101://次数满足后立刻发起请求
                    final AreaInfo area2 = new AreaInfo();
                    area2.isLocation = false;
                    area2.cityId = msg.arg1;
                    fetchCityWeather(area2);
                    break;
                default:
                    break;
            }
        }
    }

    private void fetchCityWeather(final AreaInfo area) {
        MJLogger.i("FootStepManager", "getCityWeatherData:" + area);
        final WeatherUpdater weatherUpdater = new WeatherUpdater();
        weatherUpdater.updateWeather(area, new WeatherUpdateListener() {

            @Override
            public void onFailure(final List<AreaInfo> pAreaList, Result pResult) {
                // Only the first area is inspected. Error code 3 with cached weather available is
                // passed on to onSuccess with that cached weather.
                AreaInfo firstAreainfo = null;
                if (pAreaList != null && !pAreaList.isEmpty()) {
                    firstAreainfo = pAreaList.get(0);
                }
                if (pResult != null && firstAreainfo != null) {
                    if (pResult.getErrorCode(firstAreainfo) == 3) {
                        Weather wea = WeatherProvider.getInstance().getWeather(firstAreainfo);
                        if (wea != null) {
                            List<Weather> weatherList = new ArrayList<>();
                            weatherList.add(wea);
                            onSuccess(weatherList, pResult);
                        }
                    }
                    if (pResult.getErrorCode(firstAreainfo) == 9) {
                        MJLogger.i("FootStepManager", "UPDATE_CITY_ALREADY_EXIST waiting for another update result callback");
                        // 无需过多处理,等待另一个更新结果的回调即可
                    }
                }
            }

            @Override
            public void onSuccess(List<Weather> pWeatherList, Result pResult) {
                // Continues only for a non-location area whose cached weather matches the
                // requested city, so message 102 refreshes never create footstep areas.
                Weather w = WeatherProvider.getInstance().getWeather(area);
                if (area.isLocation || w == null || w.mDetail == null || area.cityId != (int) w.mDetail.mCityId) {
                    return;
                }
                final AreaInfo info = createFootStepArea(w);
                MJLogger.i("FootStepManager", " save new footstep area:" + info);
                boolean needSave = true;
                AreaInfo testExist = MJAreaManager.getNonLocArea(info.cityId);

                // If a non-location area with this id exists, nothing is deleted; saving it again
                // only refreshes its time, and no add-city event is sent for it.
                if (testExist != null) {
                    MJLogger.i("FootStepManager", "already existing area:" + info.cityId);
                } else if (MJAreaManager.getAllAreasSize() >= MJAreaManager.MAX_AREA_NUM
                        || (!MJAreaManager.hasLocationArea() && MJAreaManager.getAllAreasSize() >= MJAreaManager.MAX_AREA_NUM - 1)) {
                    final int oldest = MJAreaManager.deleteOldestFootStepArea(info);
                    MJLogger.i("FootStepManager", "city number over limit or non-loc city number over limit try delete oldest footstep city:" + oldest);
                    if (oldest > 0) {
                        WeatherProvider.getInstance().deleteWeather(MJAreaManager.getNonLocArea(oldest));
                    } else {
                        needSave = false;
                    }
                }
                if (needSave) {
                    WeatherProvider.getInstance().saveLastAreaWeather(w);
                    MJAreaManager.saveFootStepArea(info, info.cityId);
                    // The statistics event and AddCityEvent are sent only when the area was not
                    // already present.
                    if (testExist == null) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD_FOOTPRINT);
                        Bus.getInstance().post(new AddCityEvent(0, info, info.cityName));
                    }

                }
            }

            @Override
            public void onLocated(AreaInfo result, MJLocation locInfo) {
            }
        });
    }

    @NonNull
    private AreaInfo createFootStepArea(Weather w) {
        final AreaInfo info = new AreaInfo();
        info.cityId = (int) w.mDetail.mCityId;
        info.timestamp = "" + System.currentTimeMillis();
        info.cityName = w.mDetail.mCityName;
        // An index equal to the current area count places the new area after all existing ones.
        info.city_index = MJAreaManager.getAllAreasSize();
        info.isLocation = false;
        info.isFootStep = true;
        return info;
    }

    /**
     * 注册定位更新监听
     */
    public void addFootStepListener() {
        LocationUpdateManager.getInstance().setLocationUpdateListener(locationUpdateListener);
    }

    /**
     * 当前城市不是定位城市时，延迟发起一次定位城市天气更新
     */
    public void startLocationForFootStep() {
        final AreaInfo area = MJAreaManager.getCurrentArea();
        if (isFootStepEnabled() && area != null && !area.isLocation && MJAreaManager.hasLocationArea() && DeviceTool.isConnected() && EasyPermissions.hasPermissions(AppDelegate.getAppContext(), LOCATION_GROUP)) {
            // Each qualifying call queues another delayed message; earlier pending ones are not
            // removed.
            handler.sendEmptyMessageDelayed(102, 3000L);
        }
    }

    private boolean isFootStepEnabled() {
        // Read on each call, so turning the setting on or off applies from the next callback.
        return defaultPrefer.getSettingFootPrint();
    }
}

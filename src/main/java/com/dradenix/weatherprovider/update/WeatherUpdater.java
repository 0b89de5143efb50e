/*
 * Runs weather refreshes for one or more areas, either on a pool thread with results delivered on
 * the caller's looper (updateWeather) or blocking on the caller (updateWeatherSync). The async
 * path registers a listener list per area cache key in a static map, and that key's presence is
 * what marks the area as busy. It then arms a three-minute timeout message and runs an Updater
 * whose UpdateListener callbacks store the result and weathers into this instance. Finally it
 * sends message 1 or 2 to UpdateHandler, which notifies the waiters, drops the keys and posts
 * UpdateCityStateEvent through EventBus. The sync path instead raises a static flag that makes
 * every area look busy and makes async requests that carry a listener fail. Instance fields are
 * shared between the worker thread and the handler, so each request uses its own WeatherUpdater,
 * as updateAllWeather does.
 */
package com.dradenix.weatherprovider.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.listener.LocationUpdateListener;
import com.dradenix.weatherprovider.listener.LocationUpdateManager;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class WeatherUpdater {
    /**
     * Maps an area cache key to the listeners waiting on the async update that owns it; a present
     * key means the area is being updated. The lists are plain ArrayLists, so every read-copy,
     * add, remove and put happens under the WeatherUpdater.class lock.
     */
    private static final ConcurrentHashMap<Integer, List<WeatherUpdateListener>> updateListeners = new ConcurrentHashMap<>();
    /**
     * Static, so one sync update on any instance makes isUpdating true for every area until its
     * finally block clears it.
     */
    private static final AtomicBoolean syncUpdating = new AtomicBoolean(false);
    /**
     * The full list passed to the last update call; it feeds failure callbacks, city-state events
     * and cancel.
     */
    private List<AreaInfo> areas;
    /**
     * Only the areas this instance registered keys for; these are the keys clearUpdating drops and
     * whose waiters get notified on failure or timeout.
     */
    private List<AreaInfo> updatingAreas;
    private UpdateHandler handler;
    /**
     * Written by onLocated just before message 3 is sent, and read by the handler when it
     * processes that message.
     */
    private AreaInfo locatedArea;
    /**
     * Reset by the worker at the start of a run and replaced by whatever Result the Updater
     * reports; the handler reads it after message 1 or 2.
     */
    private Result result;
    private List<Weather> weathers;
    /**
     * When false, increaseFailTime does nothing, so the persisted failure count only grows for
     * updaters built with true.
     */
    private boolean recordFailures;
    private ProcessPrefer processPrefer = new ProcessPrefer();

    /**
     * The numeric codes travel as plain ints into the handler and updaters; SHORT_TIME_MAP
     * suppresses all city-state events and location syncing, and both SHORT_TIME types skip the
     * freshness check.
     */
    public enum UPDATE_TYPE {
        BACKGROUND(1), START_APP(2), CHANGE_CITY(3), WEATHER_TAB(4),
        OTHER(5), WIDGET_AUTO(6), WIDGET_CLICK(7), WEATHER_TAB_OUT(8), SHORT_TIME(9), SHORT_TIME_MAP(10);

        private int type;

        UPDATE_TYPE(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Bound to the looper of the thread that called updateWeather, so listener callbacks run
     * there. Codes: 1 all succeeded, 2 failed, 3 location obtained, 4 three-minute timeout.
     * updateType is fixed per request and decides whether events are posted.
     */
    class UpdateHandler extends Handler {
        private int updateType;

        public UpdateHandler(Looper looper, int updateType) {
            super(looper);
            this.updateType = updateType;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<WeatherUpdateListener> listeners;
            // A listener that waits on several areas appears under several keys; this set makes it
            // receive one callback per message rather than one per area.
            Set<WeatherUpdateListener> notified = new HashSet<>();
            switch (msg.what) {
                case 1:
                    //更新成功
                    if (result != null) {
                        // Walks the success list; isAllSuccess was true when code 1 was chosen.
                        for (AreaInfo info : result.getSuccessList()) {

                            if (info == null) {
                                continue;
                            }
                            // Copies the list under the lock so callbacks run without holding it
                            // and cannot be disturbed by a concurrent add or cancel.
                            synchronized (WeatherUpdater.class) {
                                List<WeatherUpdateListener> list = updateListeners.get(info.getCacheKey());
                                if (list == null) {
                                    listeners = null;
                                } else {
                                    listeners = new ArrayList<>(list);
                                }
                            }

                            if (listeners != null && !listeners.isEmpty()) {
                                for (WeatherUpdateListener listener : listeners) {
                                    if (listener == null || !notified.add(listener)) {
                                        continue;
                                    }
                                    listener.onSuccess(weathers, result);
                                }
                                // Empties only the local copy; the map entries are dropped by
                                // clearUpdating below.
                                listeners.clear();
                            }
                        }
                    }
                    // Dropping the keys lets new requests for these areas start, and it also
                    // removes the pending timeout message.
                    clearUpdating(updatingAreas);
                    MJLogger.i("WeatherUpdater", "handleMessage: send UpdateCityStateEvent SUCCESS " + describeAreas(areas));
                    postCityStates(CITY_STATE.SUCCESS, areas, updateType);
                    break;
                // Failure, also used when the result is null or the worker threw; with a null
                // result no waiter is called, but the keys are still cleared.
                case 2:
                    if (result != null) {
                        // Walks updatingAreas rather than the result, so every waiter of a
                        // dispatched area is told, whatever the result lists.
                        for (AreaInfo info : updatingAreas) {
                            if (info == null) {
                                continue;
                            }
                            synchronized (WeatherUpdater.class) {
                                List<WeatherUpdateListener> list = updateListeners.get(info.getCacheKey());
                                if (list == null) {
                                    listeners = null;
                                } else {
                                    listeners = new ArrayList<>(list);
                                }
                            }

                            if (listeners != null && !listeners.isEmpty()) {
                                for (WeatherUpdateListener listener : listeners) {
                                    if (listener == null || !notified.add(listener)) {
                                        continue;
                                    }
                                    // Every waiter receives the full requested list, not just
                                    // its own area.
                                    listener.onFailure(areas, result);
                                }
                                listeners.clear();
                            }
                        }
                    }
                    clearUpdating(updatingAreas);
                    MJLogger.i("WeatherUpdater", "handleMessage: send UpdateCityStateEvent FAIL " + describeAreas(areas));
                    if (result != null) {
                        // One event per requested area, derived from its own error code; code 9
                        // maps to null and postCityState then posts nothing.
                        for (AreaInfo info : areas) {
                            if (info == null) {
                                continue;
                            }
                            postCityState(toCityState(result.getErrorCode(info)), info, updateType);
                        }
                    }
                    break;
                // Intermediate progress: waiters of the located area are told, without
                // de-duplication and without clearing, because the update is still running and
                // will later send 1 or 2.
                case 3: {
                    MJLocation location = (MJLocation) msg.obj;
                    if (locatedArea != null) {
                        synchronized (WeatherUpdater.class) {
                            List<WeatherUpdateListener> list = updateListeners.get(locatedArea.getCacheKey());
                            if (list != null) {
                                listeners = new ArrayList<>(list);
                            } else {
                                listeners = null;
                            }
                        }

                        if (listeners != null && !listeners.isEmpty()) {
                            for (WeatherUpdateListener listener : listeners) {
                                if (listener == null) {
                                    continue;
                                }
                                listener.onLocated(locatedArea, location);
                            }
                        }
                    }

                    MJLogger.i("WeatherUpdater", "handleMessage: send UpdateCityStateEvent LOCATED info:" + locatedArea + ", location:" + location);
                }
                break;
                // Timeout after three minutes: a local Result marks every requested area with code
                // 16, which toCityState would map to TIME_OUT, but no event is posted here. If the
                // worker finishes later, its message 1 or 2 finds the keys gone, so waiters are
                // not called twice, though city-state events are still posted then.
                case 4: {
                    Result result = new Result();
                    result.addFailed(areas, 16);
                    for (AreaInfo info : updatingAreas) {
                        if (info == null) {
                            continue;
                        }
                        synchronized (WeatherUpdater.class) {
                            List<WeatherUpdateListener> list = updateListeners.get(info.getCacheKey());
                            if (list != null) {
                                listeners = new ArrayList<>(list);
                            } else {
                                listeners = null;
                            }
                        }
                        if (listeners != null && !listeners.isEmpty()) {
                            for (WeatherUpdateListener listener : listeners) {
                                if (listener == null || !notified.add(listener)) {
                                    continue;
                                }
                                listener.onFailure(areas, result);
                            }
                            listeners.clear();
                        }
                    }
                    clearUpdating(updatingAreas);
                    MJLogger.i("WeatherUpdater", "handleMessage: TIMEOUT " + describeAreas(areas));
                }
                break;
            }
        }
    }

    /**
     * Called from the worker's finally block, so exactly one of codes 1 or 2 follows every async
     * run. Code 1 needs a non-null result that reports all success; anything else, including an
     * exception that left no callback, becomes code 2. The handler exists only on the async path.
     */
    private void sendResultMessage() {
        if (this.handler == null) {
            return;
        }

        Message msg;
        if (result != null && result.isAllSuccess()) {
            msg = handler.obtainMessage(1);
            handler.sendMessage(msg);
        } else {
            msg = handler.obtainMessage(2);
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts nothing for a null area, for a null state (how code 9 is silenced) or for
     * SHORT_TIME_MAP requests.
     */
    private void postCityState(CITY_STATE state, AreaInfo info, int updateType) {
        if (info == null) {
            return;
        }

        if (state == null) {
            return;
        }

        if (isShortTimeMap(updateType)) {
            return;
        }

        EventBus.getDefault().post(new UpdateCityStateEvent(info, state));
    }

    /**
     * Posts the same state for each area in list order; the list version of postCityState, except
     * that entries are not checked for null.
     */
    private void postCityStates(CITY_STATE state, List<AreaInfo> areas, int updateType) {
        if (areas == null || areas.isEmpty()) {
            return;
        }

        if (state == null) {
            return;
        }

        if (isShortTimeMap(updateType)) {
            return;
        }

        for (AreaInfo area : areas) {
            EventBus.getDefault().post(new UpdateCityStateEvent(area, state));
        }
    }

    /**
     * Creates its own ProcessPrefer, reads the persisted count and writes it back plus one, only
     * when this updater records failures.
     */
    private void increaseFailTime() {
        if (this.recordFailures) {
            ProcessPrefer processPrefer = new ProcessPrefer();
            processPrefer.setWeatherUpdateFailTime(processPrefer.getWeatherUpdateFailTime() + 1);
        }
    }

    /**
     * Failures of this updater are not counted.
     */
    public WeatherUpdater() {
        this(false);
    }

    public WeatherUpdater(boolean isRecordFail) {
        this.recordFailures = isRecordFail;
    }

    public static boolean isSyncUpdating() {
        synchronized (WeatherUpdater.class) {
            return syncUpdating.get();
        }
    }

    /**
     * True for every area while any sync update runs, or when this area's key is registered by an
     * async update; sync updates never register keys.
     */
    public static boolean isUpdating(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return false;
        }
        int key = areaInfo.getCacheKey();

        synchronized (WeatherUpdater.class) {
            return isSyncUpdating() || updateListeners.get(key) != null;
        }
    }

    /**
     * Translates a Result error code into the UI state. Code 3 (skipped as fresh or busy) shows as
     * SUCCESS, 9 yields null so no event is posted, and unknown codes become FAIL; for example 12
     * gives NO_NET and 16 gives TIME_OUT.
     */
    private CITY_STATE toCityState(int errorCode) {
        switch (errorCode) {
            case 2:
                return CITY_STATE.LOCATION_FAIL;
            case 3:
                return CITY_STATE.SUCCESS;
            case 7:
                return CITY_STATE.PERMISSION_FAIL;
            case 9:
                return null;
            case 12:
                return CITY_STATE.NO_NET;
            case 14:
                return CITY_STATE.LOCATION_CLOSE;
            case 15:
                return CITY_STATE.SERVER_ERROR;
            case 16:
                return CITY_STATE.TIME_OUT;
            case 17:
                return CITY_STATE.SERVER_NO_DATA;
            default:
                return CITY_STATE.FAIL;
        }
    }

    /**
     * Always 300000 ms, whatever the area.
     */
    private long getUpdateInterval(AreaInfo areaInfo) {
        return 5 * 60 * 1000L;
    }

    public static final int MAX_UPDATE_CITY_NUM = 10;

    /**
     * Refreshes every stored area: the current area and the location area each get their own
     * updater, and the rest go in batches of at most ten. A location area can never share a
     * request with normal areas. The same listener is handed to every request, so it can be called
     * once per request. Example with 23 other areas: batches [0,10), [10,20), [20,23).
     */
    public static void updateAllWeather(boolean updateCurrentAreaFirst, boolean forceUpdate,
                                        WeatherUpdateListener listener) {
        List<AreaInfo> allAreas = MJAreaManager.getAllAreas();
        // A copy, so removing the current and location areas below leaves the manager's list
        // untouched.
        List<AreaInfo> infos = allAreas == null ? null : new ArrayList<>(allAreas);
        if (infos != null && !infos.isEmpty()) {
            MJLogger.i("WeatherUpdater", "updateAllCityWeather updateCurrentAreaFirst:" + updateCurrentAreaFirst + ", forceUpdate:" + forceUpdate + ", listener:" + listener);
            AreaInfo currentInfo = updateCurrentAreaFirst ? MJAreaManager.getCurrentArea() : null;
            AreaInfo locationInfo = null;
            for (AreaInfo areaInfo : infos) {
                // If several areas are flagged as location, the last one in the list is used.
                if (areaInfo.isLocation) {
                    locationInfo = areaInfo;
                }
                // Every area is marked before any request starts, so no freshness check skips it.
                if (forceUpdate) {
                    WeatherProvider.getInstance().setWeatherNeedForceUpdate(areaInfo);
                }
            }

            if (null != currentInfo) {
                // Removed from the copy so it is not requested again inside a batch.
                infos.remove(currentInfo);
                new WeatherUpdater().updateWeather(currentInfo, listener);
                MJLogger.i("WeatherUpdater", "updateAllCityWeather for curr-city");
            }

            // Compared by cache key so the location area is not requested a second time when it is
            // also the current area.
            if (null != locationInfo && (currentInfo == null || locationInfo.getCacheKey() != currentInfo.getCacheKey())) {
                infos.remove(locationInfo);
                new WeatherUpdater().updateWeather(locationInfo, listener);
                MJLogger.i("WeatherUpdater", "updateAllCityWeather for loc-city");
            }

            if (!infos.isEmpty()) {
                int start = 0;
                int end;
                do {
                    // Example: start 20 with size 23 gives end 30, which is clamped to 23.
                    end = start + MAX_UPDATE_CITY_NUM;
                    // 如果end超过了列表，就调整到列表的末尾
                    if (end >= infos.size()) {
                        end = infos.size();
                    }
                    List<AreaInfo> subInfos = new ArrayList<>(infos.subList(start, end));
                    if (subInfos.isEmpty()) {
                        break;
                    }
                    new WeatherUpdater().updateWeather(subInfos, listener, UPDATE_TYPE.OTHER);

                    // 已到列表末尾时直接退出
                    if (end < infos.size()) {
                        start = end;
                    } else {
                        break;
                    }
                } while (true);
                MJLogger.i("WeatherUpdater", "updateAllCityWeather for other-city");
            }
        }
    }

    /**
     * Chooses the updater for a request. A lone location area gets LocationUpdater, or
     * ShortTimeMapUpdater for SHORT_TIME_MAP. Otherwise location areas are dropped (or the call
     * throws in develop mode) and the rest go to NormalUpdater. Returns null for an empty list, or
     * when no normal area remains.
     */
    private Updater createUpdater(final int updateType, final List<AreaInfo> onlyUpdateAreas) {
        Updater updater = null;
        do {
            if (onlyUpdateAreas == null || onlyUpdateAreas.isEmpty()) {
                break;
            }

            // Only a request whose single entry is a location area reaches a location updater; a
            // location area mixed with others is never updated.
            if (onlyUpdateAreas.size() == 1 && onlyUpdateAreas.get(0) != null && onlyUpdateAreas.get(0).isLocation) {
                if (UPDATE_TYPE.SHORT_TIME_MAP.getType() != updateType) {
                    updater = new LocationUpdater(new UpdateListener(updateType), onlyUpdateAreas.get(0), updateType);
                } else {
                    updater = new ShortTimeMapUpdater(new UpdateListener(updateType), onlyUpdateAreas.get(0), updateType);
                }
                break;
            }

            List<AreaInfo> normalAreas = new ArrayList<>();

            for (AreaInfo areaInfo : onlyUpdateAreas) {
                if (areaInfo == null) {
                    continue;
                }
                if (areaInfo.isLocation) {
                    MJLogger.w("WeatherUpdater", "can not update location city and normal city at same time, please new two WeatherUpdater, one for location city, one for other cities");
                    MJLogger.w("WeatherUpdater", "ignore location city:" + areaInfo);
                    // 如果是开发模式，直接抛出异常
                    if (WeatherProvider.isDevelopMode) {
                        throw new LocationSametimeException();
                    }
                    continue;
                }
                normalAreas.add(areaInfo);
            }

            if (!normalAreas.isEmpty()) {
                updater = new NormalUpdater(new UpdateListener(updateType), normalAreas, updateType);
            }

        } while (false);

        return updater;
    }

    /**
     * Joins each area's toString for log lines; null or empty gives an empty string.
     */
    private String describeAreas(List<AreaInfo> areas) {
        if (areas == null || areas.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (AreaInfo areaInfo : areas) {
            String toString = areaInfo.toString();
            sb.append(toString).append("  ,  ");
        }
        return sb.toString();
    }

    /**
     * Removes the listener from the waiting lists of this instance's last requested areas. The
     * keys stay registered, so the areas still count as updating. The removal only prevents a
     * callback if it happens before the handler takes its snapshot.
     */
    public void cancel(WeatherUpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (areas == null || areas.isEmpty()) {
            return;
        }

        synchronized (WeatherUpdater.class) {
            for (AreaInfo info : areas) {
                if (info == null) {
                    continue;
                }
                List<WeatherUpdateListener> weatherUpdateListeners = updateListeners.get(info.getCacheKey());
                if (weatherUpdateListeners != null) {
                    weatherUpdateListeners.remove(listener);
                }
            }
        }

    }

    private boolean isShortTimeMap(int updateType) {
        return updateType == UPDATE_TYPE.SHORT_TIME_MAP.getType();
    }

    /**
     * The SHORT_TIME types always refetch, and a null area is treated as fresh. Otherwise the area
     * is fresh only when cached weather exists, is not flagged for forcing, and its local update
     * time is neither in the future nor five minutes old. Example: updated 120000 ms ago is under
     * 300000, so it counts as fresh.
     */
    private boolean isWeatherFresh(AreaInfo areaInfo, int updateType) {
        if (updateType == UPDATE_TYPE.SHORT_TIME_MAP.getType() || updateType == UPDATE_TYPE.SHORT_TIME.getType()) {
            return false;
        }
        if (areaInfo == null) {
            return true;
        }
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        long now = System.currentTimeMillis();
        if (weather != null && !weather.isForceUpdate()) {
            long updateTime = weather.mLocalUpdatetime;
            return now >= updateTime && now - updateTime < getUpdateInterval(areaInfo);
        }
        return false;
    }

    /**
     * Drops the whole listener list for each key, so later isUpdating calls return false for these
     * areas unless a sync update is running.
     */
    private void clearUpdating(List<AreaInfo> areas) {
        if (areas == null || areas.isEmpty()) {
            return;
        }
        synchronized (WeatherUpdater.class) {
            for (AreaInfo area : areas) {
                if (area == null) {
                    continue;
                }
                updateListeners.remove(area.getCacheKey());
            }
        }
        if (handler != null) {
            // Stops the pending timeout once a result has been handled; on the timeout path it
            // removes nothing further.
            handler.removeMessages(4);
        }
        MJLogger.d("WeatherUpdater", "removeUpdateCity");
    }

    /**
     * Marks the cached weather so isWeatherFresh rejects it, then runs a normal async OTHER
     * update.
     */
    public void forceUpdateWeather(AreaInfo areaInfo, WeatherUpdateListener listener) {
        WeatherProvider.getInstance().setWeatherNeedForceUpdate(areaInfo);
        updateWeather(areaInfo, listener);
    }

    public void updateWeather(AreaInfo areaInfo, WeatherUpdateListener listener) {
        updateWeather(areaInfo, listener, UPDATE_TYPE.OTHER);
    }

    @Nullable
    public Result updateWeatherSync(AreaInfo areaInfo, UPDATE_TYPE type) {
        List<AreaInfo> areas = new ArrayList<>(1);
        areas.add(areaInfo);
        return updateWeatherSync(areas, type);
    }

    public void updateWeather(AreaInfo areaInfo, WeatherUpdateListener listener, UPDATE_TYPE type) {
        List<AreaInfo> areas = new ArrayList<>(1);
        areas.add(areaInfo);
        updateWeather(areas, listener, type);
    }

    /**
     * Runs the update on the calling thread and returns its Result instead of calling a listener.
     * Empty input returns an empty Result. More than ten areas gives code 18 for all, or throws in
     * develop mode. A null area, or a non-location area with cityId -1, counts a failure and
     * returns an empty Result.
     */
    @Nullable
    public Result updateWeatherSync(List<AreaInfo> areas, UPDATE_TYPE type) {
        //如果为空直接返回
        if (areas == null || areas.isEmpty()) {
            return new Result();
        }

        //一次最多只能更新10个城市
        if (areas.size() > WeatherUpdater.MAX_UPDATE_CITY_NUM) {
            if (WeatherProvider.isDevelopMode) {
                throw new IllegalArgumentException("can not update more than 10 city at same time");
            }
            Result result = new Result();
            result.addFailed(areas, 18);
            return result;
        }

        for (AreaInfo areaInfo : areas) {
            if (null == areaInfo || (!areaInfo.isLocation && areaInfo.cityId == -1)) {
                increaseFailTime();
                Result result = new Result();
                if (WeatherProvider.isDevelopMode) {
                    throw new IllegalArgumentException("can not update weather when cityid is -1");
                }
                return result;
            }
        }

        // Stored so cancel on this instance can find these areas.
        this.areas = areas;
        if (type == null) {
            type = UPDATE_TYPE.OTHER;
        }
        final int updateType = type.getType();

        // Offline: every area gets code 12, and NO_NET events are posted only while the app is in
        // the foreground.
        if (!DeviceTool.isConnected()) {
            //没有网络
            increaseFailTime();
            Result result = new Result();

            result.addFailed(areas, 12);
            // 只有在前台时才发送消息
            boolean isBackground = ActivityLifePrefer.getInstance().getIsAppBackground();
            if (!isBackground) {
                postCityStates(CITY_STATE.NO_NET, areas, updateType);
            }

            return result;
        }

        List<AreaInfo> updateCityList = new ArrayList<>();
        List<AreaInfo> freshList = new ArrayList<>();

        for (AreaInfo areaInfo : areas) {
            if (areaInfo == null) {
                continue;
            }
            // WEATHER_TAB requests ignore freshness; a fresh area gets a NORMAL event and later
            // code 3.
            if ((type != UPDATE_TYPE.WEATHER_TAB) && isWeatherFresh(areaInfo, updateType)) {
                MJLogger.i("WeatherUpdater", "updateWeatherSync not need to update " + areaInfo);
                freshList.add(areaInfo);
                postCityState(CITY_STATE.NORMAL, areaInfo, updateType);
                continue;
            }

            // Areas busy in another update are skipped with code 3 but no event. While any sync
            // update runs, isUpdating is true for all areas, so a concurrent sync call skips
            // everything.
            synchronized (WeatherUpdater.class) {
                if (isUpdating(areaInfo)) {
                    MJLogger.i("WeatherUpdater", "updateWeatherSync already in update " + areaInfo);
                    freshList.add(areaInfo);
                    continue;
                }
            }

            updateCityList.add(areaInfo);
        }

        if (!updateCityList.isEmpty()) {
            synchronized (WeatherUpdater.class) {
                // Raised before any work, so concurrent async requests with a listener fail with
                // code 9 and every area reports as updating.
                syncUpdating.set(true);
            }
            try {
                // The updater's onSuccess or onFailure replaces this object with its own Result,
                // so the returned value is whatever the field holds after doUpdate.
                result = new Result();
                if (!freshList.isEmpty()) {
                    result.addFailed(freshList, 3);
                }

                MJLogger.i("WeatherUpdater", "updateWeatherSync handleMessage: send UpdateCityStateEvent UPDATE " + describeAreas(updateCityList));
                postCityStates(CITY_STATE.UPDATE, updateCityList, updateType);
                Updater updater = createUpdater(updateType, updateCityList);
                updater.doUpdate();

            } catch (LocationSametimeException e) {
                MJLogger.e("WeatherUpdater", e);
                throw e;
            } catch (Exception e) {
                MJLogger.e("WeatherUpdater", "updateWeatherSync handleMessage: send UpdateCityStateEvent FAIL " + describeAreas(updateCityList), e);
                postCityStates(CITY_STATE.FAIL, updateCityList, updateType);
            } finally {
                synchronized (WeatherUpdater.class) {
                    syncUpdating.set(false);
                }
                if (result != null) {
                    for (AreaInfo areaInfo : result.getSuccessList()) {
                        postCityState(CITY_STATE.SUCCESS, areaInfo, updateType);
                    }
                    for (AreaInfo areaInfo : result.getFailedList()) {
                        int errorCode = result.getErrorCode(areaInfo);
                        if (errorCode != 9) {
                            postCityState(toCityState(errorCode), areaInfo, updateType);
                        }
                    }
                }
            }
            return result;

        } else {
            Result result = new Result();
            result.addFailed(areas, 3);
            return result;
        }
    }

    /**
     * Async update with results on the calling thread's looper. Invalid input, more than ten areas
     * or no network report onFailure right away, where a listener is given. Areas already owned by
     * another update just get the listener appended, fresh ones are skipped, and the rest are
     * registered and fetched on an IO pool thread.
     */
    public void updateWeather(List<AreaInfo> areas, WeatherUpdateListener listener, UPDATE_TYPE type) {
        //如果为空直接返回
        if (areas == null || areas.isEmpty()) {
            if (listener != null) {
                listener.onFailure(areas, new Result());
            }
            return;
        }

        //一次最多只能更新10个城市
        if (areas.size() > WeatherUpdater.MAX_UPDATE_CITY_NUM) {
            if (listener != null) {
                Result result = new Result();
                result.addFailed(areas, 18);
                listener.onFailure(areas, result);
            }
            if (WeatherProvider.isDevelopMode) {
                throw new IllegalArgumentException("can not update more than 10 city at same time");
            }
            return;
        }

        for (AreaInfo areaInfo : areas) {
            if (null == areaInfo || (!areaInfo.isLocation && areaInfo.cityId == -1)) {
                increaseFailTime();
                if (listener != null) {
                    listener.onFailure(areas, new Result());
                }
                if (WeatherProvider.isDevelopMode) {
                    throw new IllegalArgumentException("can not update weather when cityid is -1");
                }
                return;
            }
        }

        this.areas = areas;
        if (type == null) {
            type = UPDATE_TYPE.OTHER;
        }
        final int updateType = type.getType();

        if (!DeviceTool.isConnected()) {
            //没有网络
            increaseFailTime();
            if (listener != null) {
                Result result = new Result();
                result.addFailed(areas, 12);
                listener.onFailure(areas, result);
            }
            // 只有在前台时才发送消息
            boolean isBackground = ActivityLifePrefer.getInstance().getIsAppBackground();
            if (!isBackground) {
                postCityStates(CITY_STATE.NO_NET, areas, updateType);
            }
            return;
        }

        // Checked after validation and the network check, so those early failures still work on
        // threads without a looper.
        if (Looper.myLooper() == null) {
            throw new RuntimeException("Current Thread Looper is null!");
        }

        List<AreaInfo> updateCityList = new ArrayList<>();
        List<AreaInfo> freshList = new ArrayList<>();
        // One lock around the busy checks and the registrations, so two updaters cannot both claim
        // the same area key.
        synchronized (WeatherUpdater.class) {
            // When a listener is given, it is failed with code 9 and no areas are registered.
            if (isSyncUpdating()) {
                MJLogger.i("WeatherUpdater", "updateWeather already in sync update mode can not add listener and return failed" + describeAreas(areas));
                if (listener != null) {
                    Result result = new Result();
                    result.addFailed(areas, 9);
                    postCityStates(CITY_STATE.FAIL, areas, updateType);
                    listener.onFailure(areas, result);
                    return;
                }
            }

            for (AreaInfo areaInfo : areas) {
                if (areaInfo == null) {
                    continue;
                }

                List<WeatherUpdateListener> list = updateListeners.get(areaInfo.getCacheKey());

                // The area is already being fetched, so this request waits on that update's
                // message instead of starting another. When every area is in this state, the
                // method returns with no immediate callback.
                if (list != null) {
                    MJLogger.i("WeatherUpdater", "updateWeather already in update " + areaInfo);
                    if (listener != null) {
                        list.add(listener);
                    }
                    continue;
                }

                if ((type != UPDATE_TYPE.WEATHER_TAB) && isWeatherFresh(areaInfo, updateType)) {
                    MJLogger.i("WeatherUpdater", "updateWeather not need to update " + areaInfo);
                    freshList.add(areaInfo);
                    postCityState(CITY_STATE.NORMAL, areaInfo, updateType);
                    continue;
                }

                // The listener may be null; the handler skips null entries. Putting the key is
                // what marks the area busy for everyone else.
                List<WeatherUpdateListener> listeners = new ArrayList<>();
                listeners.add(listener);
                updateCityList.add(areaInfo);
                updateListeners.put(areaInfo.getCacheKey(), listeners);
            }
        }

        // Nothing to fetch: the listener hears now about fresh areas (code 3 for those only), and
        // hears later about areas waiting on other updates.
        if (updateCityList.isEmpty()) {
            if (!freshList.isEmpty() && listener != null) {
                Result result = new Result();
                result.addFailed(freshList, 3);
                listener.onFailure(freshList, result);
            }
            return;
        }


        // Set before the worker starts, because the handler and sendResultMessage both read them.
        this.updatingAreas = updateCityList;
        this.handler = new UpdateHandler(Looper.myLooper(), updateType);
        Message timeMsg = handler.obtainMessage(4);
        //更新超时设置为3分钟
        handler.sendMessageDelayed(timeMsg, 3 * 60 * 1000);
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fresh areas are pre-recorded with code 3, though the updater's callback may
                    // replace this Result.
                    result = new Result();

                    if (!freshList.isEmpty()) {
                        result.addFailed(freshList, 3);
                    }

                    MJLogger.i("WeatherUpdater", "handleMessage: send UpdateCityStateEvent UPDATE " + describeAreas(updateCityList));
                    postCityStates(CITY_STATE.UPDATE, updateCityList, updateType);
                    Updater updater = createUpdater(updateType, updateCityList);
                    // Null when createUpdater kept no area; the finally block then reports failure
                    // through message 2.
                    if (updater != null) {
                        updater.doUpdate();
                    }

                } catch (LocationSametimeException e) {
                    MJLogger.e("WeatherUpdater", e);
                    // Rethrown on the pool thread after logging; the finally block still sends the
                    // result message, so the keys are cleared.
                    throw e;
                } catch (Exception e) {
                    MJLogger.e("WeatherUpdater", "handleMessage: send UpdateCityStateEvent FAIL " + describeAreas(updateCityList), e);
                    postCityStates(CITY_STATE.FAIL, updateCityList, updateType);
                } finally {
                    // Always runs, so every registered key is released through message 1 or 2 even
                    // after an exception.
                    sendResultMessage();
                }

            }
        }, ThreadType.IO_THREAD, ThreadPriority.REAL_TIME);
    }

    /**
     * The callback the Updater invokes from its own thread. It stores the result and weathers into
     * the outer instance for the handler, and forwards location fixes to the handler as message 3.
     */
    public class UpdateListener implements WeatherUpdateListener {
        private int updateType;

        UpdateListener(int updateType) {
            this.updateType = updateType;
        }



        @Override
        public void onSuccess(List<Weather> weathers, Result result) {
            WeatherUpdater.this.result = result;
            // 非短临地图更新时，同步定位城市信息并清零失败次数
            if (!isShortTimeMap(updateType)) {
                // Resets the persisted failure count on every success, whether or not this updater
                // records failures.
                updateLocation(weathers);
                processPrefer.setWeatherUpdateFailTime(0);
            }
            WeatherUpdater.this.weathers = weathers;

        }

        /**
         * Takes the first weather flagged as location and, if its city id is positive, copies the
         * id, name and street into the stored location area. It stamps that area with the current
         * millisecond time as a string, saves it, and then notifies the registered
         * LocationUpdateListener, even when no location area exists.
         */
        private void updateLocation(List<Weather> weathers) {
            if (weathers == null || weathers.isEmpty()) {
                return;
            }
            Weather weather = null;
            for (Weather w : weathers) {
                if (w.isLocation()) {
                    weather = w;
                    break;
                }
            }

            if (null != weather && weather.mDetail != null && weather.mDetail.mCityId > 0) {
                LocationUpdateListener listener = LocationUpdateManager.getInstance().getLocationUpdateListener();
                AreaInfo info = MJAreaManager.getLocationArea();
                if (info != null && info.isLocation) {
                    info.cityId = (int) weather.mDetail.mCityId;
                    info.cityName = weather.mDetail.mCityName;
                    info.streetName = weather.mDetail.mStreetName;
                    info.timestamp = String.valueOf(System.currentTimeMillis());
                    MJAreaManager.updateAreaInfo(info);
                }
                if (null != listener) {
                    listener.onLocationSuccess(info, weather);
                }
            }
        }

        @Override
        public void onFailure(List<AreaInfo> areaInfos, Result result) {
            // A failure also adds to the persisted count when this updater records failures.
            WeatherUpdater.this.result = result;
            increaseFailTime();

        }

        @Override
        public void onLocated(AreaInfo info, MJLocation location) {
            // There is no handler on the sync path, so location fixes are ignored there.
            if (handler == null) {
                return;
            }
            // Set before the message is sent, so the handler reads this area together with the
            // location carried in obj.
            locatedArea = info;
            Message message = handler.obtainMessage(3);
            message.obj = location;
            handler.sendMessage(message);
        }
    }
}

/*
 * Keeps the app's saved areas (cities, a location area and footstep areas) in a content provider
 * and mirrors them in a process-wide cache, behind static methods for adding, deleting, updating
 * and querying them. Reads use areaCache once cacheLoaded is set, and otherwise go to the provider
 * through loadAllAreasFromProvider or queryAreaInfo, which fill the cache as they go. Inserts,
 * updates and plain deletes change the cache at once and run the provider write on an RxJava io
 * thread, so for a short time the cache can be ahead of the database. A content observer
 * registered in the static initializer refreshes the cache when another process changes the table.
 * The current area is stored in ProcessPrefer and published through a LiveData.
 */
package com.dradenix.areamanagement;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.areamanagement.provider.ProConfig;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class MJAreaManager {
    /**
     * Chosen once at class load: 9 on devices DeviceTool reports as low end, 30 otherwise. The
     * field is public and not final, so callers can reassign it, and no method in this class
     * checks a count against it.
     */
    public static int MAX_AREA_NUM = DeviceTool.isLowEndDevice() ? 9 : 30;

    /**
     * Written only by setCurrentArea, and only through postValue, so observers receive the value
     * on the main thread and only after it passes setCurrentArea's check.
     */
    private static final MutableLiveData<AreaInfo> currentAreaLiveData = new MutableLiveData<>();
    /**
     * Guards the one-time setup in the static block; it is set to true only after the observer and
     * the cleanup have been attempted.
     */
    private static boolean observerRegistered = false;
    /**
     * Set to true only at the end of a successful loadAllAreasFromProvider. Until then, most write
     * paths skip the cache, so a partly filled cache is never treated as the complete list.
     */
    private static AtomicBoolean cacheLoaded = new AtomicBoolean(false);
    /**
     * Keyed by AreaInfo.getCacheKey(). getNonLocArea builds the same key from a city id and a
     * false flag, so lookups must go through that method and not use the raw city id.
     */
    private static ConcurrentHashMap<Integer, AreaInfo> areaCache = new ConcurrentHashMap<>();
    /**
     * Captured when the class loads; the observer compares it with the third path segment of a
     * change URI so it can skip notifications this process caused itself.
     */
    private static int processId = android.os.Process.myPid();

    static {
        // The observer's Handler is bound to the main looper, so onChange always runs on the main
        // thread. A failed registration is only logged, and the useless-city cleanup still runs,
        // synchronously, on whatever thread first touches this class.
        if (!observerRegistered) {
            Handler handler = new Handler(Looper.getMainLooper());
            UpdateContentObserver observer = new UpdateContentObserver(handler);
            Uri url = ProConfig.AreaColumn.getUriForAllForObserver(AppDelegate.getAppContext());
            try {
                AppDelegate.getAppContext().getContentResolver().registerContentObserver(url, true, observer);
            } catch (Exception e) {
                MJLogger.e("MJAreaManager", e);
            }
            deleteUselessCities();
            observerRegistered = true;
        }

    }

    public MJAreaManager() {
    }

    /**
     * Inserts only when no matching record exists. The city-list-changed flag is then set even if
     * nothing was inserted because the area was already saved.
     */
    public static void addArea(AreaInfo newAreaInfo) {
        try {
            insertAreaIfMissing(AppDelegate.getAppContext(), newAreaInfo);
            ActivityLifePrefer.getInstance().setCityListChanged(true);
        } catch (Exception e) {
            MJLogger.e("MJAreaManager", "addArea : ", e);
        }
    }

    /**
     * The current area is set even when the insert was skipped. Because insertArea writes to the
     * provider asynchronously, the new row may not exist yet when the current area is stored, but
     * a loaded cache already holds it.
     */
    public static void addAreaSetCurrent(AreaInfo newAreaInfo) {
        addArea(newAreaInfo);
        setCurrentArea(newAreaInfo);
    }

    /**
     * The cache entry is removed synchronously so getAllAreas stops returning the area at once;
     * the provider delete then runs on an io thread and removes the key again after it succeeds.
     */
    public static void deleteArea(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }

        if (cacheLoaded.get()) {
            areaCache.remove(areaInfo.getCacheKey());
        }

        ActivityLifePrefer.getInstance().setCityListChanged(true);
        deleteAreaAsync(AppDelegate.getAppContext(), areaInfo);
    }

    /**
     * Runs synchronously, and its selection limits the delete to rows flagged as footstep with the
     * given city id, so an ordinary saved city reached by the same URI is left alone. The result
     * is true only when rows were deleted and the cache is loaded; with an unloaded cache it is
     * false whatever the row count. Any exception, including one thrown while reading the push
     * city, is logged and gives false.
     */
    public static boolean deleteFootStepAreaFromProvider(Context context, AreaInfo areaInfo) {
        if (context == null || areaInfo == null) {
            return false;
        }
        try {
            AreaInfo settingPushCity = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
            if (settingPushCity.equals(areaInfo)) {
                //要删除的是脚印城市，但是后台推送设置中该城市推送被开启了，就不能删除
                MJLogger.i("FootStepManager", "deleteFootStepAreaFromProvider but has set to push city abort");
                return false;
            }
            Uri uri = ProConfig.AreaColumn.getUri(context, areaInfo);
            int affectedRows = context.getContentResolver().delete(uri, "is_footstep = ? and city_id = ? ",
                    new String[]{"1", String.valueOf(areaInfo.cityId)});
            MJLogger.i("FootStepManager", "deleteFootStepAreaFromProvider:" + areaInfo + ", affectedRows:" + affectedRows);
            if (affectedRows > 0 && cacheLoaded.get()) {
                areaCache.remove(areaInfo.getCacheKey());
                return true;
            }
        } catch (Exception e) {
            MJLogger.e("FootStepManager", " deleteFootStepAreaFromProvider : ", e);
        }
        return false;
    }

    /**
     * Returns the id of the deleted footstep city, or 0 when nothing was deleted. Example:
     * footsteps 5 (timestamp 100) and 7 (timestamp 200), info.cityId 9: city 5 is deleted and 5 is
     * returned. With info.cityId 5, the timestamp of city 5 is refreshed instead and 0 is
     * returned. When no footstep row exists, the id lookup gives -1, getNonLocArea(-1) gives null,
     * the delete fails and the result is 0.
     */
    public static int deleteOldestFootStepArea(AreaInfo info) {
        List<AreaInfo> areaList = getAllAreas();
        int oldestFootStepCityID = 0;
        if (areaList != null && !areaList.isEmpty()) {
            oldestFootStepCityID = getOldestFootStepCityId(AppDelegate.getAppContext());
            AreaInfo oldestFootStepAreaNonLoc = getNonLocArea(oldestFootStepCityID);
            if (info.cityId != oldestFootStepCityID) {
                //删超过限制的那个足迹, 有可能存在今天请求的城市消息和最老的城市是同一个id的情况, 这种情况下直接用今天的超过限制的城市覆盖
                MJLogger.i("FootStepManager", "deleting old footstep area:" + oldestFootStepAreaNonLoc);
                if (deleteFootStepAreaFromProvider(AppDelegate.getAppContext(), oldestFootStepAreaNonLoc)) {
                    return oldestFootStepCityID;
                }
            } else {
                //恰好今天最新的城市和最老的城市是同一个
                MJLogger.i("FootStepManager", "new footstep same with old footstep");
                saveFootStepArea(info, info.cityId);
            }
        }
        return 0;
    }

    /**
     * The cache path returns a new list sorted by AreaInfo's natural ordering. The provider path
     * returns rows in provider order, unsorted, and fills the cache as a side effect. An empty
     * cache always falls back to the provider, so an empty table is re-queried on every call. The
     * result is null when the provider query fails.
     */
    public static List<AreaInfo> getAllAreas() {
        if (cacheLoaded.get() && !areaCache.isEmpty()) {
            ArrayList<AreaInfo> areas = new ArrayList<>();
            areas.addAll(areaCache.values());
            Collections.sort(areas);
            return areas;
        }
        return loadAllAreasFromProvider(AppDelegate.getAppContext());
    }

    /**
     * With a loaded, non-empty cache this counts cache entries without building a list; otherwise
     * it loads the list, treating a null list as 0.
     */
    public static int getAllAreasSize() {
        if (cacheLoaded.get() && !areaCache.isEmpty()) {
            return areaCache.size();
        }
        List<AreaInfo> areas = getAllAreas();
        return areas == null ? 0 : areas.size();
    }

    /**
     * @return can return null if no current area is set
     */
    public static AreaInfo getCurrentArea() {
        // The stored value only identifies the area. If it is missing, ProcessPrefer migrates the
        // older storage and is read again. The object returned is resolved again from the cache or
        // the provider, so the result is null if the stored area has since been deleted.
        ProcessPrefer prefer = new ProcessPrefer();
        AreaInfo currentArea = prefer.getCurrentArea();
        if (currentArea == null) {
            transferCurrentCity(prefer);
            currentArea = prefer.getCurrentArea();
            if (currentArea == null) {
                return null;
            }
        }
        return currentArea.isLocation ? getLocationArea() : getNonLocArea(currentArea.cityId);
    }

    @NonNull
    public static LiveData<AreaInfo> getCurrentAreaLiveData() {
        return currentAreaLiveData;
    }

    /**
     * -1 is the "no location area" sentinel from getLocationAreaRealId. The current area's id is
     * used only in that case, so the location city wins even when another city is current. The
     * result is -1 when neither exists.
     */
    public static int getCurrentAreaRealIdLocationFirst() {
        int locationCityId = getLocationAreaRealId();
        if (locationCityId == -1) {
            AreaInfo currentCity = getCurrentArea();
            if (null != currentCity) {
                locationCityId = currentCity.cityId;
            }
        }
        return locationCityId;
    }

    /**
     * Returns null when there are no areas at all, and an empty list when areas exist but none is
     * flagged as footstep.
     */
    public static synchronized List<AreaInfo> getFootPrintAreas() {
        List<AreaInfo> areaList = getAllAreas();
        if (areaList == null || areaList.isEmpty()) {
            return null;
        }
        List<AreaInfo> footPrintAreas = new ArrayList<>();
        for (AreaInfo area : areaList) {
            if (area.isFootStep) {
                footPrintAreas.add(area);
            }
        }
        return footPrintAreas;
    }

    // 有可能返回空
    public static AreaInfo getLocationArea() {
        // Probe with only the location flag set; its cache key and its provider URI are used to
        // find the location row. If the cache and the direct query both miss, the full list is
        // scanned for the first area flagged as location.
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        AreaInfo locationArea;
        if (cacheLoaded.get() && !areaCache.isEmpty()) {
            areaInfo = areaCache.get(areaInfo.getCacheKey());
            if (areaInfo != null && areaInfo.isLocation) {
                return areaInfo;
            }
        }
        locationArea = queryAreaInfo(AppDelegate.getAppContext(), areaInfo);
        if (locationArea != null && locationArea.isLocation) {
            return locationArea;
        }
        List<AreaInfo> areas = getAllAreas();
        if (areas != null && !areas.isEmpty()) {
            for (AreaInfo area : areas) {
                if (area.isLocation) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * -1 means no location area; callers such as getCurrentAreaRealIdLocationFirst test for
     * exactly that value.
     */
    public static int getLocationAreaRealId() {
        AreaInfo locationInfo = getLocationArea();
        if (locationInfo != null && locationInfo.isLocation) {
            return locationInfo.cityId;
        }
        return -1;
    }

    // 获取最新足迹城市数量
    public static int getNewFootPrintAreasCount() {
        // Counts footstep areas whose timestamp is later than the last stored record time, then
        // stores the current time, so a second call returns 0 unless new footsteps arrive.
        // Example: last time 1000, footsteps stamped 900 and 1500, count 1. The stored time is
        // reset only when the area list is non-empty. A null or non-numeric timestamp throws
        // NumberFormatException, which is not caught here.
        List<AreaInfo> allAreas = getAllAreas();
        int count = 0;
        if (allAreas != null && !allAreas.isEmpty()) {
            long lastTimeStamp = SettingPrefer.getInstance().getLastRecordTimeStamp();
            SettingPrefer.getInstance().setLastRecordTimeStamp(System.currentTimeMillis());
            for (AreaInfo areaInfo : allAreas) {
                if (areaInfo.isFootStep) {
                    if (Long.parseLong(areaInfo.timestamp) > lastTimeStamp) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Ids of 0 or less are rejected, including -99. A cache hit returns the shared cached
     * instance, so changing it changes the cache. On a miss the provider is queried, and
     * queryAreaInfo caches the row if the cache is loaded.
     */
    public static AreaInfo getNonLocArea(int cityId) {
        if (cityId <= 0) {
            return null;
        }
        AreaInfo areaInfo;
        if (cacheLoaded.get()) {
            areaInfo = areaCache.get(AreaInfo.getCacheKey(cityId, false));
            if (areaInfo != null && areaInfo.cityId == cityId) {
                return areaInfo;
            }
        }
        areaInfo = new AreaInfo();
        areaInfo.isLocation = false;
        areaInfo.cityId = cityId;
        return queryAreaInfo(AppDelegate.getAppContext(), areaInfo);
    }

    /**
     * A location area is looked up directly in the provider, and a non-location area through
     * getNonLocArea, which tries the cache first. insertArea runs only when both lookups miss, and
     * exceptions are logged.
     */
    private static void insertAreaIfMissing(Context context, AreaInfo newAreaInfo) {
        try {
            if (context == null || newAreaInfo == null) {
                return;
            }
            AreaInfo existingRecord;
            if (newAreaInfo.isLocation) {
                existingRecord = queryAreaInfo(context, newAreaInfo);
            } else {
                existingRecord = getNonLocArea(newAreaInfo.cityId);
            }
            if (existingRecord == null) {
                insertArea(context, newAreaInfo);
            }
        } catch (Exception e) {
            MJLogger.e("MJAreaManager", " addArea : ", e);
        }
    }

    public static boolean hasLocationArea() {
        AreaInfo areaInfo = getLocationArea();
        return areaInfo != null;
    }

    /**
     * Runs on the caller's thread. After a successful insert with a loaded cache, the whole table
     * is reloaded into the cache so the new rows appear there. Returns 0 for a null context or a
     * null or empty list.
     */
    private static int bulkInsertAreas(Context context, List<AreaInfo> areaInfos) {
        int affectedRows = 0;
        if (context != null && areaInfos != null && !areaInfos.isEmpty()) {
            int areaSize = areaInfos.size();
            ContentValues[] contentValuesArray = new ContentValues[areaSize];
            for (int i = 0; i < areaSize; i++) {
                contentValuesArray[i] = toContentValues(areaInfos.get(i));
            }
            Uri uri = ProConfig.AreaColumn.getUriForAll(context);
            affectedRows = context.getContentResolver().bulkInsert(uri, contentValuesArray);
            if (affectedRows > 0 && cacheLoaded.get()) {
                loadAllAreasFromProvider(context);
            }
        }
        return affectedRows;
    }

    public static boolean isCurrentLocationArea() {
        AreaInfo currentArea = getCurrentArea();
        return currentArea != null && currentArea.isLocation;
    }

    // 批量插入城市；若当前城市未设置，则按 currentCityId 设置当前城市(-99 表示定位城市)
    private static List<AreaInfo> insertAreasAndSetCurrent(Context context, int currentCityId, List<AreaInfo> areas) {
        // Because affectedRows > -1 also accepts 0, the list is returned even when nothing was
        // inserted. It holds at most the newly set current area, and it is empty when a current
        // area with a positive id already existed or currentCityId was neither positive nor -99.
        // Example: with currentCityId -99 and no current area, a location probe becomes current.
        int affectedRows = bulkInsertAreas(context, areas);
        boolean success = affectedRows > -1;
        if (success) {
            List<AreaInfo> resultList = new ArrayList<>();
            AreaInfo currentArea = getCurrentArea();
            // A stored current area whose cityId is 0 or negative, such as a location area without
            // a positive id, counts as unset here.
            if ((currentArea == null || currentArea.cityId <= 0) && ((currentCityId > 0 || currentCityId == -99))) {
                AreaInfo currentCandidate = new AreaInfo();
                currentCandidate.isLocation = currentCityId == -99;
                if (!currentCandidate.isLocation) {
                    currentCandidate.cityId = currentCityId;
                }
                setCurrentArea(currentCandidate);// 刚插入的第一个数据,无法根据city_id去匹配
                currentArea = getCurrentArea();
                if (currentArea != null) {
                    resultList.add(currentArea);
                }
            }
            return resultList;
        }
        return null;
    }

    /**
     * Reads columns by name, so the order of the projection does not matter, but
     * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing. Integer flags
     * map to true for any nonzero value.
     */
    private static AreaInfo cursorToAreaInfo(Cursor cursor) {
        AreaInfo result = new AreaInfo();
        result.cityId = cursor.getInt(cursor.getColumnIndexOrThrow("city_id"));
        result.cityName = cursor.getString(cursor.getColumnIndexOrThrow("city_name"));
        result.streetName = cursor.getString(cursor.getColumnIndexOrThrow("street_name"));
        result.city_index = cursor.getInt(cursor.getColumnIndexOrThrow("city_index"));
        result.isLocation = cursor.getInt(cursor.getColumnIndexOrThrow("is_location")) != 0;
        result.timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
        result.isFootStep = cursor.getInt(cursor.getColumnIndexOrThrow("is_footstep")) != 0;
        return result;
    }

    /**
     * Inverse of cursorToAreaInfo; booleans are written as 1 or 0 to match its != 0 test. The
     * timestamp is stored as a string.
     */
    private static ContentValues toContentValues(AreaInfo areaInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("city_id", areaInfo.cityId);
        contentValues.put("city_name", areaInfo.cityName);
        contentValues.put("is_location", areaInfo.isLocation ? 1 : 0);
        contentValues.put("street_name", areaInfo.streetName);
        contentValues.put("timestamp", areaInfo.timestamp);
        contentValues.put("city_index", areaInfo.city_index);
        contentValues.put("is_footstep", areaInfo.isFootStep ? 1 : 0);
        return contentValues;
    }

    /**
     * The URI from getUri addresses the row, so the delete has an empty selection. The work runs
     * on an io thread; the emitter never signals completion, and exceptions are logged inside the
     * callback.
     */
    private static void deleteAreaAsync(final Context context, final AreaInfo info) {
        if (context == null || info == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    Uri uri = ProConfig.AreaColumn.getUri(context, info);
                    int affectedRows = context.getContentResolver().delete(uri, "", null);
                    if (affectedRows > 0 && cacheLoaded.get()) {
                        areaCache.remove(info.getCacheKey());
                    }
                } catch (Exception e1) {
                    MJLogger.e("MJAreaManager", " deleteArea : ", e1);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /*
     * 删除 city_id 无效的非定位城市
     */
    private static void deleteUselessCities() {
        // Removes non-location rows whose city_id is 0 or negative but keeps -99. Example:
        // non-location rows with ids 0 and -5 are deleted, a row with -99 stays, and a location
        // row with id 0 stays. The statistics event is sent only when rows were removed.
        try {
            Uri uri = ProConfig.AreaColumn.getUriForAll(AppDelegate.getAppContext());
            int affectedRows = AppDelegate.getAppContext().getContentResolver().delete(uri,
                    "city_id<=? AND city_id<>? AND is_location=?", new String[]{"0", "-99", "0"});
            MJLogger.i("MJAreaManager", "deleteUselessCity affectedRows:" + affectedRows);
            if (affectedRows > 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_DB_USELESS, "1");
            }
        } catch (Exception e) {
            MJLogger.e("MJAreaManager", " deleteUselessCity ", e);
        }
    }

    /**
     * Reads only the first row at the area's URI. The row is cached only when the cache is loaded
     * and the row equals the probe, so a different row returned for that URI is not cached.
     * Returns null when there is no row or on any exception, and the cursor is always closed.
     */
    private static AreaInfo queryAreaInfo(Context context, AreaInfo areaInfo) {
        if (areaInfo == null) {
            return null;
        }
        if (context == null) {
            return null;
        }

        Cursor cursor = null;

        try {
            Uri uri = ProConfig.AreaColumn.getUri(context, areaInfo);

            cursor = context.getContentResolver().query(uri, ProConfig.AreaColumn.AREA_COLUMNS, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                AreaInfo result = cursorToAreaInfo(cursor);
                if (cacheLoaded.get() && result != null && result.equals(areaInfo)) {
                    areaCache.put(result.getCacheKey(), result);
                }
                return result;
            }
        } catch (Exception ex) {
            MJLogger.d("MJAreaManager", "getNonLocArea: " + ex.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rows come sorted by timestamp ascending, so the first row is the oldest footstep. The push
     * city is excluded so it is never chosen for deletion. Returns -1 when there is no such row,
     * on error, or when the context is null.
     */
    private static int getOldestFootStepCityId(Context context) {
        if (context == null) {
            return -1;
        }

        Cursor cursor = null;

        try {
            AreaInfo settingPushCity = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
            cursor = context.getContentResolver().query(ProConfig.AreaColumn.getUriForAll(context), new String[]{"city_id"},
                    "is_footstep = ? and city_id <> ? ", new String[]{"1", String.valueOf(settingPushCity.cityId)}, " timestamp asc");
            if (cursor != null && cursor.moveToFirst()) {
                int cityID = cursor.getInt(cursor.getColumnIndexOrThrow("city_id"));
                MJLogger.i("FootStepManager", "getOldestFootStepCityId cityID:" + cityID);
                return cityID;
            }
        } catch (Exception e) {
            MJLogger.d("FootStepManager", "getOldestFootStepCityId: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * City index scheme: the location area takes 0, a newly added non-footstep, non-location area
     * takes 1, and existing non-location areas are renumbered from 2. Example: location plus A(1),
     * B(2); adding C gives C 1, A 2, B 3. Footstep areas keep the index they arrive with. A second
     * location area is dropped when one already exists.
     */
    private static void insertArea(final Context context, final AreaInfo areaInfo) {
        if (context == null || areaInfo == null) {
            return;
        }

        // reindexNonLocationAreas also renumbers existing footstep rows, because they are
        // non-location rows too.
        if (hasLocationArea()) {
            if (areaInfo.isLocation) {
                return;
            } else {
                if (!areaInfo.isFootStep) {
                    reindexNonLocationAreas();
                    areaInfo.city_index = 1;
                }
            }
        } else {
            if (!areaInfo.isFootStep) {
                reindexNonLocationAreas();
                if (!areaInfo.isLocation) {
                    areaInfo.city_index = 1;
                } else {
                    areaInfo.city_index = 0;
                }
            }
        }

        // The cache is updated before the asynchronous insert, so readers see the area at once
        // even if the provider write later fails.
        if (cacheLoaded.get()) {
            areaCache.put(areaInfo.getCacheKey(), areaInfo);
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                ContentValues contentValues = toContentValues(areaInfo);
                Uri uriForAll = ProConfig.AreaColumn.getUriForAll(context);
                Uri uri = context.getContentResolver().insert(uriForAll, contentValues);
                // A returned URI with more than one path segment is taken as a successful insert,
                // and then the whole table is reloaded into the cache.
                if (cacheLoaded.get() && uri != null && uri.getPathSegments().size() > 1) {
                    List<AreaInfo> areas = loadAllAreasFromProvider(context);
                    if (areas != null && !areas.isEmpty()) {
                        for (int i = 0, N = areas.size(); i < N; i++) {
                            AreaInfo area = areas.get(i);
                            areaCache.put(area.getCacheKey(), area);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).onErrorReturn(new Function<Throwable, Object>() {
            @Override
            public Object apply(@NonNull Throwable throwable) throws Exception {
                MJLogger.e("MJAreaManager", throwable);
                return false;
            }
        }).subscribe();
    }

    /**
     * Adds each row to the cache without clearing it first, then marks the cache as loaded. The
     * list is in provider order. A null cursor or an exception returns null and leaves cacheLoaded
     * unchanged.
     */
    private static List<AreaInfo> loadAllAreasFromProvider(Context context) {
        if (context == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            Uri url = ProConfig.AreaColumn.getUriForAll(context);
            cursor = context.getContentResolver().query(url, ProConfig.AreaColumn.AREA_COLUMNS, null, null, null);
            List<AreaInfo> result = new ArrayList<>();
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                AreaInfo areaInfo = cursorToAreaInfo(cursor);
                result.add(areaInfo);
                areaCache.put(areaInfo.getCacheKey(), areaInfo);
            }
            cacheLoaded.set(true);
            return result;
        } catch (Exception ex) {
            MJLogger.d("MJAreaManager", "getNonLocArea: " + ex.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void transferCurrentCity(ProcessPrefer prefer) {
        prefer.transferCurrentCity();
    }

    /**
     * realCityId may differ from areaInfo.cityId and is the id used for the lookup. For an
     * existing area, only the timestamp is copied onto the stored instance and written back, with
     * updateAreaInfo keeping its old index. Otherwise areaInfo is inserted as given.
     */
    public static void saveFootStepArea(AreaInfo areaInfo, int realCityId) {
        if (areaInfo == null) {
            return;
        }
        try {
            AreaInfo areaNonLoc = getNonLocArea(realCityId);
            if (areaNonLoc == null) {
                MJLogger.i("FootStepManager", "saving new footStep city:" + areaInfo + ", realCityID:" + realCityId);
                insertArea(AppDelegate.getAppContext(), areaInfo);
            } else {
                areaNonLoc.timestamp = areaInfo.timestamp;
                MJLogger.i("FootStepManager", "already existing city:" + areaNonLoc + ", realCityID:" + realCityId + ", updating time:" + areaInfo.timestamp);
                updateAreaInfo(areaNonLoc);//只更新时间
            }
        } catch (Exception e) {
            MJLogger.e("MJAreaManager", " addArea : ", e);
        }
    }

    /**
     * Accepts a location area or a positive city id and ignores anything else without notice. The
     * value is persisted before it is posted to the LiveData.
     */
    public static void setCurrentArea(AreaInfo areaInfo) {
        if (areaInfo != null && (areaInfo.isLocation || areaInfo.cityId > 0)) {
            new ProcessPrefer().setCurrentArea(areaInfo);
            currentAreaLiveData.postValue(areaInfo);
        }
    }

    /**
     * Calls changePushCity(AreaInfo) by reflection on a new instance made with the no-argument
     * constructor. If that class is absent from the build, the ClassNotFoundException is logged
     * and nothing else happens.
     */
    public static void syncPushInfo(final AreaInfo area) {
        //同步推送信息
        try {
            Class<?> clazz = Class.forName("com.dradenix.push.info.PushInfoSynchronous");
            Object instance = clazz.newInstance();
            if (null != instance) {
                Method method = clazz.getDeclaredMethod("changePushCity", AreaInfo.class);
                method.setAccessible(true);
                method.invoke(instance, area);
            }
        } catch (Exception e) {
            MJLogger.e("updateNotify", e);
        }
    }

    /**
     * Runs synchronously and overwrites every column from toContentValues. The cache is updated
     * only when at least one row changed.
     */
    private static int updateAreaRow(Context context, AreaInfo areaInfo) {
        if (context != null && areaInfo != null) {
            ContentValues contentValues = toContentValues(areaInfo);
            Uri uri = ProConfig.AreaColumn.getUri(context, areaInfo);
            int rows = context.getContentResolver().update(uri, contentValues, null, null);
            if (rows > 0 && cacheLoaded.get()) {
                areaCache.put(areaInfo.getCacheKey(), areaInfo);
            }
            return rows;
        }
        return 0;
    }

    /**
     * A one-time migration guarded by isOldCityOperated, reading either a JSON array under "citys"
     * or up to nine ItemNCityCode and ItemNCityName pairs. The done flag is set only after parsing
     * and inserting finish without an exception, so a failure is retried on the next call. Returns
     * null when the migration already ran, found no cities, or failed.
     */
    public static List<AreaInfo> transferOldCitys(Context context) {
        ProcessPrefer prefs = new ProcessPrefer();
        boolean transferCitysOperated = prefs.isOldCityOperated();
        List<AreaInfo> result = null;
        if (transferCitysOperated) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("garveNiaInfo", Context.MODE_PRIVATE);
        String citysTemp = sharedPreferences.getString("citys", "");
        if (TextUtils.isEmpty(citysTemp)) {
            try {
                int cityCode;
                String cityName;
                List<AreaInfo> areas = new ArrayList<AreaInfo>();
                for (int i = 0; i < 9; i++) {
                    cityCode = sharedPreferences.getInt("Item" + i + "CityCode", 0);
                    // Keeps positive codes and -99; code 0, other negative codes and entries with
                    // empty names are skipped.
                    if (cityCode > 0 || cityCode == -99) {
                        cityName = sharedPreferences.getString("Item" + i + "CityName", "");
                        if (!TextUtils.isEmpty(cityName)) {
                            AreaInfo areaItem = new AreaInfo();
                            areaItem.cityId = cityCode;
                            areaItem.city_index = i;
                            areaItem.isLocation = cityCode == -99;
                            areaItem.cityName = cityName;
                            areas.add(areaItem);
                        }
                    }
                }
                if (!areas.isEmpty()) {
                    // Passing 0 means this format never sets a current area, because 0 is neither
                    // positive nor -99.
                    result = insertAreasAndSetCurrent(context, 0, areas);
                }
                prefs.setOldCityOperated();
            } catch (Exception e) {
                MJLogger.e("MJAreaManager", e);
            }
        } else {
            // Position in the JSON array of the city that should become current. Example:
            // LastForceCityIndex 2 and a third element with city_code 101 make 101 the current
            // city if none is set. If that element has code 0, forceCityId stays -1 and no current
            // city is set.
            int lastForceCityIndex = sharedPreferences.getInt("LastForceCityIndex", 0);
            try {
                int forceCityId = -1;
                JSONArray jsonArray = new JSONArray(citysTemp);
                int length = jsonArray.length();
                List<AreaInfo> areas = new ArrayList<AreaInfo>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    int cityCode = itemObject.getInt("city_code");
                    // Unlike the key-based branch, every nonzero code is kept here, including
                    // negative codes other than -99.
                    if (cityCode != 0) {
                        AreaInfo areaItem = new AreaInfo();
                        if (lastForceCityIndex == i) {
                            forceCityId = cityCode;
                        }
                        areaItem.cityId = cityCode;
                        areaItem.city_index = i;
                        areaItem.isLocation = cityCode == -99;
                        areaItem.cityName = itemObject.getString("city_name");
                        areas.add(areaItem);
                    }
                }
                if (!areas.isEmpty()) {
                    result = insertAreasAndSetCurrent(context, forceCityId, areas);
                }
                prefs.setOldCityOperated();
            } catch (Exception e) {
                MJLogger.e("MJAreaManager", e);
            }
        }
        return result;
    }

    /**
     * Numbers non-location areas from 2 in getAllAreas order (sorted when served from the cache,
     * provider order otherwise), leaving 1 for the area about to be inserted. fullUpdate true
     * makes the new index reach the provider. The instances changed here may be the cached objects
     * themselves.
     */
    private static void reindexNonLocationAreas() {
        List<AreaInfo> areas = getAllAreas();
        if (areas != null && !areas.isEmpty()) {
            int newCityIndex = 2;
            for (int i = 0, N = areas.size(); i < N; i++) {
                AreaInfo tempArea = areas.get(i);
                if (!tempArea.isLocation) {
                    tempArea.city_index = newCityIndex;
                    updateAreaInfo(tempArea, true);
                    newCityIndex++;
                }
            }
        }
    }

    /**
     * A partial update: the stored city_index is kept and only the other fields are written.
     */
    public static void updateAreaInfo(AreaInfo areaInfo) {
        updateAreaInfo(areaInfo, false);
    }

    /**
     * Skips areas whose cityId is -1 and rewrites the name only when the helper returns a
     * non-empty localized name. The helper is closed in finally even if an update throws, and each
     * update is written asynchronously.
     */
    public static void updateAreaNameByChangingLanguage(Context context) {
        LocalCityDBHelper dbHelper = new LocalCityDBHelper(context);
        try {
            List<AreaInfo> areas = getAllAreas();
            if (areas != null) {
                for (AreaInfo tempArea : areas) {
                    if (tempArea.cityId == -1) {
                        continue;
                    }
                    String cityName = dbHelper.getLocaleNameByCityId(tempArea);
                    if (!TextUtils.isEmpty(cityName)) {
                        tempArea.cityName = cityName;
                        updateAreaInfo(tempArea);
                    }
                }
            }
        } finally {
            dbHelper.close();
        }
    }

    /**
     * The cache is updated at once. The provider is written on an io thread, and only if the row
     * already exists, because updateAreaRow cannot create a row. With fullUpdate false, the stored
     * city_index is copied onto the caller's object, which may already be in the cache, so a
     * partial update never changes ordering.
     */
    public static void updateAreaInfo(final AreaInfo info, final boolean fullUpdate) {
        if (info == null) {
            return;
        }
        if (cacheLoaded.get()) {
            areaCache.put(info.getCacheKey(), info);
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {

                    AreaInfo old = queryAreaInfo(AppDelegate.getAppContext(), info);
                    if (old != null) {
                        if (!fullUpdate) {
                            info.city_index = old.city_index;
                        }
                        int updatedRowNum = updateAreaRow(AppDelegate.getAppContext(), info);
                        MJLogger.d("MJAreaManager", "updateAreaInfo update OK updatedRowNum = " + updatedRowNum);
                    } else {
                        MJLogger.w("MJAreaManager", "updateAreaInfo area:" + info.cityId + ", null in provider");
                    }
                } catch (Exception e1) {
                    MJLogger.e("MJAreaManager", " updateAreaInfo ", e1);
                }
            }
        }).subscribeOn(Schedulers.io()).onErrorReturn(new Function<Throwable, Object>() {
            @Override
            public Object apply(@NonNull Throwable throwable) throws Exception {
                MJLogger.e("MJAreaManager", throwable);
                return false;
            }
        }).subscribe();
    }

    /**
     * 当DB更新时，更新缓存
     */
    private static class UpdateContentObserver extends ContentObserver {

        UpdateContentObserver(Handler h) {
            super(h);
        }

        /**
         * Path segment 2 holds the writer's process id, and changes made by this process are
         * ignored because its write paths already updated the cache. Exactly three segments mean a
         * single row changed: that row is queried again and cached when its id is positive.
         * Otherwise, a fourth segment equal to "9988" removes the cache entry keyed by the number
         * in segment 1 and reloads the whole table. A non-numeric segment throws
         * NumberFormatException, which is logged.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            try {
                if (uri.getPathSegments().size() > 2 && Integer.parseInt(uri.getPathSegments().get(2)) != processId) {
                    if (uri.getPathSegments().size() == 3) {
                        AreaInfo info = ProConfig.AreaColumn.getSimpleInfo(uri);
                        if (info == null) {
                            return;
                        }
                        AreaInfo queriedInfo = queryAreaInfo(AppDelegate.getAppContext(), info);
                        if (queriedInfo != null && queriedInfo.cityId > 0) {
                            areaCache.put(queriedInfo.getCacheKey(), queriedInfo);
                        }
                    } else if (String.valueOf(9988).equals(uri.getPathSegments().get(3))) {
                        int uid = Integer.parseInt(uri.getPathSegments().get(1));
                        areaCache.remove(uid);
                        loadAllAreasFromProvider(AppDelegate.getAppContext());
                    }
                }
            } catch (Exception e) {
                MJLogger.e("MJAreaManager", e);
            }
        }
    }
}

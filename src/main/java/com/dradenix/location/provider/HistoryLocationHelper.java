/*
 * Keeps the most recent location reported by each MJLocationSource, both as one row per source in
 * the history content provider and in a short-lived in-memory cache. setNewLocation writes on a
 * pool thread: it replaces the source's row, records a save time in LocationPreference, then
 * refreshes the cache. getHistoryLocation reads the cache first and falls back to a provider
 * query. isLocationNeeded compares the saved time with an interval to decide whether to locate
 * again. The static synchronized methods share the class monitor, while the preference read and
 * write paths also hold the separate lock object.
 */
package com.dradenix.location.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationPreference.KeyConstant;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.lang.ref.SoftReference;

public class HistoryLocationHelper {

    /**
     * Two minutes in milliseconds (2 × 60 × 1000 = 120000). It is the default staleness interval
     * for isLocationNeeded and the amount by which some AMAP save times are moved back.
     */
    private static final long DEFAULT_LOCATION_INTERVAL = 2 * 60 * 1000;

    /**
     * Guards the preference read-and-write sections in setNewLocation and isLocationNeeded; it is
     * a different monitor from the class lock taken by the synchronized static methods.
     */
    private static final Object lock = new Object();

    /**
     * Keyed by source ordinal, sized for one slot per enum constant. Soft references let the
     * collector drop entries under memory pressure, and getCachedLocation treats a dropped entry
     * as a miss.
     */
    private static final ArrayMap<Integer, SoftReference<HistoryLocation>> historyCache = new ArrayMap<>(MJLocationSource.values().length);

    /**
     * Inserts the location as the row whose _ID is the source's ordinal. Null arguments give
     * false, and any exception from the resolver or from parsing the returned URI is logged and
     * also gives false.
     */
    private static synchronized boolean insertHistoryLocation(Context context, MJLocation location, MJLocationSource locationSource) {
        if (context == null) {
            return false;
        }
        if (locationSource == null) {
            return false;
        }
        if (location == null) {
            return false;
        }
        try {
            // Using the ordinal as _ID keeps at most one row per source, so an existing row must
            // be deleted first or the provider's insert fails.
            ContentValues cv = buildContentValues(location, locationSource.ordinal());
            ContentResolver cr = context.getContentResolver();
            Uri uri = cr.insert(LocationColumns.getURI(context), cv);
            // The provider returns a URI ending in the new row id, which is the same as the _ID
            // supplied, so a successful insert yields the ordinal here.
            int index = (int) ContentUris.parseId(uri);
            return index >= 0;
        } catch (Exception e) {
            MJLogger.e(" addHistoryLocation:", e);
        }
        return false;
    }

    /**
     * Empties the soft reference for the source without removing its map slot; cacheLocation calls
     * this just before putting a fresh entry under the same key.
     */
    private static synchronized void clearCachedLocation(MJLocationSource locationSource) {
        if (locationSource == null || historyCache.isEmpty()) {
            return;
        }
        SoftReference<HistoryLocation> locationCache = historyCache.get(locationSource.ordinal());
        if (locationCache != null && locationCache.get() != null) {
            // After clear() the old HistoryLocation is unreachable through this reference even if
            // another caller still holds it.
            locationCache.clear();
        }
    }

    /**
     * 获取指定provider上一次定位的位置信息
     */
    @Nullable
    public static synchronized MJLocation getHistoryLocation(Context context, MJLocationSource locationSource) {
        if (context == null) {
            return null;
        }
        if (locationSource == null) {
            return null;
        }
        // A cache hit skips the provider query entirely; only a miss or an expired entry falls
        // through to the database.
        MJLocation cachedLocation = getCachedLocation(locationSource);
        if (cachedLocation != null) {
            return cachedLocation;
        }
        MJLocation location = null;
        try {
            location = queryHistoryLocation(context, locationSource.ordinal());
            // The entry is stamped with the current time rather than the original save time, so a
            // row read from the database stays cached for another two minutes. A null result is
            // not cached because cacheLocation ignores null.
            cacheLocation(location, locationSource, System.currentTimeMillis());
        } catch (Exception e) {
            MJLogger.e(" getHistoryLocation:", e);
            return null;
        }
        return location;
    }

    /**
     * Maps every MJLocation field to its column name, with n as the primary key. Keys are column
     * names, so their order here does not matter.
     */
    private static ContentValues buildContentValues(MJLocation location, int n) {
        ContentValues cv = new ContentValues(29);
        cv.put(LocationColumns._ID, n);
        cv.put(LocationColumns.PROVINCE, location.getProvince());
        cv.put(LocationColumns.CITY, location.getCity());
        cv.put(LocationColumns.DISTRICT, location.getDistrict());
        cv.put(LocationColumns.CITY_CODE, location.getCityCode());
        cv.put(LocationColumns.AD_CODE, location.getAdCode());
        cv.put(LocationColumns.ADDRESS, location.getAddress());
        cv.put(LocationColumns.POI_NAME, location.getPoiName());
        cv.put(LocationColumns.COUNTRY, location.getCountry());
        cv.put(LocationColumns.ROAD, location.getRoad());
        cv.put(LocationColumns.STREET, location.getStreet());
        cv.put(LocationColumns.STREET_NUM, location.getStreetNum());
        // The boolean is stored as 1 or 0 because the column is INTEGER; readLocationFromCursor
        // turns it back by comparing with 1.
        cv.put(LocationColumns.OFFSET, location.isOffset() ? 1 : 0);

        cv.put(LocationColumns.ERROR_CODE, location.getErrorCode());
        cv.put(LocationColumns.ERROR_INFO, location.getErrorInfo());
        cv.put(LocationColumns.LOCATION_DETAIL, location.getLocationDetail());
        cv.put(LocationColumns.LOCATION_TYPE, location.getLocationType());
        cv.put(LocationColumns.LATITUDE, location.getLatitude());
        cv.put(LocationColumns.LONGITUDE, location.getLongitude());
        cv.put(LocationColumns.SATELLITES, location.getSatellites());
        cv.put(LocationColumns.ALTITUDE, location.getAltitude());
        cv.put(LocationColumns.AOI_NAME, location.getAoiName());

        cv.put(LocationColumns.GSM_MCC, location.getGsmMCC());
        cv.put(LocationColumns.GSM_MNC, location.getGsmMNC());
        cv.put(LocationColumns.GSM_LAC, location.getGsmLAC());
        cv.put(LocationColumns.GSM_CID, location.getGsmCID());
        cv.put(LocationColumns.CDMA_LAT, location.getCDMALAT());
        cv.put(LocationColumns.CDMA_LNG, location.getCDMALNG());
        cv.put(LocationColumns.MJ_CITY_ID, location.getMJCityID());
        cv.put(LocationColumns.MJ_CITY_NAME, location.getMJCityName());
        cv.put(LocationColumns.ACCURACY, location.getAccuracy());
        cv.put(LocationColumns.GPS_STATUS, location.getGpsAccuracyStatus());
        return cv;
    }

    /**
     * Returns the cached location only while it is younger than two minutes. Reclaimed, empty or
     * expired entries are removed from the map so later calls skip straight to the database.
     */
    @Nullable
    private static synchronized MJLocation getCachedLocation(MJLocationSource locationSource) {
        if (locationSource == null || historyCache.isEmpty()) {
            return null;
        }
        SoftReference<HistoryLocation> locationCache = historyCache.get(locationSource.ordinal());
        if (locationCache != null) {
            HistoryLocation cachedLocation = locationCache.get();
            // Example: cached at t = 1,000,000 ms, a read at 1,119,999 returns it, and a read at
            // 1,120,000 (difference 120000, not below the limit) evicts it.
            if (cachedLocation == null || cachedLocation.location == null || System.currentTimeMillis() - cachedLocation.time >= 2 * 60 * 1000) {
                historyCache.remove(locationSource.ordinal());
                return null;
            } else {
                return cachedLocation.location;
            }
        }
        return null;
    }

    /**
     * Reads by fixed column positions, so the cursor must have been queried with
     * LocationColumns.LOCATION_QUERY_COLUMNS, whose order matches the *_INDEX constants. A null or
     * empty cursor yields a location with only the constructor tag set.
     */
    private static MJLocation readLocationFromCursor(Cursor cursor) {
        MJLocation location = new MJLocation("HistoryLocationHelper");
        // moveToFirst is called again even though queryHistoryLocation already moved there; it is
        // harmless and keeps this method usable on a fresh cursor.
        if (cursor != null && cursor.moveToFirst()) {
            location.setProvince(cursor.getString(LocationColumns.PROVINCE_INDEX));
            location.setCity(cursor.getString(LocationColumns.CITY_INDEX));
            location.setDistrict(cursor.getString(LocationColumns.DISTRICT_INDEX));
            location.setCityCode(cursor.getString(LocationColumns.CITY_CODE_INDEX));
            location.setAdCode(cursor.getString(LocationColumns.AD_CODE_INDEX));
            location.setAddress(cursor.getString(LocationColumns.ADDRESS_INDEX));
            location.setPoiName(cursor.getString(LocationColumns.POI_NAME_INDEX));
            location.setCountry(cursor.getString(LocationColumns.COUNTRY_INDEX));
            location.setRoad(cursor.getString(LocationColumns.ROAD_INDEX));
            location.setStreet(cursor.getString(LocationColumns.STREET_INDEX));
            location.setStreetNumber(cursor.getString(LocationColumns.STREET_NUM_INDEX));
            location.setOffset(cursor.getInt(LocationColumns.OFFSET_INDEX) == 1);

            location.setErrorCode(cursor.getInt(LocationColumns.ERROR_CODE_INDEX));
            location.setErrorInfo(cursor.getString(LocationColumns.ERROR_INFO_INDEX));
            location.setLocationDetail(cursor.getString(LocationColumns.LOCATION_DETAIL_INDEX));
            location.setLocationType(cursor.getInt(LocationColumns.LOCATION_TYPE_INDEX));
            location.setLatitude(cursor.getDouble(LocationColumns.LATITUDE_INDEX));
            location.setLongitude(cursor.getDouble(LocationColumns.LONGITUDE_INDEX));
            location.setSatellites(cursor.getInt(LocationColumns.SATELLITES_INDEX));
            location.setAltitude(cursor.getInt(LocationColumns.ALTITUDE_INDEX));
            location.setAoiName(cursor.getString(LocationColumns.AOI_NAME_INDEX));

            // 扩展属性
            location.setGsmMCC(cursor.getString(LocationColumns.GSM_MCC_INDEX));
            location.setGsmMNC(cursor.getString(LocationColumns.GSM_MNC_INDEX));
            location.setGsmLAC(cursor.getString(LocationColumns.GSM_LAC_INDEX));
            location.setGsmCID(cursor.getString(LocationColumns.GSM_CID_INDEX));
            location.setMJCityID(cursor.getInt(LocationColumns.MJ_CITY_ID_INDEX));
            location.setMJCityName(cursor.getString(LocationColumns.MJ_CITY_NAME_INDEX));
            location.setAccuracy(cursor.getFloat(LocationColumns.ACCURACY_INDEX));
            location.setGpsAccuracyStatus(cursor.getInt(LocationColumns.GPS_STATUS_INDEX));
        }
        return location;
    }

    /**
     * Uses the two-minute default, so a source saved less than 120000 ms ago is reported as not
     * needing a new location.
     */
    public static boolean isLocationNeeded(Context context, MJLocationSource locationSource) {
        return isLocationNeeded(context, locationSource, DEFAULT_LOCATION_INTERVAL);
    }

    /**
     * Deletes the source's row through the single-row URI and returns the number of rows removed.
     * A null context, an id of -1 or an exception gives 0.
     */
    private static synchronized int deleteHistoryLocation(Context context, int _id) {
        if (context == null) {
            return 0;
        }
        if (_id == -1) {
            return 0;
        }
        try {
            ContentResolver cr = context.getContentResolver();
            Uri url = ContentUris.withAppendedId(LocationColumns.getURI(context), _id);
            // An empty where makes the provider delete by _ID alone, because TextUtils.isEmpty
            // treats "" as empty.
            return cr.delete(url, "", null);
        } catch (Exception e) {
            MJLogger.e(" deleteHistoryLocation:", e);
        }
        return 0;
    }

    /**
     * Fetches the single row for the id, or null when the context is null, the id is negative, the
     * row is absent or the query throws.
     */
    @Nullable
    private static synchronized MJLocation queryHistoryLocation(Context context, int _id) {
        if (context == null) {
            return null;
        }
        if (_id < 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri url = ContentUris.withAppendedId(LocationColumns.getURI(context), _id);
            // The full column list is passed so column positions line up with the *_INDEX
            // constants that readLocationFromCursor uses.
            cursor = cr.query(url, LocationColumns.LOCATION_QUERY_COLUMNS, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return readLocationFromCursor(cursor);
            }
        } catch (Exception e) {
            MJLogger.e("HistoryLocationHelper", e);
        } finally {
            // The cursor is closed on every path, including after a successful read, because the
            // MJLocation has already been filled from it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Stores a new cache entry with the given time. Null arguments or a non-positive time leave
     * the cache untouched, which is how failed lookups avoid being cached.
     */
    private static synchronized void cacheLocation(MJLocation location, MJLocationSource locationSource, long locationTime) {
        if (location == null || locationSource == null || locationTime <= 0) {
            return;
        }
        // Clears the previous entry so a stale HistoryLocation held elsewhere through the old
        // reference no longer resolves.
        clearCachedLocation(locationSource);
        historyCache.put(locationSource.ordinal(), new SoftReference<>(new HistoryLocation(location, locationTime)));
    }

    /**
     * 将指定provider最新的定位存入数据库
     */
    public static void setNewLocation(final Context context, final MJLocationSource locationSource, final MJLocation location) {
        // Null arguments return at once and nothing is scheduled, so no save time is written for
        // them.
        if (context == null) {
            return;
        }
        if (locationSource == null) {
            return;
        }
        if (location == null) {
            return;
        }
        // The work runs asynchronously on an IO thread, so a getHistoryLocation call made right
        // after this may still see the old row or cache.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holding lock keeps the save time and the row consistent with a concurrent
                    // isLocationNeeded, which reads preferences under the same lock.
                    synchronized (lock) {
                        BasePreferences pref = new LocationPreference(context);
                        final KeyConstant keyConstant;
                        switch (locationSource) {
                            case MOJI_LOCATION:
                                keyConstant = KeyConstant.MJ_TIME;
                                break;
                            case AMAP_LOCATION:
                                keyConstant = KeyConstant.AMAP_TIME;
                                break;
                            case GSM_NETWORK:
                                keyConstant = KeyConstant.GSM_TIME;
                                break;
                            case TV_LOCATION:
                                keyConstant = KeyConstant.TV_TIME;
                                break;
                            case CDMA_NETWORK:
                                keyConstant = KeyConstant.CDMA_TIME;
                                break;
                            case IP_LOCATION:
                                keyConstant = KeyConstant.IP_TIME;
                                break;
                            case MOJI_V3_LOCATION:
                                keyConstant = KeyConstant.MJ_V3_TIME;
                                break;
                            // Sources not listed share the AMAP time key.
                            default:
                                keyConstant = KeyConstant.AMAP_TIME;
                                break;
                        }
                        // The existing row must go first because insert reuses the same primary
                        // key and would otherwise be rejected.
                        if (queryHistoryLocation(context, locationSource.ordinal()) != null) {
                            deleteHistoryLocation(context, locationSource.ordinal());
                        }
                        // The boolean result is not checked, so the save time and cache are
                        // updated even if the insert fails.
                        insertHistoryLocation(context, location, locationSource);
                        long saveTime;
                        // For AMAP on a device with a barometer and a zero altitude, the save time
                        // is moved back by 120000 ms. Example: now = 5,000,000 stores 4,880,000,
                        // so the cache entry is already at the two-minute limit and any later
                        // isLocationNeeded check with the default interval, once even 1 ms has
                        // passed, returns true.
                        if (locationSource == MJLocationSource.AMAP_LOCATION &&
                                DeviceTool.hasBarometer() &&
                                (location == null || location.getAltitude() == 0)) {
                            saveTime = System.currentTimeMillis() - DEFAULT_LOCATION_INTERVAL;
                        } else {
                            saveTime = System.currentTimeMillis();
                        }
                        // This key is what isLocationNeeded reads back for the same source.
                        pref.setLong(keyConstant, saveTime);
                        cacheLocation(location, locationSource, saveTime);
                    }
                } catch (Exception e) {
                    MJLogger.e(" setNewLocation:", e);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);

    }

    /**
     * 当 是debug模式 ||
     * 指定的provider的定位还未被缓存 ||
     * 指定的provider的定位缓存已经过期时，需要重新定位
     */
    public static boolean isLocationNeeded(Context context, MJLocationSource locationSource, long timeInterval) {
        // A missing context or source is treated as needing a fresh location instead of failing.
        if (context == null) {
            return true;
        }
        if (locationSource == null) {
            return true;
        }
        if (LocationUtil.isDebugMode()) {
            return true;
        }
        try {
            synchronized (lock) {
                BasePreferences pref = new LocationPreference(context);
                long previousSaveTime = 0;
                switch (locationSource) {
                    case MOJI_LOCATION:
                        previousSaveTime = pref.getLong(KeyConstant.MJ_TIME, 0);
                        break;
                    case AMAP_LOCATION:
                        previousSaveTime = pref.getLong(KeyConstant.AMAP_TIME, 0);
                        break;
                    case GSM_NETWORK:
                        previousSaveTime = pref.getLong(KeyConstant.GSM_TIME, 0);
                        break;
                    case CDMA_NETWORK:
                        previousSaveTime = pref.getLong(KeyConstant.CDMA_TIME, 0);
                        break;
                    case TV_LOCATION:
                        previousSaveTime = pref.getLong(KeyConstant.TV_TIME, 0);
                        break;
                    case IP_LOCATION:
                        previousSaveTime = pref.getLong(KeyConstant.IP_TIME, 0);
                        break;
                    case MOJI_V3_LOCATION:
                        previousSaveTime = pref.getLong(KeyConstant.MJ_V3_TIME, 0);
                        break;
                    // Sources without a case keep 0, so the elapsed time is the whole current
                    // epoch value and the check returns true.
                    default:
                        break;
                }
                // Math.abs also reports a save time that lies in the future, for example after a
                // clock change, as stale once it is far enough away. Example: saved 1,000,000, now
                // 1,100,000, interval 120000 gives 100000 > 120000, which is false, so no new
                // location is needed.
                return Math.abs((System.currentTimeMillis() - previousSaveTime)) > timeInterval; // 距离上次定位时间的时间间隔
            }
        } catch (Exception e) {
            MJLogger.e(" isLocationNeeded:", e);
        }
        // A failure reading preferences falls back to asking for a new location.
        return true;
    }


    /**
     * Pairs a location with the millisecond time it was cached or saved; getCachedLocation
     * measures age from time.
     */
    private static class HistoryLocation {
        MJLocation location;
        long time;

        HistoryLocation(MJLocation location, long time) {
            this.location = location;
            this.time = time;
        }
    }

}

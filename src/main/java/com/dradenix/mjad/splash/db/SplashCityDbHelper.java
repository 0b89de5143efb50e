/*
 * Opens a read-only city database and walks its city table from the current area up to a province
 * and a country. The constructor resolves the database file from the dynamic-load manager and
 * falls back to the app's database directory. If the file is missing or opening throws, `database`
 * stays null. getCurrentCityInfo takes the current area, fills a CityInfo through recursive calls
 * to loadCityInfo, and closes the database on every path once the lookup ends.
 */
package com.dradenix.mjad.splash.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.mjad.splash.data.CityInfo;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

public class SplashCityDbHelper {

    /**
     * A null value means no usable database; both query methods return early when they find it.
     */
    private SQLiteDatabase database = null;

    public SplashCityDbHelper(Context context) {
        try {
            if (context != null) {
                String localDBPath = DynamicLoadManager.getLocalFilePath(context, DynamicLoadType.CITY_DB);
                MJLogger.d("SplashCityDbHelper", "SplashCityDbHelper localDBPath:" + localDBPath);
                // An empty or "UNKNOWN" path from the dynamic loader selects the bundled file name
                // in the app's own database directory.
                if (TextUtils.isEmpty(localDBPath) || "UNKNOWN".equalsIgnoreCase(localDBPath)) {
                    File dbFile = context.getDatabasePath("mojicity11.db");
                    localDBPath = dbFile.getAbsolutePath();
                    MJLogger.d("SplashCityDbHelper", "SplashCityDbHelper localDBPath2:" + localDBPath);
                }
                if (!TextUtils.isEmpty(localDBPath)) {
                    File file = new File(localDBPath);
                    if (file.exists()) {
                        // The database is opened read-only, so this helper only ever reads; a
                        // missing file is logged and leaves `database` null.
                        database = SQLiteDatabase.openDatabase(localDBPath, null, SQLiteDatabase.OPEN_READONLY);
                    } else {
                        MJLogger.d("SplashCityDbHelper", "SplashCityDbHelper !file.exists()");
                    }
                }
            }
        } catch (Exception e) {
            database = null;
            MJLogger.e("SplashCityDbHelper", e);
        }
    }

    /**
     * On the first call the row is matched by internal_id, and on recursive calls it is matched by
     * city_id. For example, internal id 7 finds a row with city_id 101 and parent_id 20, so 101 is
     * added and the method recurses with 20. Row 20 has parent_id 0, so provinceId becomes 20 and
     * countryId comes from that row.
     */
    private void loadCityInfo(CityInfo info, int cityId, boolean isInternalId) {
        if (null == database) {
            return;
        }
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("SELECT * FROM %s WHERE", "city"));
            // cityId is an int, so appending it puts only digits into the SQL text.
            sb.append(" ").append(isInternalId ? "internal_id" : "city_id").append(" = ").append(cityId);
            sb.append(";");
            String sql = sb.toString();
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                if (cursor.isClosed()) {
                    continue;
                }
                String[] columnNames = cursor.getColumnNames();
                MJLogger.d("LocalCityDBHelper", "sea city names:" + columnNames[0]);
                int parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
                if (parentId > 0) {
                    // With an internal id the row's own city_id is recorded; on recursive calls
                    // the id queried is already a city_id.
                    int parentCityId = isInternalId ? cursor.getInt(cursor.getColumnIndex("city_id")) : cityId;
                    // The cityIds check stops the walk when an id has been seen before, so a
                    // parent loop cannot recurse forever.
                    if (!info.cityIds.contains(parentCityId)) {
                        info.cityIds.add(parentCityId);
                        loadCityInfo(info, parentId, false);
                    } else {
                        // On a repeated id, the walk stops here and the current row's parent is
                        // taken as the province.
                        info.provinceId = parentId;
                        info.countryId = cursor.getInt(cursor.getColumnIndex("country"));
                    }
                } else {
                    // A row without a positive parent_id is treated as the province itself.
                    info.provinceId = cityId;
                    info.countryId = cursor.getInt(cursor.getColumnIndex("country"));
                }
            }
        } catch (Exception e) {
            MJLogger.e("LocalCityDBHelper", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when there is no database or no current area. Exceptions from the lookup are
     * only logged, so a partly filled CityInfo can still be returned.
     */
    public CityInfo getCurrentCityInfo() {
        if (null == database) {
            return null;
        }

        AreaInfo curCity = MJAreaManager.getCurrentArea();
        if (null != curCity) {
            //创建CityInfo信息存储对象
            CityInfo info = new CityInfo();
            try {
                loadCityInfo(info, curCity.cityId, true);
            } catch (Exception e) {
                MJLogger.e("LocalCityDBHelper", e);
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return info;
        } else {
            // The database is also closed when there is no current area.
            database.close();
            return null;
        }
    }
}

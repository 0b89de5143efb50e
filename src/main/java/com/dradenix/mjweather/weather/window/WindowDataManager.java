/*
 * Records and reads back the last time each kind of pop-up window was shown, one table per kind:
 * comfort, dress and morning rows keyed by city id, abnormal rows by abnormal id plus city id, and
 * the short window by a key from AreaInfo. Each getter returns the time of the first matching row,
 * or 0 when none matches or the read throws. Each saver overwrites the time of an existing row
 * with an update and inserts a row only when nothing matched. Every method opens and closes the
 * database itself, so calls need no particular order.
 */
package com.dradenix.mjweather.weather.window;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;

public class WindowDataManager {
    /**
     * 数据库管理
     */
    WindowDataDBHelper dbHelper;

    /**
     * The single helper built here is shared by every method below, and each of them opens and
     * then closes it.
     */
    public WindowDataManager(Context context) {
        dbHelper = new WindowDataDBHelper(context);
    }

    /**
     * 获取舒适窗上次显示的时间
     */
    public long getComfortWindowTime(int cityId) {
        SQLiteDatabase db = null;
        Cursor c = null;
        // Stays 0 when the city has no row or the query throws, so callers cannot tell a window
        // never shown from a failed read.
        long time = 0L;
        try {
            db = dbHelper.getReadableDatabase();
            // Only the first matching row is read; the saver below updates all rows for the city
            // and inserts only when there are none, so a city normally has at most one row.
            c = db.query("COMFORT_WINDOW_SHOW", null, "cityId=?", new String[]{
                    String.valueOf(cityId)
            }, null, null, null);
            if (c.moveToFirst()) {
                int timeIndex = c.getColumnIndex("time");
                time = c.getLong(timeIndex);
            }
        } catch (Exception e) {
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return time;
    }

    /**
     * 保存舒适窗显示的时间
     */
    public boolean saveComfortWindowTime(int cityId, long time) {
        SQLiteDatabase db = null;
        // Starts true and is cleared only by a row count of zero or less or by an exception.
        boolean isSuccess = true;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("cityId", cityId);
            values.put("time", time);
            // Update comes first, so a city that already has a row keeps that one row. For
            // example, saving 5000 and then 7000 for city 101 leaves one row, and
            // getComfortWindowTime(101) returns 7000.
            int rows = db.update("COMFORT_WINDOW_SHOW", values, "cityId=?", new String[]{
                    String.valueOf(cityId)
            });
            if (rows == 0) {
                // insert returns the new row id, or -1 on failure, and never 0 for a real row. So
                // a failed insert leaves rows at -1, and the check below flips isSuccess.
                rows = (int) db.insert("COMFORT_WINDOW_SHOW", null, values);
            }
            // A zero result from the update path or a -1 from the insert is treated as failure
            // here, as is an exception.
            if (rows <= 0) {
                isSuccess = false;
            }
        } catch (Exception e) {
            // Any exception, including one from opening the database, reports failure rather than
            // reaching the caller.
            isSuccess = false;
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return isSuccess;
    }

    /**
     * 获取短时窗上次显示的时间
     */
    public long getShortWindowTime() {
        SQLiteDatabase db = null;
        Cursor c = null;
        long time = 0L;
        try {
            db = dbHelper.getReadableDatabase();
            // The key is whatever AreaInfo.getCacheKey(-1, true) returns at call time, not a city
            // passed by the caller, so a saved time is found again only while that call returns
            // the same value.
            c = db.query("LAST_SHORT_WINDOW_SHOW", null, "cityId=?", new String[]{
                    String.valueOf(AreaInfo.getCacheKey(-1, true))
            }, null, null, null);
            if (c.moveToFirst()) {
                int timeIndex = c.getColumnIndex("time");
                time = c.getLong(timeIndex);
            }
        } catch (Exception e) {
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return time;
    }

    /**
     * 保存短时窗上次显示的时间
     */
    public boolean saveShortWindowTime(long time) {
        SQLiteDatabase db = null;
        boolean isSuccess = true;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The key is computed separately for the stored value and for the where clause; both
            // calls must give the same value for the update to match the row it wrote before.
            values.put("cityId", AreaInfo.getCacheKey(-1, true));
            values.put("time", time);
            int rows = db.update("LAST_SHORT_WINDOW_SHOW", values, "cityId=?", new String[]{
                    String.valueOf(AreaInfo.getCacheKey(-1, true))
            });
            if (rows == 0) {
                // Same upsert as the comfort saver: a failed insert returns -1, and the check
                // below then reports failure.
                rows = (int) db.insert("LAST_SHORT_WINDOW_SHOW", null, values);
            }
            if (rows <= 0) {
                isSuccess = false;
            }
        } catch (Exception e) {
            isSuccess = false;
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return isSuccess;
    }

    /**
     * 获取异常提示上次显示的时间
     */
    public long getAbnormalWindowTime(int cityId, int abnormalId) {
        SQLiteDatabase db = null;
        Cursor c = null;
        long time = 0L;
        try {
            db = dbHelper.getReadableDatabase();
            // Rows are keyed by the pair of abnormal id and city, so each abnormal kind keeps its
            // own last-shown time per city, and a pair with no row reads as 0.
            c = db.query("LAST_ABNORMAL_WINDOW_SHOW", null, "abnormalId=? and cityId=?", new String[]{
                    String.valueOf(abnormalId), String.valueOf(cityId)
            }, null, null, null);
            if (c.moveToFirst()) {
                int timeIndex = c.getColumnIndex("time");
                time = c.getLong(timeIndex);
            }
        } catch (Exception e) {
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return time;
    }

    /**
     * 保存异常提示上次显示的时间
     */
    public boolean saveAbnormalWindowTime(int cityId, int abnormalId, long time) {
        SQLiteDatabase db = null;
        boolean isSuccess = true;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("abnormalId", abnormalId);
            values.put("time", time);
            values.put("cityId", cityId);
            // The where clause must use the same pair as the read above, or the update misses and
            // a duplicate row is inserted.
            int rows = db.update("LAST_ABNORMAL_WINDOW_SHOW", values, "abnormalId=? and cityId=?", new String[]{
                    String.valueOf(abnormalId), String.valueOf(cityId)
            });
            if (rows == 0) {
                rows = (int) db.insert("LAST_ABNORMAL_WINDOW_SHOW", null, values);
            }
            if (rows <= 0) {
                isSuccess = false;
            }
        } catch (Exception e) {
            isSuccess = false;
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return isSuccess;
    }

    /**
     * 获取穿衣提示上次显示的时间
     */
    public long getDressWindowTime(int cityId) {
        SQLiteDatabase db = null;
        Cursor c = null;
        long time = 0L;
        try {
            db = dbHelper.getReadableDatabase();
            // Same read pattern as the comfort window, against the dress table: first row for the
            // city, or 0.
            c = db.query("DRESS_WINDOW_SHOW", null, "cityId=?", new String[]{
                    String.valueOf(cityId)
            }, null, null, null);
            if (c.moveToFirst()) {
                int timeIndex = c.getColumnIndex("time");
                time = c.getLong(timeIndex);
            }
        } catch (Exception e) {
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return time;
    }

    /**
     * 保存穿衣提示上次显示的时间
     */
    public boolean saveDressWindowTime(int cityId, long time) {
        SQLiteDatabase db = null;
        boolean isSuccess = true;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("cityId", cityId);
            values.put("time", time);
            // Same update-then-insert pattern, so each city keeps one dress row.
            int rows = db.update("DRESS_WINDOW_SHOW", values, "cityId=?", new String[]{
                    String.valueOf(cityId)
            });
            if (rows == 0) {
                rows = (int) db.insert("DRESS_WINDOW_SHOW", null, values);
            }
            if (rows <= 0) {
                isSuccess = false;
            }
        } catch (Exception e) {
            isSuccess = false;
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return isSuccess;
    }

    /**
     * 获取晨间提示上次显示的时间
     */
    public long getMorningWindowTime(int cityId) {
        SQLiteDatabase db = null;
        Cursor c = null;
        long time = 0L;
        try {
            db = dbHelper.getReadableDatabase();
            // Same read pattern against the morning table; a missing row or a failed read gives 0.
            c = db.query("MORNING_WINDOW_SHOW", null, "cityId=?", new String[]{
                    String.valueOf(cityId)
            }, null, null, null);
            if (c.moveToFirst()) {
                int timeIndex = c.getColumnIndex("time");
                time = c.getLong(timeIndex);
            }
        } catch (Exception e) {
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return time;
    }

    /**
     * 保存晨间提示上次显示的时间
     */
    public boolean saveMorningWindowTime(int cityId, long time) {
        SQLiteDatabase db = null;
        boolean isSuccess = true;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("cityId", cityId);
            values.put("time", time);
            // Update first; the insert runs only when no morning row exists for the city.
            int rows = db.update("MORNING_WINDOW_SHOW", values, "cityId=?", new String[]{
                    String.valueOf(cityId)
            });
            if (rows == 0) {
                rows = (int) db.insert("MORNING_WINDOW_SHOW", null, values);
            }
            if (rows <= 0) {
                isSuccess = false;
            }
        } catch (Exception e) {
            isSuccess = false;
            MJLogger.e("WindowDataManager", e);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return isSuccess;
    }
}

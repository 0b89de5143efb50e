/*
 * Persists AdVedioExpiration records (mMD5 and mEndTime) in the VideoLastEndTime SQLite table
 * through an AdBannerVideoDBHelper, and reads them back as lists. Every synchronized method opens
 * its own database handle, runs one transaction or query, and in finally closes both the handle
 * and the helper, so no connection is held between calls. Saves use insert-with-replace, and the
 * single-record save wraps its object in a list and reuses the batch save. Exceptions are logged
 * and swallowed: reads return the rows gathered before the failure, and writes that fail before
 * setTransactionSuccessful are rolled back.
 */
package com.dradenix.mjad.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradenix.mjad.base.BaseDbManger;
import com.dradenix.mjad.common.data.AdVedioExpiration;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class VideoFileEndTimeDbManager extends BaseDbManger<AdVedioExpiration> {

    /**
     * Created once in the constructor and shared by every method; each method closes it in its
     * finally block after use.
     */
    private AdBannerVideoDBHelper dbHelper;

    public VideoFileEndTimeDbManager() {
        dbHelper = new AdBannerVideoDBHelper();
    }

    /**
     * 删除指定的mdpsw的视频过期时间
     */
    @Override
    public synchronized void deleteData(String mdPsw) {
        // The DELETE runs in a transaction; if execSQL throws, setTransactionSuccessful is skipped
        // and endTransaction in finally rolls it back. A mdPsw with no matching row deletes
        // nothing.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (null != db) {
                db.beginTransaction();
                String sql = "DELETE FROM VideoLastEndTime WHERE mdPsw=?;";
                db.execSQL(sql, new Object[]{mdPsw});
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MJLogger.e("VideoFileEndTimeDbManag", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * 获取数据
     *
     * @param column 根据column过滤数据
     * @param value  和column匹配的字段
     */
    public synchronized List<AdVedioExpiration> getDataByCondition(String column, String value) {
        // The filter applies only when both column and value are non-empty; otherwise every row is
        // returned. For example ("mdPsw", "abc") runs SELECT * FROM VideoLastEndTime WHERE mdPsw=?
        // with abc bound, while (null, "abc") returns all rows.
        List<AdVedioExpiration> videoLocalParamList = new ArrayList<AdVedioExpiration>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (null != db) {
                String where = "";
                String[] selectionArgs = null;
                // value is bound as a parameter, but column is concatenated into the SQL text, so
                // it must be a real column name of the table.
                if (!TextUtils.isEmpty(column) && !TextUtils.isEmpty(value)) {
                    where = " WHERE " + column + "=? ";
                    selectionArgs = new String[]{value};
                }
                String sql = "SELECT * FROM VideoLastEndTime" + where + ";";
                cursor = db.rawQuery(sql, selectionArgs);
                while (cursor.moveToNext()) {
                    if (null == cursor || cursor.isClosed()) {
                        continue;
                    }
                    AdVedioExpiration videoLocalParam = new AdVedioExpiration();
                    // Each row becomes one AdVedioExpiration, with mMD5 from mdPsw and mEndTime
                    // from lastEndTime.
                    String mdPsw_db = cursor.getString(cursor.getColumnIndex("mdPsw"));
                    videoLocalParam.mMD5 = mdPsw_db;
                    videoLocalParam.mEndTime = cursor.getLong(cursor.getColumnIndex("lastEndTime"));
                    videoLocalParamList.add(videoLocalParam);
                }
            }
        } catch (Exception e) {
            MJLogger.e("AdBannerVideoDBManager", e);
        } finally {
            // The cursor, database and helper are closed in that order whether or not the query
            // failed.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return videoLocalParamList;
    }

    @Override
    public synchronized List<AdVedioExpiration> getDatas() {
        // Passing null for both arguments skips the WHERE clause and returns every stored row.
        return getDataByCondition(null, null);
    }

    @Override
    public synchronized AdVedioExpiration getData() {
        return null;
    }

    @Override
    public void deleteData() {

    }

    @Override
    public synchronized void saveData(List<AdVedioExpiration> dbBeanList) {
        // A null or empty list returns without opening the database.
        if (null == dbBeanList || dbBeanList.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (null == db) {
                return;
            }
            // All rows go in one transaction, so if any insert throws, the whole batch is rolled
            // back.
            db.beginTransaction();
            for (AdVedioExpiration dbBean : dbBeanList) {
                ContentValues cv = new ContentValues();
                cv.put("mdPsw", dbBean.mMD5);
                cv.put("lastEndTime", dbBean.mEndTime);
                // CONFLICT_REPLACE makes a row that violates a uniqueness constraint of the table
                // replace the existing row instead of failing.
                db.insertWithOnConflict("VideoLastEndTime", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("VideoFileEndTimeDbManager", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    @Override
    public synchronized void saveData(AdVedioExpiration data) {
        // A null record is ignored. Otherwise it is wrapped in a one-element list so the batch
        // path does the write.
        if (data == null) {
            return;
        }
        List<AdVedioExpiration> list = new ArrayList<AdVedioExpiration>();
        list.add(data);
        saveData(list);
    }

}

/*
 * Keeps an end time for each dynamic-background entry in the DynamicInfo table of
 * AdDynamicBgDBHelper. saveData writes an AdDynamicExpiration's mZipFilePath into the column named
 * by the MD5 constant and its mEndTime into lastEndTime. getDatas maps those two columns back, and
 * deleteData(String) and updateData look rows up by that same column, so their key argument must
 * be the stored path. Each call opens the database, works in a transaction when it writes, and
 * closes both the database and the helper in finally. The no-argument deleteData and getData do
 * nothing.
 */
package com.dradenix.mjad.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.mjad.base.BaseDbManger;
import com.dradenix.mjad.common.data.AdDynamicExpiration;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态页面数据库更新
 *
 */

public class AdDynamicBgDbManager extends BaseDbManger<AdDynamicExpiration> {

    private AdDynamicBgDBHelper dynamicBgDbHelper = new AdDynamicBgDBHelper();

    @Override
    public void saveData(List<AdDynamicExpiration> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = dynamicBgDbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            for (AdDynamicExpiration dynamicExpirationInfo : data) {
                ContentValues values = new ContentValues();
                // The MD5 column receives the zip file path, and that path becomes the key for
                // later deletes and updates.
                values.put(AdDynamicBgDBHelper.MD5, dynamicExpirationInfo.mZipFilePath);
                values.put(AdDynamicBgDBHelper.LAST_END_TIME, dynamicExpirationInfo.mEndTime);
                // DynamicInfo has no unique key, so the replace policy never finds a conflict
                // here. Saving the same path twice leaves two rows.
                db.insertWithOnConflict(AdDynamicBgDBHelper.TABLE_NAME_DYNAMIC, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // A null element throws inside the loop before this line is reached, so endTransaction
            // rolls back the whole batch after the exception is logged.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("DynamicFileEndTimeDbManager",e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (dynamicBgDbHelper != null) {
                dynamicBgDbHelper.close();
            }
        }
    }

    /**
     * Removes every row whose key column equals mdPsw, which is the zip path that saveData stored.
     */
    @Override
    public void deleteData(String mdPsw) {
        SQLiteDatabase db = null;
        try {
            db = dynamicBgDbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            db.execSQL("DELETE FROM " + AdDynamicBgDBHelper.TABLE_NAME_DYNAMIC + " WHERE " + AdDynamicBgDBHelper.MD5 + "=?;", new Object[]{mdPsw});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("AdDynamicBgDbManager",e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (dynamicBgDbHelper != null) {
                dynamicBgDbHelper.close();
            }
        }
    }

    /**
     * Returns all rows as new AdDynamicExpiration objects. If reading fails, the result is empty
     * or holds only the rows read before the failure, and it is never null.
     */
    @Override
    public List<AdDynamicExpiration> getDatas() {
        List<AdDynamicExpiration> result = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dynamicBgDbHelper.getReadableDatabase();
            if (db != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT * FROM ").append(AdDynamicBgDBHelper.TABLE_NAME_DYNAMIC).append(";");
                cursor = db.rawQuery(builder.toString(), null);
                while (cursor.moveToNext()) {
                    if (cursor != null && !cursor.isClosed()) {
                        AdDynamicExpiration dynamicExpirationInfo = new AdDynamicExpiration();
                        dynamicExpirationInfo.mZipFilePath = (cursor.getString(cursor.getColumnIndex(AdDynamicBgDBHelper.MD5)));
                        dynamicExpirationInfo.mEndTime = (cursor.getLong(cursor.getColumnIndex(AdDynamicBgDBHelper.LAST_END_TIME)));
                        result.add(dynamicExpirationInfo);
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("DynamicDbManager",e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dynamicBgDbHelper != null) {
                dynamicBgDbHelper.close();
            }
        }
        return result;
    }

    /**
     * Single-record reads are not supported by this manager, so this always returns null.
     */
    @Override
    public AdDynamicExpiration getData() {
        return null;
    }

    /**
     * The table is never cleared from here. This override performs no action.
     */
    @Override
    public void deleteData() {

    }

    /**
     * endTime is a long, so concatenating it yields a numeric literal. The key is bound as a
     * parameter. Every row with a matching key is updated, and a key that matches nothing changes
     * no rows.
     */
    public void updateData(String mdPsw, long endTime) {
        SQLiteDatabase db = null;
        try {
            db = dynamicBgDbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }

            db.beginTransaction();
            db.execSQL("UPDATE " + AdDynamicBgDBHelper.TABLE_NAME_DYNAMIC +
                    " SET " + AdDynamicBgDBHelper.LAST_END_TIME + "=" + endTime +
                    " WHERE " + AdDynamicBgDBHelper.MD5 + "=?;", new Object[]{mdPsw});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("AdDynamicBgDbManager",e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (dynamicBgDbHelper != null) {
                dynamicBgDbHelper.close();
            }
        }
    }

    @Override
    public void saveData(AdDynamicExpiration dynamicExpirationInfo) {
        // A null record is ignored here instead of reaching the list version.
        if (dynamicExpirationInfo == null) {
            return;
        }
        List<AdDynamicExpiration> list = new ArrayList<>();
        list.add(dynamicExpirationInfo);
        saveData(list);
    }
}

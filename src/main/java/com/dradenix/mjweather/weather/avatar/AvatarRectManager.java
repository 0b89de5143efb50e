/*
 * Stores and looks up avatar rectangles keyed by an MD5 string, in an SQLite table through
 * AvatarRectDBHelper. Both methods are synchronized on the manager. Database errors are logged and
 * swallowed, so callers see either null or a save that did not happen.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.log.MJLogger;

/**
 * 形象缓存图对应的矩形，按形象图的 MD5 存在 avatar_rect.db
 */
public class AvatarRectManager {

    private final AvatarRectDBHelper dbHelper;

    public AvatarRectManager(Context context) {
        dbHelper = new AvatarRectDBHelper(context.getApplicationContext());
    }

    /**
     * 没有保存过时返回 null
     */
    public synchronized AdRect getRect(String md5) {
        // Rows are ordered by id descending with limit 1, so the newest row for the MD5 is read.
        // Try-with-resources closes the cursor.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(AvatarRectDBHelper.TABLE_NAME, null,
                AvatarRectDBHelper.COLUMNS_MD5 + "=?", new String[]{md5}, null, null, "id DESC", "1")) {
            if (cursor.moveToFirst()) {
                // Only the four edges are stored, so the returned rect always has up = -1.
                return new AdRect(cursor.getInt(cursor.getColumnIndexOrThrow(AvatarRectDBHelper.COLUMNS_LEFT)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(AvatarRectDBHelper.COLUMNS_TOP)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(AvatarRectDBHelper.COLUMNS_RIGHT)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(AvatarRectDBHelper.COLUMNS_BOTTOM)));
            }
        } catch (Exception e) {
            MJLogger.e("AvatarRectManager", e);
        }
        return null;
    }

    /**
     * 同一个 MD5 只保留最新的一条
     */
    public synchronized void saveRect(String md5, AdRect rect) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Deleting before inserting leaves at most one row per MD5.
            db.delete(AvatarRectDBHelper.TABLE_NAME, AvatarRectDBHelper.COLUMNS_MD5 + "=?", new String[]{md5});
            ContentValues values = new ContentValues();
            values.put(AvatarRectDBHelper.COLUMNS_MD5, md5);
            values.put(AvatarRectDBHelper.COLUMNS_LEFT, rect.left);
            values.put(AvatarRectDBHelper.COLUMNS_TOP, rect.top);
            values.put(AvatarRectDBHelper.COLUMNS_RIGHT, rect.right);
            values.put(AvatarRectDBHelper.COLUMNS_BOTTOM, rect.bottom);
            db.insert(AvatarRectDBHelper.TABLE_NAME, null, values);
        } catch (Exception e) {
            MJLogger.e("AvatarRectManager", e);
        }
    }
}

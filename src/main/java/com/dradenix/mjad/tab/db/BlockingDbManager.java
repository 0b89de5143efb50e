/*
 * Records, in the BlockingShow table, which ad id was shown on which page (weather, live, me or
 * disaster), and answers whether a given one was. Each public setter maps its page to one type key
 * and writes one row. The check looks up the type and id pair. Both paths are synchronized on the
 * instance and close the helper when they finish.
 */
package com.dradenix.mjad.tab.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.log.MJLogger;

/**
 * Remembers which full-screen blocking ads were shown, per page, so that one ad pops up only once.
 */
public class BlockingDbManager {
    private static final String TAG = "BlockingDbManager";
    private static final String WEATHER = "weather";
    private static final String LIVE = "live";
    private static final String ME = "me";
    private static final String DISASTER = "disaster";

    private final TabAdDbHelper dbHelper;

    public BlockingDbManager(Context context) {
        dbHelper = new TabAdDbHelper(context);
    }

    public void setBlockingWeatherShow(long adId) {
        setShow(WEATHER, adId);
    }

    public void setBlockingLiveShow(long adId) {
        setShow(LIVE, adId);
    }

    public void setBlockingMeShow(long adId) {
        setShow(ME, adId);
    }

    public void setBlockingDisasterShow(long adId) {
        setShow(DISASTER, adId);
    }

    public boolean isBlockingLiveShow(long adId) {
        return isShown(LIVE, adId);
    }

    /**
     * The row key is (type, adId), so showing the same ad again only overwrites showTime instead
     * of adding a row.
     */
    private synchronized void setShow(String type, long adId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("adId", adId);
            values.put("showTime", System.currentTimeMillis());
            // Errors are logged and swallowed, so a failed write leaves the ad counted as not
            // shown.
            db.replace(TabAdDbHelper.TABLE_BLOCKING_SHOW, null, values);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            dbHelper.close();
        }
    }

    private synchronized boolean isShown(String type, long adId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(TabAdDbHelper.TABLE_BLOCKING_SHOW, null, "type=? AND adId=?",
                    new String[]{type, String.valueOf(adId)}, null, null, null);
            // Any matching row means the ad was shown.
            return cursor.moveToFirst();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            // A failed read answers "not shown", so the ad may pop up again.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed after every call and reopened by the next one.
            dbHelper.close();
        }
    }
}

/*
 * Keeps one shared SQLite handle for the SkinInfo table, which caches skin screen settings by
 * widget name, resolution and widget size. The handle is opened when the holder class first builds
 * the instance, so every method relies on getInstance having run. Each operation wraps its
 * statement in a transaction and marks it successful right after the statement. Any exception is
 * logged and swallowed, and the transaction is ended in a finally block, so callers get an empty
 * or false result instead of an error.
 */
package com.dradenix.appwidget.skin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例，用来对数据进行数据库存取删除操作。
 */
public class SkinInfoSqliteManager {
    /**
     * Static but assigned in the private constructor, so it stays null until getInstance first
     * creates the instance.
     */
    private static SQLiteDatabase database;

    /**
     * Returns the holder's instance, so construction is lazy and happens once, on first access to
     * SingleHolder.
     */
    public static synchronized SkinInfoSqliteManager getInstance() {
        return SingleHolder.instance;
    }

    private SkinInfoSqliteManager() {
        // 打开或创建皮肤信息数据库
        SkinInfoDBHelper helper = new SkinInfoDBHelper(AppDelegate.getAppContext());
        // The helper creates or upgrades the database file if needed before returning a writable
        // handle.
        database = helper.getWritableDatabase();
    }

    /**
     * Removes every row stored under this name, across all resolutions and sizes; a failure is
     * only logged.
     */
    public void deleteByWidgetName(String WidgetName) {
        try {
            database.beginTransaction();
            database.execSQL("delete from SkinInfo where WidgetName=?", new String[]{
                    WidgetName});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("SkinInfoSqliteManager", e);
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                MJLogger.e("SkinInfoSqliteManager", e);
            }
        }

    }

    /**
     * Returns the text at column index 3 of the first matching row, or the empty string when
     * nothing matches or the query fails; the size is matched by its string form, the same form
     * saveSkinInfo writes.
     */
    public synchronized String findOneSkin(String widgetName, String resolution, EWidgetSize widgetSize) {
        String info = "";
        Cursor cursor = null;
        try {
            database.beginTransaction();
            cursor = database.rawQuery("select * from SkinInfo where WidgetName = ? and Resolution = ? and WidgetType = ?", new String[]{widgetName, resolution, widgetSize + ""});
            database.setTransactionSuccessful();

            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; other rows with the same three keys are ignored.
                info = cursor.getString(3);
            }

        } catch (Exception e) {
            MJLogger.e("SkinInfoSqliteManager", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                // The cursor is closed before the transaction ends; because
                // setTransactionSuccessful already ran, ending it commits.
                database.endTransaction();
            } catch (Exception e) {
                MJLogger.e("SkinInfoSqliteManager", e);
            }
        }
        return info;
    }

    /**
     * Collects column index 4 from every row with this resolution and size, whatever the widget
     * name; returns an empty list when nothing matches or on error.
     */
    public List<String> findSKinByEWidgetSize(String resolution, EWidgetSize widgetSize) {
        List<String> ss = new ArrayList<String>();
        Cursor cursor = null;
        try {
            database.beginTransaction();
            cursor = database.rawQuery("select * from SkinInfo where Resolution = ? and WidgetType = ?", new String[]{resolution, widgetSize + ""});
            database.setTransactionSuccessful();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ss.add(cursor.getString(4));
                }
            }
        } catch (Exception e) {
            MJLogger.e("SkinInfoSqliteManager", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                database.endTransaction();
            } catch (Exception e) {
                MJLogger.e("SkinInfoSqliteManager", e);
            }
        }
        return ss;
    }

    /**
     * 是否存在这条皮肤信息.只是依据WidgetName 和Resolution查询是否存在
     *
     * @param widgetName
     * @param resolution
     * @return boolean
     */
    public synchronized boolean isExistThisWidget(String widgetName, String resolution) {
        Cursor cursor = null;
        try {
            database.beginTransaction();
            cursor = database.rawQuery("select * from SkinInfo where WidgetName =? and Resolution =?", new String[]{widgetName, resolution});
            database.setTransactionSuccessful();

            if (cursor != null && cursor.moveToFirst()) {

                // Returning here still runs the finally block, so the cursor is closed and the
                // transaction ended before true reaches the caller; a match on name and resolution
                // is enough, whatever the size.
                return true;
            }
        } catch (Exception e) {
            MJLogger.e("SkinInfoSqliteManager", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                database.endTransaction();
            } catch (Exception e) {
                MJLogger.e("SkinInfoSqliteManager", e);
            }
        }

        return false;
    }

    /**
     * Inserts a new row on each call without looking for an existing one, so callers decide when
     * to save; widgetSize is stored as its string form.
     */
    public synchronized void saveSkinInfo(String resolution, EWidgetSize widgetSize, String skinInfo,
                                          String widgetName) {
        try {
            database.beginTransaction();
            database.execSQL("insert into SkinInfo (Resolution, WidgetType, SingleScreenSetting, WidgetName) values(?,?,?,?)",
                    new Object[]{resolution, widgetSize + "", skinInfo, widgetName});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("SkinInfoSqliteManager", e);
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                MJLogger.e("SkinInfoSqliteManager", e);
            }
        }

    }

    private static class SingleHolder {
        /**
         * Built by class initialization the first time SingleHolder is loaded, which the JVM
         * performs once even under concurrent access.
         */
        private static final SkinInfoSqliteManager instance = new SkinInfoSqliteManager();
    }
}

/*
 * Creates and versions adDynamicBg.db, a database with one table, DynamicInfo, that pairs a TEXT
 * key column mdPsw with an INTEGER lastEndTime. The helper opens the database through the
 * application context from AppDelegate at version 1. On an upgrade or a downgrade it drops the
 * table and rebuilds it through onCreate, so all stored end times are lost. The column names are
 * public constants that AdDynamicBgDbManager uses to build its statements.
 */
package com.dradenix.mjad.common.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * 动态背景已经下载好的。zip包的使用截止时间
 *
 */

public class AdDynamicBgDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME_DYNAMIC = "DynamicInfo";
    public static final String MD5 = "mdPsw";
    public static final String LAST_END_TIME = "lastEndTime";

    public AdDynamicBgDBHelper() {
        super(AppDelegate.getAppContext(), "adDynamicBg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("CREATE TABLE ").append("IF NOT EXISTS ").append(TABLE_NAME_DYNAMIC);
        // The table declares no primary key or unique constraint.
        strBuilder.append("(").append(MD5).append(" TEXT, ");
        strBuilder.append(LAST_END_TIME).append(" INTEGER");
        strBuilder.append(");");
        db.execSQL(strBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards the existing rows instead of migrating them.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DYNAMIC + ";");
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A failure while dropping or recreating the table is logged and swallowed, so opening the
        // database does not throw from here.
        if (oldVersion > newVersion) {
            MJLogger.i("addb", "onDowngrade: -------------------------");
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DYNAMIC + ";");
                onCreate(db);
            } catch (Exception e) {
                MJLogger.e("addb", e);
            }
        }
    }
}

/*
 * Opens mjtabad.db at version 1 with two tables. TabAdInfo holds a serialized blob under an
 * integer id, and BlockingShow holds one row per page type and ad id with the time it was shown.
 */
package com.dradenix.mjad.tab.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the tab bar ads: the last tab ad, serialized, and which blocking ads were shown.
 */
class TabAdDbHelper extends SQLiteOpenHelper {
    static final String TABLE_TAB = "TabAdInfo";
    static final String TABLE_BLOCKING_SHOW = "BlockingShow";

    TabAdDbHelper(Context context) {
        super(context, "mjtabad.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TAB + "(id INTEGER PRIMARY KEY, data BLOB)");
        // The composite key makes each page and ad pair unique, which lets replace update the
        // existing row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BLOCKING_SHOW + "(type TEXT, adId INTEGER, showTime INTEGER, "
                + "PRIMARY KEY(type, adId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops and recreates both tables, so the stored tab ad and the shown records
        // are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAB);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCKING_SHOW);
        onCreate(db);
    }
}

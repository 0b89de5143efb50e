package com.dradenix.mjad.reddot.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.AppDelegate;

/**
 * Red dot state of the ad positions, one row per position; the rows are derived data, so a version
 * change drops them.
 */
public class RedDotDbHelper extends SQLiteOpenHelper {

    public RedDotDbHelper() {
        super(AppDelegate.getAppContext(), "mjreddotad.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS RedDotAdInfo(positionValue INTEGER PRIMARY KEY, "
                + "redDotId INTEGER, end_time INTEGER, isClickValue INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS RedDotAdInfo");
        onCreate(db);
    }
}

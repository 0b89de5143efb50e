/*
 * Opens the SQLite database avatar_rect.db at version 1, with one table that stores a rectangle
 * against an md5 string. The column name constants are public so that queries can be built from
 * them.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AvatarRectDBHelper extends SQLiteOpenHelper{

    public static final String TABLE_NAME = "AVATAR_RECT";
    public static final String COLUMNS_MD5 = "md5";
    public static final String COLUMNS_LEFT = "left";
    public static final String COLUMNS_TOP = "top";
    public static final String COLUMNS_RIGHT = "right";
    public static final String COLUMNS_BOTTOM = "bottom";


    public AvatarRectDBHelper(Context context) {
        super(context, "avatar_rect.db", null, 1);
    }

    /**
     * Rows get an autoincrement id and md5 has no unique constraint, so several rows can share one
     * md5. IF NOT EXISTS keeps a repeated create from failing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + COLUMNS_MD5 + " text, "
                + COLUMNS_LEFT + " integer, "
                + COLUMNS_TOP + " integer, "
                + COLUMNS_RIGHT + " integer, "
                + COLUMNS_BOTTOM + " integer)";
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}

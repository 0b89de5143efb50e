/*
 * Opens the local skininfo.db, which keeps one table, SkinInfo, that stores a parsed skin setting
 * as text for each resolution, widget type and widget name.
 */
package com.dradenix.appwidget.skin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 皮肤信息数据库：每行一个皮肤在一个分辨率、一个尺寸下的解析结果（JSON）。
 * Columns in order: _id, Resolution, WidgetType, SingleScreenSetting, WidgetName.
 */
public class SkinInfoDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "skininfo.db";
    private static final int DB_VERSION = 1;

    public SkinInfoDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists SkinInfo (_id integer primary key autoincrement, Resolution text, "
                + "WidgetType text, SingleScreenSetting text, WidgetName text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of version drops the table with all its rows and rebuilds it empty, so the
        // stored settings have to be written again.
        db.execSQL("drop table if exists SkinInfo");
        onCreate(db);
    }
}

/*
 * Opens the weather.db SQLite cache at schema version 1 and creates one WEATHER table whose rows
 * are keyed by an auto-increment id and store a city id with its weather as text.
 */
package com.dradenix.weatherprovider.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 天气缓存Db
 */
public class WeatherDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "WEATHER";
    public static final String COLUMNS_CITYID = "CityId";
    public static final String COLUMNS_WEATHER = "Weather";
    public static final String PRIMARY_KEY = "id";

    WeatherDBHelper(Context context) {
        // A null cursor factory gives default cursors; a version above 1 would call onUpgrade,
        // which leaves the existing table unchanged.
        super(context, "weather.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS WEATHER("
                + PRIMARY_KEY + " integer PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + COLUMNS_CITYID + " integer, "
                + COLUMNS_WEATHER + " text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

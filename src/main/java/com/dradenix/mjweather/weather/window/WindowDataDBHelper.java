/*
 * Opens the local window.db at version 1 and creates six tables, each keyed by an autoincrementing
 * id and holding a city id. One table stores window data as text, four store a time per city, and
 * one stores a time together with an abnormal id.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WindowDataDBHelper extends SQLiteOpenHelper
{
	/**
	 * Public names that match the schema created in onCreate.
	 */
	public static final String TABLE_NAME = "WINDOW";
	public static final String TABLE_SHORT_NAME = "LAST_SHORT_WINDOW_SHOW";
	public static final String TABLE_ABNORMAL_NAME = "LAST_ABNORMAL_WINDOW_SHOW";
	public static final String TABLE_COMFORT_NAME = "COMFORT_WINDOW_SHOW";
	public static final String TABLE_MORNING_NAME = "MORNING_WINDOW_SHOW";
	public static final String TABLE_DRESS_NAME = "DRESS_WINDOW_SHOW";

	public static final String COLUMNS_PRIMARY_ID = "id";
	public static final String COLUMNS_CITYID = "cityId";
	public static final String COLUMNS_DATA = "data";
	public static final String COLUMNS_TIME = "time";
	public static final String COLUMNS_ABNORMAL_ID =  "abnormalId";
	
	public WindowDataDBHelper(Context context)
	{
		// A null cursor factory means default cursors. Version 1 is compared with the stored
		// version to decide whether onUpgrade runs.
		super(context, "window.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// SQLiteOpenHelper calls this only when the database does not yet exist. IF NOT EXISTS
		// stops a repeated run from failing on tables that are already present.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(id integer PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMNS_CITYID + " integer, " + COLUMNS_DATA + " text)";
		db.execSQL(sql);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHORT_NAME + "("
				+ "id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COLUMNS_CITYID + " integer, " + COLUMNS_TIME + " integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ABNORMAL_NAME + "("
				+ "id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COLUMNS_CITYID + " integer," + COLUMNS_ABNORMAL_ID  + " integer ," +  COLUMNS_TIME + " integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COMFORT_NAME + "("
				+ "id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COLUMNS_CITYID + " integer, " + COLUMNS_TIME + " integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MORNING_NAME + "("
				+ "id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COLUMNS_CITYID + " integer, " + COLUMNS_TIME + " integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DRESS_NAME + "("
				+ "id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ COLUMNS_CITYID + " integer, " + COLUMNS_TIME + " integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}

}

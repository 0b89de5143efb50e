/*
 * Reads and writes per-city time strings in mj_location_city through one shared
 * LocationCityDatabaseOpenHelper. getInstance must be called first, because it builds the helper
 * that every other method uses. Each method is synchronized, opens the database, does one
 * statement and closes the database again. Callers choose between insertCityTime and upgradeTime,
 * since neither method checks whether a row already exists.
 */
package com.dradenix.areamanagement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.log.MJLogger;

public class CityTimesDAO {
	private static CityTimesDAO instance;

	private static volatile LocationCityDatabaseOpenHelper locationCityHelper;

	/**
	 * 获取{@link CityTimesDAO}实例，并初始化{@link LocationCityDatabaseOpenHelper}
	 */
	public static CityTimesDAO getInstance(final Context context) {
		// The helper is built from the first context passed in, and contexts given in later calls
		// are ignored.
		if (locationCityHelper == null) {
			synchronized (CityTimesDAO.class) {
				if (locationCityHelper == null) {
					locationCityHelper = new LocationCityDatabaseOpenHelper(context);
				}
			}
		}
		if (instance == null) {
			synchronized (CityTimesDAO.class) {
				if (instance == null) {
					instance = new CityTimesDAO();
				}
			}
		}
		return instance;

	}

	/**
	 * 获取城市的时间记录
	 */
	public synchronized String getCurrentCityTimes(final String name) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// Stays empty when no row matches or the query throws.
		String times = "";
		try {
			db = locationCityHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from mj_location_city where p_city_name=?", new String[] { name });
			// Only the first matching row is read, so if one name has several rows the others are
			// ignored.
			if (cursor != null && cursor.moveToFirst()) {
				times = cursor.getString(cursor.getColumnIndex("location_times"));
			}
		} catch (Exception e) {
			MJLogger.e("CityTimesDAO", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return times;
	}

	/**
	 * 插入一条新的数据
	 */
	public synchronized void insertCityTime(final String name, final String times) {
		SQLiteDatabase db = null;
		try {
			db = locationCityHelper.getWritableDatabase();
			// Adds a row without checking for an existing one, so calling this twice for one name
			// gives two rows.
			db.execSQL("insert into mj_location_city(p_city_name,location_times) values(?,?)", new String[] { name,
					times });
		} catch (Exception e) {
			MJLogger.e("CityTimesDAO", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新时间
	 */
	public synchronized void upgradeTime(final String name, final String times) {
		SQLiteDatabase db = null;
		ContentValues values = null;
		try {
			db = locationCityHelper.getWritableDatabase();
			values = new ContentValues();
			values.put("location_times", times);// 修改值
			// Changes every row with that name; when no row exists nothing is written, so a new
			// name needs insertCityTime first.
			db.update("mj_location_city", values, "p_city_name=?", new String[] { name });// 更新
		} catch (Exception e) {
			MJLogger.e("CityTimesDAO", e);
		} finally {
			if (values != null) {
				values.clear();
			}
			if (db != null) {
				db.close();
			}
		}
	}

}

/*
 * Creates and migrates the SQLite database that holds table_city, a list of cities with their
 * order, location and footstep flags, street name and timestamp. A new database is treated as an
 * upgrade from version 0, so onCreate and onUpgrade share one path. onUpgrade calls migrateStep
 * once for each version above the stored one, and each case in its switch falls through into the
 * later cases. resetCityIndexes, addFootstepColumn and rebuildCityTable catch and log their own
 * exceptions, so one failing step does not stop the rest. When the stored version is above
 * DB_VERSION, table_city is rebuilt with the current columns and its rows are kept, unless the
 * stored version is 2.
 */
package com.dradenix.areamanagement.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class AreaDatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * 数据库序号
	 */
	public static final int DB_VERSION = 4;

	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "garvenia";

	public AreaDatabaseOpenHelper(final Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	private void createCityTable(final SQLiteDatabase db) {
		db.execSQL("create table table_city (_id integer primary key autoincrement, "
				+ "city_id integer, "
				+ "city_index integer, "
				+ "city_name text, "
				+ "is_location integer, "
				+ "is_footstep integer, "
				+ "street_name text, "
				+ "timestamp text)");
	}

	/**
	 * Reads the table's CREATE statement from sqlite_master and does a plain substring match, so
	 * any text containing the definition counts, not only a whole column name.
	 */
	private boolean tableDefinitionContains(final SQLiteDatabase db, final String table, final String definition) {
		boolean found = false;
		// The name is formatted straight into the SQL, so it must be a fixed table name such as
		// "table_city" and never outside input.
		String sql = String.format("select sql from sqlite_master where type = 'table' and name = '%s'", table);
		Cursor cursor = db.rawQuery(sql, null);
		String result = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("sql"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (result != null && result.contains(definition)) {
			found = true;
		} else {
			found = false;
		}
		return found;
	}

	/**
	 * Copies every row into memory, drops and recreates the table, then inserts the rows again;
	 * the old _id values are not kept and new ones are assigned.
	 */
	private void rebuildCityTable(final SQLiteDatabase db) {
		// 将之前的城市列表记录下来
		List<AreaInfo> cityList = new ArrayList<AreaInfo>();
		Cursor cursor = null;
		try {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("table_city");

			cursor = builder.query(db, new String[] { "city_id", "city_name", "is_location", "is_footstep",
					"street_name", "timestamp", }, null, null, null, null, null);
			AreaInfo cityItem;
			while (cursor.moveToNext()) {
				cityItem = new AreaInfo();
				cityItem.cityName = cursor.getString(cursor.getColumnIndexOrThrow("city_name"));
				cityItem.cityId = cursor.getInt(cursor.getColumnIndexOrThrow("city_id"));
				cityItem.isLocation = cursor.getInt(cursor.getColumnIndexOrThrow("is_location")) == 1;
				cityItem.isFootStep = cursor.getInt(cursor.getColumnIndexOrThrow("is_footstep")) == 1;
				cityItem.streetName = cursor.getString(cursor.getColumnIndexOrThrow("street_name"));
				cityItem.timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
				cityList.add(cityItem);
			}
			// 重新宣告城市表
			db.execSQL("DROP TABLE table_city;");
			db.execSQL("create table table_city (_id integer primary key autoincrement, "
					+ "city_id integer, "
					+ "city_index integer, "
					+ "city_name text, "
					+ "is_location integer, "
					+ "is_footstep integer, "
					+ "street_name text, "
					+ "timestamp text); ");
			// 将之前的城市列表重新插入数据库，按照最新的结构方式
			if (!cityList.isEmpty()) {
				for (int t = 0; t < cityList.size(); t++) {
					cityItem = cityList.get(t);
					// city_index is set to the row's position in cursor order, so three rows get
					// the indexes 0, 1 and 2.
					db.execSQL("insert into table_city "
							+ "(city_id,city_index,city_name,is_location,is_footstep, street_name,timestamp) "
							+ "VALUES (?,?,?,?,?,?,?)",
							new Object[] { cityItem.cityId, t, cityItem.cityName,
									cityItem.isLocation ? 1 : 0,
									cityItem.isFootStep ? 1 : 0,
									cityItem.streetName,
									cityItem.timestamp });
				}
			}

		} catch (Exception e) {
			// The error is logged and not rethrown, so onDowngrade returns normally even when the
			// rebuild fails.
			MJLogger.e("AreaDatabaseOpenHelper", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Numbers the rows from 0 in cursor order and matches them by city_id, so rows that share a
	 * city_id all end up with the index of the last one visited.
	 */
	private void resetCityIndexes(final SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("table_city");
			cursor = builder.query(db, new String[] { "city_id", }, null, null, null, null, null);
			int index = 0;
			while (cursor.moveToNext()) {
				db.execSQL(String.format("update table_city set city_index=%s where city_id=%s;", index++,
						cursor.getInt(cursor.getColumnIndexOrThrow("city_id"))));
			}
		} catch (Exception e) {
			MJLogger.e("AreaDatabaseOpenHelper", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void addFootstepColumn(final SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// Returning early makes repeated calls harmless, since fall-through in migrateStep can
			// reach this step more than once in a single upgrade.
			if (tableDefinitionContains(db, "table_city", "is_footstep")) {
				return;
			}
			db.execSQL("alter table table_city add column is_footstep integer;");
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("table_city");
			cursor = builder.query(db, new String[] { "is_footstep", "city_id", }, null, null, null, null, null);
			while (cursor.moveToNext()) {
				// Rows that existed before the column was added get 0 instead of null.
				db.execSQL(String.format("update table_city set is_footstep= 0 where city_id=%s;",
						cursor.getInt(cursor.getColumnIndexOrThrow("city_id"))));
			}
		} catch (Exception e) {
			MJLogger.e("AreaDatabaseOpenHelper", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 当升级的时候，要在这里增加对应的版本号
	 */
	private void migrateStep(final SQLiteDatabase db, final int toVersion) {
		// With no break statements, a version runs its own case and every later one. For example,
		// going from 0 to 4 runs case 1 (create, reset, add column), then case 2 (reset, add
		// column), then case 3, and version 4 matches no case.
		switch (toVersion) {
		case 1:// 重新创建城市列表表
			createCityTable(db);
		case 2:
			resetCityIndexes(db);
		case 3:
			addFootstepColumn(db);
		}
	}

	/**
	 * 用于创建数据库
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		MJLogger.d("AreaDatabaseOpenHelper", "populating new database");
		// Old version 0 makes the loop start with case 1, which creates the table.
		onUpgrade(db, 0, DB_VERSION);
	}

	/**
	 * 用于数据库升级
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Each version in the range oldVersion+1 to newVersion runs in ascending order; when the
		// two are equal, no step runs.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			migrateStep(db, i);
		}
	}

	/**
	 * 用于降级用，降级都用这里
	 */
	@Override
	public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// The base class throws on a downgrade, so overriding this method lets a database stored
		// at a higher version still open.
		if (newVersion == DB_VERSION) {
			if (oldVersion == 2) {
				MJLogger.i("AreaDatabaseOpenHelper", "downgradeTo:" + newVersion + " do nothing");
			} else {
				rebuildCityTable(db);
			}
		}
	}

}

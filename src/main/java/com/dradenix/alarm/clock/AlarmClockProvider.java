/*
 * Serves alarm rows from an SQLite table named alarms. Two URI forms are matched: "alarm" for the
 * whole table and "alarm/#" for one row, under an authority built from the app's package name. The
 * database is opened lazily on first access. Each insert, update and delete notifies observers of
 * the request URI. onCreate also schedules AlarmClockManager.setNextAlertTime 1.5 seconds later on
 * a pool thread. Any schema version change rebuilds the table, carrying rows over only from
 * version 5.
 */
package com.dradenix.alarm.clock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;

import java.util.ArrayList;
import java.util.List;

public class AlarmClockProvider extends ContentProvider {
	public static final String AUTHORITIESSUFFIX = ".alarm.alarmclock";

	/**
	 * Replaced in onCreate by the package name plus AUTHORITIESSUFFIX.
	 */
	public String AUTHORITIES = "com.dradenix.alarm.alarmclock";

	private static final String DATABASE_NAME = "alarms.db";
	/**
	 * Moving to any other version runs onUpgrade, which drops and rebuilds the table.
	 */
	private static final int DATABASE_VERSION = 13;

	private SQLiteDatabase database;
	/**
	 * Until onCreate replaces it, this matcher has no URIs registered, so every match returns
	 * NO_MATCH.
	 */
	private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * URIs that match neither form delete nothing and return 0, but observers are still notified.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		int count = 0;
		String segment = null;
		switch (uriMatcher.match(uri)) {
		case 1:// alarm
			count = getDatabase().delete("alarms", where, whereArgs);
			break;

		case 2:// alarm/#
			// The id segment; the # pattern guarantees it is all digits.
			segment = uri.getPathSegments().get(1);// 表示id
			// A caller's where clause is kept and ANDed with the id condition.
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment;
			} else {
				where = "_id=" + segment + " AND (" + where + ")";
			}
			count = getDatabase().delete("alarms", where, whereArgs);
			break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {

		String mimetype = "";
		switch (uriMatcher.match(uri)) {

			case 1:// alarm
				mimetype = "vnd.android.cursor.dir/alarms";
				break;
			case 2:// alarm/#
				mimetype = "vnd.android.cursor.item/alarms";
				break;
			default:
				throw new IllegalArgumentException("Unknown URL");

		}
		return mimetype;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {

		ContentValues values = null;
		long rowID = 0L;

		switch (uriMatcher.match(uri)) {
			case 1:
				values = new ContentValues(contentvalues);
				rowID = getDatabase().insert("alarms", "message", values);
				// SQLiteDatabase.insert returns -1 when the insert fails.
				if (rowID < 0) {
					throw new SQLException((new StringBuilder()).append("Failed to insert row into ").append(uri).toString());
				} else {
					MJLogger.d("AlarmClockProvider", "Added alarm rowId = " + rowID);
					// AlarmClockManager.addAlarmClock parses the new id from the last segment of
					// this URI.
					uri = ContentUris.withAppendedId(AlarmClockColumns.getURI(getContext()), rowID);
					getContext().getContentResolver().notifyChange(uri, null);
					return uri;
				}
			default:
				throw new IllegalArgumentException((new StringBuilder()).append("Cannot insert into URL: ").append(uri).toString());
		}

	}

	@Override
	public boolean onCreate() {
		AUTHORITIES = getContext().getPackageName() + AUTHORITIESSUFFIX;
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITIES, "alarm", 1);
		uriMatcher.addURI(AUTHORITIES, "alarm/#", 2);
		// 延迟后在线程池中重新设置下一个系统闹钟
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MJPools.executeWithMJThreadPool(new Runnable() {
					@Override
					public void run() {
						AlarmClockManager.setNextAlertTime(AppDelegate.getAppContext());
					}
				});
			}
		}, 1500);

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
		SQLiteQueryBuilder sqlitequerybuilder = new SQLiteQueryBuilder();
		Cursor cur = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			sqlitequerybuilder.setTables("alarms");
			break;

		case 2:
			sqlitequerybuilder.setTables("alarms");
			// appendWhere restricts the query to this row, and SQLiteQueryBuilder ANDs any caller
			// where clause onto it.
			sqlitequerybuilder.appendWhere("_id=");
			sqlitequerybuilder.appendWhere((CharSequence) uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException((new StringBuilder()).append("Unknown URL ").append(uri).toString());
		}
		cur = sqlitequerybuilder.query(getDatabase(), projection, where, whereArgs, null, null, sortOrder);
		if (cur == null) {
			MJLogger.d("AlarmClockProvider", "AlarmsData.query: failed");
		} else {
			// Lets cursors observe the notifyChange calls made by insert, update and delete.
			cur.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cur;
	}

	@Override
	public void shutdown() {
		// getDatabase opens the database if it is not already open.
		if (getDatabase() != null) {
			getDatabase().close();
		}
		super.shutdown();
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String where, String[] whereArgs) {
		int count = 0;
		long rowId = 0;
		switch (uriMatcher.match(uri)) {
		case 2:
			String alarmId = uri.getPathSegments().get(1);
			// The # match ensures a numeric segment.
			rowId = Long.parseLong(alarmId);
			count = getDatabase().update("alarms", contentvalues, (new StringBuilder()).append("_id=").append(rowId).toString(), null);
			break;

		case 1:// alarm
		default:
			throw new UnsupportedOperationException((new StringBuilder()).append("Cannot update URL: ").append(uri).toString());
		}

		MJLogger.d("AlarmClockProvider", "notifyChange() rowId: " + rowId + " url " + uri);
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/**
	 * Opens the writable database once, on first use, under the provider instance's lock.
	 */
	private SQLiteDatabase getDatabase() {
		if (database == null) {
			synchronized (this) {
				if (database == null) {
					database = (new DatabaseHelper(getContext())).getWritableDatabase();
				}
			}
		}
		return database;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names match those written by AlarmClockManager.buildValues and by
			// migrateAlarms.
			db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY,hour INTEGER, minutes INTEGER, daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT, alert TEXT, alert_full TEXT );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			MJLogger.v("AlarmClockProvider",
					"Upgrading alarms database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			migrateAlarms(db, oldVersion);
		}

		// Rebuilds the table; alarms from version 5 are read first and inserted again
		private void migrateAlarms(SQLiteDatabase db, int oldVersion) {
			if (db == null) {
				return;
			}
			boolean success = true;
			List<AlarmClockData> oldAlarmClocks = new ArrayList<AlarmClockData>();
			try {
				// Only version 5 data is read back; rows from any other old version are lost when
				// the table is dropped.
				if (oldVersion == 5) {
					Cursor cur = db.query("alarms", AlarmClockColumns.OLD_QUERY_COLUMNS, null, null, null, null, null);
					if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
						int combinedCount = cur.getCount();
						for(int i = 0; i < combinedCount; i++) {
							// The flagged constructor reads rows in the OLD_QUERY_COLUMNS layout
							// queried above.
							oldAlarmClocks.add(new AlarmClockData(cur, true));
							// The loop is bounded by the row count and also stops early if the
							// cursor runs out.
							if(!cur.moveToNext()) {
								break;
							}
						}
					}
					if (cur != null) {
						cur.close();
					}
				}

			} catch (Exception e) {

				success = false;
				MJLogger.e("AlarmClockProvider", e);
			}
			// The drop runs even when reading failed; in that case success is false and the table
			// stays empty.
			db.execSQL("DROP TABLE IF EXISTS alarms");
			onCreate(db);
			if (success && !oldAlarmClocks.isEmpty()) {
				try {
					for(AlarmClockData info : oldAlarmClocks) {
						ContentValues values = new ContentValues();
						// Keeps each old _id, so alarm ids are unchanged after migration.
						values.put("_id", info.id);
						// SQLite stores a Boolean value from ContentValues as 1 or 0, matching the
						// enabled=1 filters used by the manager.
						values.put("enabled", info.enabled);
						values.put("hour", info.hour);
						values.put("minutes", info.minutes);
						values.put("daysofweek", info.daysOfWeek.getCoded());
						values.put("alarmtime", info.time);
						values.put("vibrate", info.vibrate);
						values.put("message", info.label);
						values.put("alert", info.AlarmAlertActivity);
						values.put("alert_full", info.AlarmAlertFullScreenActivity);
						db.insert("alarms", "message", values);
					}
				} catch (Exception ex) {
					MJLogger.e("AlarmClockProvider", ex);
				}
			}
		}
	}

}

/*
 * Opens the adsuitavatar.db SQLite database, which holds one table of serialized avatar-suit ad
 * data keyed by city id. On any schema version change it drops and recreates that table, so stored
 * rows are discarded rather than migrated.
 */
package com.dradenix.mjad.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.log.MJLogger;

public class AdSuitAvatarDBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "adsuitavatar.db";
	public static final String TABLE_NAME = "ADSUITAVATAR";
	public static final int DATBASE_VERSION = 1;

	public static final String COLUMNS_DATA = "data";
	public static final String COLUMNS_CITYID = "cityId";

	public AdSuitAvatarDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATBASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The data column is declared text but is given byte arrays; SQLite keeps such values as
		// BLOBs, which the manager reads back with getBlob.
		db.execSQL("CREATE TABLE IF NOT EXISTS ADSUITAVATAR(id integer PRIMARY KEY AUTOINCREMENT NOT NULL, cityId integer, " + "data text)");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, an installed version 2 opened by code at version 1 drops the table and
		// recreates it empty, and a failure here is only logged.
		if (oldVersion > newVersion) {
			MJLogger.i("addb", "onDowngrade: -------------------------");
			try {
				db.execSQL("DROP TABLE IF EXISTS ADSUITAVATAR;");
				onCreate(db);
			} catch (Exception e) {
				MJLogger.e("addb", e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS ADSUITAVATAR;");
			onCreate(db);
		}
	}
	

}

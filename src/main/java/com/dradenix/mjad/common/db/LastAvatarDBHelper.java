/*
 * Opens the lastavatar.db SQLite database, which has a single table of serialized avatar data.
 * Whenever the stored schema version differs from the code's, it drops and recreates that table,
 * so old rows are discarded.
 */
package com.dradenix.mjad.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.log.MJLogger;

public class LastAvatarDBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "lastavatar.db";
	public static final String TABLE_NAME = "LASTAVATAR";
	public static final int DATBASE_VERSION = 1;

	public static final String COLUMNS_DATA = "data";

	public LastAvatarDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATBASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS LASTAVATAR(id integer PRIMARY KEY AUTOINCREMENT NOT NULL, " + "data text)");
	}
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Errors while dropping and recreating are only logged, and the database is left in
		// whatever state it reached.
		if (oldVersion > newVersion) {
			MJLogger.i("addb", "onDowngrade: -------------------------");
			try {
				db.execSQL("DROP TABLE IF EXISTS LASTAVATAR;");
				onCreate(db);
			} catch (Exception e) {
				MJLogger.e("addb", e);
			}
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change, for example 1 to 2, leaves the table empty.
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS LASTAVATAR;");
			onCreate(db);
		}
	}

}

/*
 * Keeps a two-column SQLite table (a text key column and an integer end-time column) whose name
 * each subclass supplies through getTableName, opened against the application context. Upgrade and
 * downgrade both drop and recreate the table, so every stored row is lost on any version change.
 */
package com.dradenix.mjad.common.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * 类描述：不在线动态和背景图的表结构
 *
 */
public abstract class AbsZipDBHelper extends SQLiteOpenHelper{
	 /**
	 * MD5
	 */
	public static final String MD5 = "mdPsw";
	/**
	 * 过期时间
	 */
	public static final String LAST_END_TIME = "lastEndTime";

	/**
	 * Subclasses pass the file name and schema version; the cursor factory is null, so default
	 * cursors are used.
	 */
	public AbsZipDBHelper(String name, int version) {
		super(AppDelegate.getAppContext(), name, null, version);
	}

	public abstract String getTableName();

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint is declared, so several rows may share one key
		// value.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ getTableName()
				+ "("
				+ MD5 + " TEXT, "
				+ LAST_END_TIME + " INTEGER"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Failures while dropping or recreating are only logged, so opening continues instead of
		// throwing.
		if(oldVersion>newVersion){
			MJLogger.i("addb", "onDowngrade: -------------------------");
			String dropSQL = "DROP TABLE IF EXISTS " +getTableName()+";";
			try{
				db.execSQL(dropSQL);
				onCreate(db);
			}catch(Exception e){
				MJLogger.e("addb",e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version difference drops the table and recreates it empty.
		if(oldVersion!=newVersion){
			String dropSQL = "DROP TABLE IF EXISTS " +getTableName()+";";
			db.execSQL(dropSQL);
			onCreate(db);
		}
	}
}

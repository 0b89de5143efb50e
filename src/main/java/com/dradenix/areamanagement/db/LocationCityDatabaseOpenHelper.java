/*
 * Creates and versions a local SQLite database at schema version 2, holding one table named like
 * the database with an autoincrement id and two required text columns, p_city_name and
 * location_times.
 */
package com.dradenix.areamanagement.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.log.MJLogger;

public class LocationCityDatabaseOpenHelper extends SQLiteOpenHelper {

  public static final String DB_NAME = "mj_location_city";

  public LocationCityDatabaseOpenHelper(Context context) {
    super(context, DB_NAME, null, 2);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    MJLogger.d("LocationCityDatabaseOpenHelper", DB_NAME+" create database");
    db.execSQL("create table " + DB_NAME + " (id integer primary Key autoincrement,"
        + "p_city_name text not null, "
        + "location_times text not null)");
  }

  /**
   * Any downgrade discards stored rows by dropping and recreating the table.
   */
  @Override public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS " + DB_NAME +";");
    onCreate(db);
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if(oldVersion == newVersion){
      return;
    }
    // Upgrading from version 1 drops and recreates the table, so its rows are lost.
    if(1 == oldVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DB_NAME +";");
        onCreate(db);
    }
  }
}

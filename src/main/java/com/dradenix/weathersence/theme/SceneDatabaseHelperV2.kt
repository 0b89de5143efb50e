/*
 * Opens the SQLite database "local_scene_v2" at schema version 1 and creates its single
 * local_scene table the first time the database is opened.
 */
package com.dradenix.weathersence.theme

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SceneDatabaseHelperV2(private val context: Context) : SQLiteOpenHelper(context, "local_scene_v2", null, 1) {
    /**
     * themeId is the primary key, so the table holds at most one row per theme.
     */
    val sql = """
CREATE TABLE "local_scene" (
"themeId" TEXT NOT NULL,
"backGroundName" TEXT,
"className" TEXT,
"lable" TEXT,
"lableColor" TEXT,
"cover" TEXT,
"beginTime" TEXT,
"endTime" TEXT,
"packageUrl" TEXT,
"lastPackageUrl" TEXT,
"packageZip" TEXT,
"labelType" INTEGER,
"classType" INTEGER,
"downloadIsVip" INTEGER ,
"backGroundId" INTEGER,
PRIMARY KEY ("themeId") 
);
"""

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(sql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }
}

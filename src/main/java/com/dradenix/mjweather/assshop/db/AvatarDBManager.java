/*
 * Stores avatar records in one SQLite table, AvatarShop, keyed by id and with a unique prefix.
 * Each public method is synchronized on the manager and opens a connection through the inner
 * helper. It then does one read or write, and in finally closes the cursor, the database and the
 * helper, so no connection outlives a call. Errors are logged and swallowed: a failed insert or
 * update is rolled back, and reads return null. Reads go through cursorToAvatarInfo, which maps
 * columns by position, so it and the schema in AvatarDBHelper must keep the same column order.
 */
package com.dradenix.mjweather.assshop.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * description:管控中心的数据库
 */
public class AvatarDBManager {
    /**
     * One helper per manager. It is closed at the end of each call and reopened by the next
     * getWritableDatabase or getReadableDatabase.
     */
    private final AvatarDBHelper dbHelper;
    private static final String TAG = "AvatarDBManager";

    public AvatarDBManager() {
        dbHelper = new AvatarDBHelper();
    }

    /**
     * 新增或更新保存avatar数据 {@link AvatarInfo}
     */
    public synchronized void ReInsertNewAvatar(final AvatarInfo avatarInfo) {
        // A null record is ignored without touching the database.
        if (avatarInfo == null) {
            return;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The existence check and the write share one transaction, so the choice between
            // update and insert is made against the row state the write sees.
            db.beginTransaction();
            String sql;
            cursor = db.rawQuery("SELECT id FROM AvatarShop WHERE id=?;", new String[]{String.valueOf(avatarInfo.id)});
            boolean isExist = false;
            if (cursor.moveToNext()) {
                isExist = true;
            }
            // Both statements list id last, which lets the single argument array below serve
            // either one. For an existing id 7, the trailing 7 fills WHERE id=?; for a new one, it
            // becomes the inserted id.
            if (isExist) {
                sql = "UPDATE AvatarShop SET type=?, name=?, key=?, details=?, faceurl=?, bkurl=?, cardurl=?, " +
                        "durl=?,useNum=?, isNew=?, strartDate=?, prefix=?, endDate=?, cardValidTimeDetails=?, rankDetail=?, updateTime=?, sex=?, voiceId=?, trialUrl=?, voiceUrl=?, insertTime=? " +
                        "WHERE id=?;";

            } else {
                sql = "INSERT INTO AvatarShop (type, name, key, details, faceurl, bkurl, cardurl, durl, " +
                        "useNum, isNew, strartDate, prefix, endDate, cardValidTimeDetails, rankDetail, updateTime, sex, voiceId, trialUrl, voiceUrl, insertTime, id) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

            }
            // updateTime and insertTime both take the current time in milliseconds, on updates as
            // well as inserts. isNew is stored as 1 or 0 and read back by cursorToAvatarInfo as ==
            // 1.
            db.execSQL(sql, new Object[]{avatarInfo.type, avatarInfo.name, avatarInfo.key, avatarInfo.details,
                    avatarInfo.faceurl,
                    avatarInfo.bkurl, avatarInfo.cardurl, avatarInfo.durl,
                    avatarInfo.useNum,
                    avatarInfo.isNew ? 1 : 0, avatarInfo.strartDate, avatarInfo.prefix, avatarInfo.endDate, avatarInfo.cardValidTimeDetails, avatarInfo.rankDetail, System.currentTimeMillis(), avatarInfo.sex, avatarInfo.voiceId, avatarInfo.trialUrl, avatarInfo.voiceUrl,System.currentTimeMillis(), avatarInfo.id});
            // The cursor is closed before success is marked; the finally block closes it only if
            // an exception came first.
            cursor.close();
            // Without this call, endTransaction rolls everything back. That is what happens when
            // the query or execSQL throws, for example on a duplicate prefix.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (null != db) {
                try {
                    // endTransaction has its own try so that a failure here still lets the
                    // database and the helper be closed.
                    db.endTransaction();
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
                db.close();
            }
            dbHelper.close();
        }
    }

    /**
     * 根据prefix提供对应的avatarData {@link AvatarInfo}
     */
    public synchronized AvatarInfo getAvatarByPrefix(final String prefix) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        AvatarInfo avatarData = null;
        try {
            db = dbHelper.getReadableDatabase();
            // prefix is UNIQUE in the schema, so at most one row matches. No row, or any
            // exception, gives null.
            cursor = db.rawQuery("SELECT * FROM AvatarShop WHERE prefix=?;", new String[]{prefix});

            if (cursor.moveToFirst()) {
                avatarData = cursorToAvatarInfo(cursor);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return avatarData;
    }

    /**
     * Looks up one record by its primary key. It returns null when the id is absent or the query
     * fails, and closes the cursor, database and helper in finally.
     */
    public synchronized AvatarInfo getAvatarByID(int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        AvatarInfo avatarData = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM AvatarShop WHERE id=?;", new String[]{String.valueOf(id)});

            if (cursor.moveToFirst()) {
                avatarData = cursorToAvatarInfo(cursor);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return avatarData;
    }

    /**
     * Deletes the row with this id outside any transaction. An unknown id deletes nothing, and
     * errors are only logged.
     */
    public synchronized void deleteAvatar(int id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM AvatarShop WHERE id=?;", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
    }

    /**
     * 提供查询数据并转化成对象内容
     */
    private AvatarInfo cursorToAvatarInfo(Cursor cursor) {
        // A null or closed cursor yields null; otherwise the row at the cursor's current position
        // is read.
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        AvatarInfo avatarData = new AvatarInfo();
        // Columns are read by index, which is valid only for SELECT * against the onCreate schema:
        // 0 is id, 12 is prefix, 21 is insertTime.
        avatarData.id = cursor.getInt(0);
        avatarData.type = cursor.getInt(1);
        avatarData.name = cursor.getString(2);
        avatarData.key = cursor.getString(3);
        avatarData.details = cursor.getString(4);
        avatarData.faceurl = cursor.getString(5);
        avatarData.bkurl = cursor.getString(6);
        avatarData.cardurl = cursor.getString(7);
        avatarData.durl = cursor.getString(8);
        avatarData.useNum = cursor.getInt(9);
        avatarData.isNew = cursor.getInt(10) == 1;
        avatarData.strartDate = cursor.getString(11);
        avatarData.prefix = cursor.getString(12);
        avatarData.endDate = cursor.getString(13);
        avatarData.cardValidTimeDetails = cursor.getString(14);
        avatarData.rankDetail = cursor.getInt(15);
        avatarData.updateTime = cursor.getLong(16);
        avatarData.sex = cursor.getInt(17);
        avatarData.voiceId = cursor.getInt(18);
        avatarData.trialUrl = cursor.getString(19);
        avatarData.voiceUrl = cursor.getString(20);
        avatarData.insertTime = cursor.getLong(21);
        return avatarData;
    }


    /**
     * Opens avatarShop.db at schema version 2 in the application context. onCreate builds the
     * table for a new database file, and onUpgrade migrates older files.
     */
    public class AvatarDBHelper extends SQLiteOpenHelper {
        public AvatarDBHelper() {
            super(AppDelegate.getAppContext(), "avatarShop.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // prefix is NOT NULL UNIQUE, and type, name and sex are NOT NULL, so records missing
            // those values fail to insert.
            db.execSQL("CREATE TABLE IF NOT EXISTS AvatarShop(" +
                    "id INTEGER PRIMARY KEY NOT NULL, " +
                    "type INTEGER NOT NULL, " +
                    "name VARCHAR(50) NOT NULL, " +
                    "key VARCHAR(100), " +
                    "details VARCHAR(200), " +
                    "faceurl VARCHAR(200), " +
                    "bkurl VARCHAR(200), " +
                    "cardurl VARCHAR(200), " +
                    "durl VARCHAR(200), " +
                    "useNum INTEGER, " +
                    "isNew INTEGER, " +
                    "strartDate VARCHAR(100), " +
                    " prefix VARCHAR(100) NOT NULL UNIQUE, " +
                    "endDate VARCHAR(100), " +
                    "cardValidTimeDetails VARCHAR(100), " +
                    "rankDetail INTEGER, " +
                    "updateTime INTEGER," +
                    "sex INTEGER NOT NULL, " +
                    "voiceId INTEGER, " +
                    "trialUrl VARCHAR(200), " +
                    "voiceUrl VARCHAR(200), " +
                    "insertTime INTEGER" + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only an upgrade targeting version 2 does anything; any other new version leaves the
            // table as it is.
            if (newVersion == 2) {
                try {
                    db.beginTransaction();
                    // The old table is renamed rather than dropped, so its rows can be copied into
                    // the fresh table before the copy is discarded.
                    db.execSQL("ALTER TABLE AvatarShop RENAME TO temp_AvatarShop;");

                    db.execSQL("CREATE TABLE IF NOT EXISTS AvatarShop(" +
                            "id INTEGER PRIMARY KEY NOT NULL, " +
                            "type INTEGER NOT NULL, " +
                            "name VARCHAR(50) NOT NULL, " +
                            "key VARCHAR(100), " +
                            "details VARCHAR(200), " +
                            "faceurl VARCHAR(200), " +
                            "bkurl VARCHAR(200), " +
                            "cardurl VARCHAR(200), " +
                            "durl VARCHAR(200), " +
                            "useNum INTEGER, " +
                            "isNew INTEGER, " +
                            "strartDate VARCHAR(100), " +
                            " prefix VARCHAR(100) NOT NULL UNIQUE, " +
                            "endDate VARCHAR(100), " +
                            "cardValidTimeDetails VARCHAR(100), " +
                            "rankDetail INTEGER, " +
                            "updateTime INTEGER," +
                            "sex INTEGER NOT NULL, " +
                            "voiceId INTEGER, " +
                            "trialUrl VARCHAR(200), " +
                            "voiceUrl VARCHAR(200), " +
                            "insertTime INTEGER" + ");");


                    // Shared columns are copied by name. sex, voiceId, trialUrl, voiceUrl and
                    // insertTime receive empty-string literals instead of values.
                    db.execSQL("INSERT INTO AvatarShop (id,type,name,key,details,faceurl,bkurl," +
                            "cardurl,durl,useNum,isNew,strartDate,prefix,endDate,cardValidTimeDetails,rankDetail," +
                            "updateTime,sex,voiceId,trialUrl, voiceUrl,insertTime) SELECT " +
                            "id,type,name,key,details,faceurl,bkurl,cardurl,durl,useNum,isNew,strartDate,prefix,"
                            + "endDate,cardValidTimeDetails,rankDetail,updateTime,'','','', '',''"
                            + "  FROM temp_AvatarShop;");

                    db.execSQL("DROP TABLE IF EXISTS temp_AvatarShop;");
                    // This line is reached only if every statement succeeded. A SQLException is
                    // logged instead, success is never marked, and endTransaction in finally rolls
                    // back the rename, create and copy.
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    MJLogger.e(TAG, e);
                } finally {
                    db.endTransaction();
                }

            }
        }
    }

}

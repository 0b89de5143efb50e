/*
 * Stores red dot state in the SQLite table RedDotAdInfo, keyed by a position value. saveData with
 * a position writes a row, getData with a position reads it back, setClickData marks it clicked,
 * and deleteData removes one position or every row. Each of these opens the database, works inside
 * a transaction where it writes, and in finally closes the database and the helper, so no
 * connection stays open between calls. Errors are logged and never thrown to the caller. The
 * base-class overrides that take no position do nothing or return null.
 */
package com.dradenix.mjad.reddot.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.mjad.base.BaseDbManger;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public class RedDotDbManager extends BaseDbManger<AdRedDot> {

    /**
     * Closed at the end of every operation here, and asked again for a database at the start of
     * the next.
     */
    private RedDotDbHelper dbHelper;

    public RedDotDbManager() {
        dbHelper = new RedDotDbHelper();
    }

    @Override
    public void saveData(AdRedDot adRedDot) {
    }

    @Override
    public void saveData(List<AdRedDot> list) {

    }

    /**
     * Writes id, end time and clicked state for one position. isShowRedDot is not stored, so
     * getData never restores it.
     */
    public synchronized void saveData(AdRedDot adRedDot, int positionValue) {
        if (adRedDot == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                ContentValues valuesContact = new ContentValues();
                valuesContact.put("positionValue", positionValue);
                valuesContact.put("redDotId", adRedDot.redDotID);
                valuesContact.put("end_time", adRedDot.endTime);
                // Stored as the text "1" or "0". getData reads it with getInt, and setClickData
                // writes the integer 1; both read back as clicked.
                valuesContact.put("isClickValue", adRedDot.isClick ? "1" : "0");
                // replace inserts the row, or replaces an existing row that conflicts with it on
                // the table's unique key.
                db.replace("RedDotAdInfo", null, valuesContact);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MJLogger.e("RedDotDbManager", e);
        } finally {
            if (db != null) {
                try {
                    // If setTransactionSuccessful was not reached, endTransaction rolls the write
                    // back and leaves the table unchanged.
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    MJLogger.e("RedDotDbManager", e);
                }
            }
            // The helper is closed even when no database was opened.
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    public synchronized void deleteData(int positionValue) {
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                // Built from an int, so position 3 gives the clause positionValue=3.
                String whereClause = "positionValue" + "=" +
                        String.valueOf(positionValue);
                // Removes every row at that position; no matching row is not an error.
                db.delete("RedDotAdInfo", whereClause, null);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MJLogger.e("RedDotDbManager", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    MJLogger.e("RedDotDbManager", e);
                }
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    @Override
    public void deleteData(String primaryKey) {

    }

    @Override
    public synchronized void deleteData() {
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                // Removes all rows but keeps the table.
                String sql = "DELETE FROM " + "RedDotAdInfo" + ";";
                db.execSQL(sql);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MJLogger.e("RedDotDbManager", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    //查询数据
    public synchronized AdRedDot getData(int positionValue) {
        if (dbHelper == null) {
            return null;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql;
        AdRedDot adRedDot = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (db != null) {
                // Created before the query, so a position with no row still returns a non-null
                // object with defaults: id 0, not clicked, end time 0. Null is returned only when
                // no helper or no database is available.
                adRedDot = new AdRedDot();
                sql = "SELECT * FROM " + "RedDotAdInfo" + " where " + "positionValue" + "=" + positionValue;
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    if (!cursor.isClosed()) {
                        MJLogger.d("sea", "sea AdRedDotStat names:" + cursor.getColumnNames()[0]);
                        adRedDot.redDotID = cursor.getInt(cursor.getColumnIndex("redDotId"));
                        // Any non-zero stored value counts as clicked.
                        adRedDot.isClick = cursor.getInt(cursor.getColumnIndex("isClickValue")) != 0;
                        adRedDot.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                        // only the first readable row is used
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("RedDotDbManager", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        return adRedDot;
    }

    @Override
    public AdRedDot getData() {
        // Always null; the positional getData is the working read.
        return null;
    }

    /**
     * Sets isClickValue to 1 for rows at this position. If no row exists, nothing is created, so a
     * later getData still reports not clicked.
     */
    public void setClickData(int positionValue) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                ContentValues valuesContact = new ContentValues();
                valuesContact.put("isClickValue", 1);
                String whereClause = "positionValue" + "=" +
                        String.valueOf(positionValue);
                db.update("RedDotAdInfo", valuesContact, whereClause, null);

                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MJLogger.e("RedDotDbManager", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    MJLogger.e("RedDotDbManager", e);
                }
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    @Override
    public List<AdRedDot> getDatas() {
        // Always null; rows are read only one position at a time.
        return null;
    }

}

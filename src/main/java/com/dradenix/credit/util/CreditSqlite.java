/*
 * Caches the user's credit task list in a local SQLite table keyed by task type, along with the
 * time each task was last done. Every public method is synchronized on the instance and opens its
 * own database through the helper. In finally it closes the cursor, the database and the helper,
 * so no connection outlives a call. Reads log errors and fall back to an empty list, null or 0,
 * while writes log and drop the change. ReInsertNewTasks replaces the whole list but carries each
 * surviving type's LastTime over; setTaskDoneTime and ResetTaskDoneTime change only that column.
 */
package com.dradenix.credit.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.dradenix.credit.CreditTaskType;
import com.dradenix.http.cs.entity.CreditTaskListResp;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据缓存，用于缓存用户些刻 的Credit任务列表
 * <pre>
 * See CreditTaskType for details
 * </pre>
 */
public class CreditSqlite {
    /**
     * File name handed to SQLiteOpenHelper, which creates the file in the app's database directory
     * on first open.
     */
    public final static String CREDIT_DB_NAME = "creditask.db";
    /**
     * Helper shared by every method; each method closes it after use, and the next
     * getReadableDatabase or getWritableDatabase call reopens it.
     */
    private final CreditDBHelper dbHelper;

    /**
     * 构造全局信用任务缓存
     * 
     * @param context
     */
    public CreditSqlite(Context context) {
        this.dbHelper = new CreditDBHelper(context);
    }

    /**
     * 获取任务列表，无任务或出错时返回空列表
     * 
     * @return java.util.List<CreditTaskListResp.TaskStatus>
     */
    public synchronized List<CreditTaskListResp.TaskStatus> getAllTasks() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Created before the try, so a failed query still returns an empty, non-null list.
        List<CreditTaskListResp.TaskStatus> tasks = new ArrayList<CreditTaskListResp.TaskStatus>();
        try {
            db = dbHelper.getReadableDatabase();
            // SELECT * yields columns in table-definition order (0 Type, 1 TaskName, 2 TaskDone, 3
            // TaskPoints, 4 LastTime), and the index reads below depend on that order; rows come
            // highest Type first.
            String sql = "SELECT * FROM CreditTask ORDER BY Type DESC;";
            cursor = db.rawQuery(sql, null);
            // TaskStatus is an inner class, so a throwaway response object supplies the enclosing
            // instance for each row.
            CreditTaskListResp resp = new CreditTaskListResp();
            while (cursor.moveToNext()) {
                // TaskDone counts as done only when it equals 1; any other stored value maps to
                // false.
                CreditTaskListResp.TaskStatus ts = resp.new TaskStatus(cursor.getString(1), cursor.getInt(2) == 1);
                ts.points = cursor.getInt(3);
                ts.type = cursor.getInt(0);
                ts.lastDone = cursor.getLong(4);
                tasks.add(ts);
            }
        } catch (Exception ex) {
            MJLogger.e("CreditSqlite", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            // Closing the helper as well means the next call starts from a fresh connection.
            dbHelper.close();
        }
        return tasks;
    }

    /**
     * 根据任务类型获取该任务
     * 
     * @param type
     *            任务类型,See CreditTaskType
     * @return {@link CreditTaskListResp.TaskStatus}
     */
    public synchronized CreditTaskListResp.TaskStatus getTaskByType(int type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Stays null when no row has this type or the query fails, so callers must check for null.
        CreditTaskListResp.TaskStatus task = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "SELECT * FROM CreditTask WHERE Type=?;";
            // The type is bound as text; comparing it with the INTEGER-affinity Type column makes
            // SQLite convert it to a number, so it still matches.
            String[] args = {String.valueOf(type)};
            cursor = db.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                CreditTaskListResp resp = new CreditTaskListResp();
                task = resp.new TaskStatus(cursor.getString(1), cursor.getInt(2) == 1);
                task.points = cursor.getInt(3);
                task.type = cursor.getInt(0);
                task.lastDone = cursor.getLong(4);
            }
        } catch (Exception ex) {
            MJLogger.e("CreditSqlite", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return task;
    }

    /**
     * 获取某一个任务最后一次完成的时间
     * 
     * @param type
     *            任务类型
     * @return long
     */
    public synchronized long getTaskLastDoneTime(int type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // 0 is returned for a missing row, a failed query and a reset time alike, so callers
        // cannot tell these apart.
        long time = 0;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "SELECT LastTime FROM CreditTask WHERE Type=?;";
            String[] args = {String.valueOf(type)};
            cursor = db.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                time = cursor.getLong(0);
            }
        } catch (Exception ex) {
            MJLogger.e("CreditSqlite", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return time;
    }

    /**
     * 获取数据库中含有的任务条数
     * 
     * @return 0~...
     */
    public synchronized int getTaskSize() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Stays 0 on failure, the same result as an empty table.
        int n = 0;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "SELECT count(*) FROM CreditTask;";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                n = cursor.getInt(0);
            }
        } catch (Exception ex) {
            MJLogger.e("CreditSqlite", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return n;
    }

    /**
     * 删除任务
     * 
     * @param type
     *            任务类型
     */
    public synchronized void deleteTask(int type) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "DELETE FROM CreditTask WHERE Type=?;";
            // Deleting a type that has no row affects nothing and raises no error.
            Object[] args = {String.valueOf(type)};
            db.execSQL(sql, args);
        } catch (Exception ex) {
            MJLogger.e("CreditSqlite", ex);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
    }

    /**
     * 重置所有任务上次操作时间
     * 
     */
    public synchronized void ResetTaskDoneTime() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "UPDATE CreditTask SET LastTime = ?;";
            // The text "0" is stored as integer 0 through the column's INTEGER affinity, matching
            // the 0 that getTaskLastDoneTime returns for a missing row.
            Object[] args = {"0"};
            db.execSQL(sql, args);
        } catch (Exception ex) {
            MJLogger.e("CreditSqlite", ex);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
    }

    /**
     * 设置某一个任务的最后一次完成时间
     * 
     * @param type
     *            任务类型
     * @param time
     *            任务最后一次完成时间
     */
    public synchronized void setTaskDoneTime(int type, long time) {
        // Rejects types outside 0 to ERROR's type number and negative times; an update for a type
        // with no row changes nothing, so only tasks already inserted keep a time.
        if (type < 0 || type > CreditTaskType.ERROR.taskType || time < 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "UPDATE CreditTask SET LastTime = ? WHERE Type=?;";
            Object[] args = {String.valueOf(time), String.valueOf(type)};
            db.execSQL(sql, args);
        } catch (Exception ex) {
            MJLogger.e("CreditSqlite", ex);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
    }



    /**
     * 重新插入新的任务列表
     * 
     * @param tasks
     *            任务列表
     */
    public synchronized void ReInsertNewTasks(List<CreditTaskListResp.TaskStatus> tasks) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // A null or empty list returns before the DELETE, so the cached tasks stay as they were
        // instead of being cleared.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        try {
            db = dbHelper.getWritableDatabase();
            // Backup, delete and inserts share one transaction. If anything fails,
            // setTransactionSuccessful is skipped and endTransaction rolls back to the old rows.
            // Example: two tasks with the same type break the Type primary key, the second insert
            // throws, and the table keeps its previous content.
            db.beginTransaction();

            // Maps each stored Type to its LastTime so last-done times survive the refresh.
            SimpleArrayMap<Integer, Long> backups = new ArrayMap<Integer, Long>();
            cursor = db.rawQuery("SELECT Type, LastTime FROM CreditTask;", null);
            while (cursor.moveToNext()) {
                int taskType = cursor.getInt(0);
                long lastTime = cursor.getLong(1);
                backups.put(taskType, lastTime);
            }
            // Closed before the DELETE; the finally block checks isClosed so it is not closed
            // twice.
            cursor.close();
            db.execSQL("DELETE FROM CreditTask;");
            for (CreditTaskListResp.TaskStatus task : tasks) {
                // Example: stored {1: 500, 3: 700} and new types 1 and 2 give row 1 with 500 and
                // row 2 with 0; type 3 is dropped.
                Long lastTime = backups.get(task.type);
                if (lastTime == null) {
                    lastTime = Long.valueOf(0);
                }
                String sql = "INSERT INTO CreditTask (Type, TaskName, TaskDone, TaskPoints, LastTime)"
                    + " VALUES(?,?,?,?,?);";
                // Android binds a Boolean as 1 or 0, which is the value the readers test TaskDone
                // against.
                Object[] args = {task.type, task.name, task.is_done, task.points, lastTime};
                db.execSQL(sql, args);
            }
            db.setTransactionSuccessful();
            backups.clear();
        } catch (Exception ex) {
            MJLogger.e("CreditSqlite", ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                // endTransaction has to run before close; it commits only if
                // setTransactionSuccessful was reached.
                db.endTransaction();
                db.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Owns the CreditTask schema at version 1; SQLiteOpenHelper calls onCreate on first open and
     * onUpgrade when the version passed here rises.
     */
    public class CreditDBHelper extends SQLiteOpenHelper {

        public CreditDBHelper(Context context) {
            super(context, CREDIT_DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column order here fixes the indexes read by getAllTasks and getTaskByType; Type as
            // primary key allows one row per task type.
            String sql = "CREATE TABLE IF NOT EXISTS CreditTask("
                + "Type INTEGER PRIMARY KEY NOT NULL,"
                + " TaskName VARCHAR(50) NOT NULL,"
                + " TaskDone INTEGER,"
                + " TaskPoints INTEGER,"
                + " LastTime INTEGER"
                + ");";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every cached row, LastTime values included, and rebuilds an
            // empty table that the next ReInsertNewTasks fills.
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS CreditTask;");
                onCreate(db);
            }
        }
    }
}

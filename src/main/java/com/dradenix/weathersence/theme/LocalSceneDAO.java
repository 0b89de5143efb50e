/*
 * Persists downloaded scenes in the local_scene table and reads them back as
 * SceneList.List.ChildList objects. Each public method that touches the database takes the shared
 * write lock, opens a database from SceneDatabaseHelperV2, runs one statement, then closes any
 * cursor and the database and unlocks in finally. Exceptions are logged and swallowed, so callers
 * see an empty list, null, false or an unchanged table instead of an error. readScene and
 * toContentValues hold the single column-to-field mapping used for reading and writing.
 */
package com.dradenix.weathersence.theme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.http.scenestore.SceneList;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LocalSceneDAO {

    public static final String LOCAL_SCENE = "local_scene";

    private SceneDatabaseHelperV2 dbHelper;

    /**
     * Static, so every instance of this class serializes on one lock.
     */
    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    public LocalSceneDAO(Context context) {
        this.dbHelper = new SceneDatabaseHelperV2(context);
    }


    /**
     * Deletes every row whose themeId matches; an unknown id changes nothing.
     */
    public void deleteScene(String themeId) {
        SQLiteDatabase db = null;

        try {
            rwLock.writeLock().lock();
            db = dbHelper.getWritableDatabase();
            // Bound as an argument, so the id is never spliced into the SQL text.
            String whereClause = "themeId = ?";
            String[] whereArgs = {themeId};
            db.delete(LOCAL_SCENE, whereClause, whereArgs);

        } catch (Exception e) {
            // Failures are only logged; the caller learns nothing.
            MJLogger.e("LocalSceneDAO", e);
        } finally {
            if (db != null) {
                db.close();
            }
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Returns an empty list, never null, when the table is empty or the query fails.
     */
    public List<SceneList.List.ChildList> getDownLoadedSceneList() {

        List<SceneList.List.ChildList> dbSceneCities = new ArrayList<>();
        // Lookups take the write lock too, because each one closes the shared database when it
        // is done and must not close it under another lookup.
        rwLock.writeLock().lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            // No ORDER BY, so the list follows whatever order SQLite returns rows in.
            cursor = db.rawQuery("SELECT * FROM local_scene", null);
            while (cursor.moveToNext()) {
                // If a row fails to map, the exception is logged and the rows read before it are
                // still returned.
                dbSceneCities.add(readScene(cursor));
            }
        } catch (Exception e) {
            MJLogger.e("LocalSceneDAO", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            rwLock.writeLock().unlock();
        }

        return dbSceneCities;
    }


    /**
     * Returns null when no row matches or reading fails.
     */
    @Nullable
    public SceneList.List.ChildList getSceneById(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        rwLock.writeLock().lock();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * from local_scene WHERE themeId=?; ", new String[]{id});
            // Only the first matching row is used.
            if (cursor.moveToNext()) {
                return readScene(cursor);
            }
        } catch (Exception e) {
            MJLogger.e("LocalSceneDAO", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            rwLock.writeLock().unlock();
        }
        return null;
    }

    public String getThemeConfig(String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        rwLock.writeLock().lock();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT packageUrl from local_scene WHERE themeId=?; ", new String[]{id});
            if (cursor.moveToNext()) {
                // Returns the lowercased MD5Util result for the stored packageUrl rather than any
                // stored config; no row or any exception gives null.
                return MD5Util.encryptToMD5(cursor.getString(cursor.getColumnIndex("packageUrl"))).toLowerCase();
            }
        } catch (Exception e) {
            MJLogger.e("LocalSceneDAO", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            rwLock.writeLock().unlock();
        }
        return null;
    }

    public void insert(SceneList.List.ChildList scene) {

        SQLiteDatabase db = null;
        try {
            rwLock.writeLock().lock();
            db = dbHelper.getWritableDatabase();
            ContentValues insertValues = toContentValues(scene);
            // SQLiteDatabase.insert reports constraint failures by returning -1 rather than
            // throwing, and that result is not checked here.
            db.insert(LOCAL_SCENE, null, insertValues);
        } catch (Exception e) {
            MJLogger.e("LocalSceneDAO", e);
        } finally {
            if (db != null) {
                db.close();
            }
            rwLock.writeLock().unlock();
        }
    }

    public boolean isDownload(String themeId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        rwLock.writeLock().lock();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT themeId from local_scene WHERE themeId =?; ", new String[]{themeId});
            // True when at least one row has this themeId; the finally block still closes
            // everything before the value is returned.
            return (cursor.moveToNext());
        } catch (Exception e) {
            MJLogger.e("LocalSceneDAO", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            rwLock.writeLock().unlock();
        }
        return false;
    }

    public void updateLocalScene(SceneList.List.ChildList scene) {
        SQLiteDatabase db = null;
        try {
            rwLock.writeLock().lock();
            db = dbHelper.getWritableDatabase();
            ContentValues insertValues = toContentValues(scene);
            // If the table's constraints find a conflicting row, that row is deleted and this one
            // inserted; otherwise it behaves like insert.
            db.insertWithOnConflict(LOCAL_SCENE, null, insertValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            MJLogger.e("LocalSceneDAO", e);
        } finally {
            if (db != null) {
                db.close();
            }
            rwLock.writeLock().unlock();
        }
    }

    public void updateScene(SceneList.List.ChildList scene) {

        SQLiteDatabase db = null;

        try {
            rwLock.writeLock().lock();
            db = dbHelper.getWritableDatabase();
            ContentValues insertValues = toContentValues(scene);
            // Rows are matched by themeId; if none match, nothing is written and nothing is
            // reported.
            db.update(LOCAL_SCENE, insertValues, "themeId = ?", new String[]{scene.themeId});

        } catch (Exception e) {
            MJLogger.e("LocalSceneDAO", e);
        } finally {
            if (db != null) {
                db.close();
            }
            rwLock.writeLock().unlock();
        }
    }

    public void updateVipTime(SceneTimeUpdate sceneTime) {

        // Invalid input returns before the lock is taken, so no unlock is needed.
        if (sceneTime == null || TextUtils.isEmpty(sceneTime.id) || TextUtils.isEmpty(sceneTime.expire_time)) {
            return;
        }
        MJLogger.d("LocalSceneDAO", "updateVipTime() called with: sceneTime = [" + sceneTime + "]");
        SQLiteDatabase db = null;

        try {
            rwLock.writeLock().lock();
            db = dbHelper.getWritableDatabase();
            ContentValues insertValues = new ContentValues(1);
            // Only endTime changes; readScene later parses this column with Long.parseLong, so the
            // value has to be a decimal number string for reads to keep working.
            insertValues.put("endTime", sceneTime.expire_time);
            // update returns the number of rows changed, which is only logged; 0 means no scene
            // had that id.
            String result = String.valueOf(db.update(LOCAL_SCENE, insertValues, "themeId = ?", new String[]{sceneTime.id}));
            MJLogger.i("LocalSceneDAO", result);

        } catch (Exception e) {
            MJLogger.e("LocalSceneDAO", e);
        } finally {
            if (db != null) {
                db.close();
            }
            rwLock.writeLock().unlock();

        }
    }


    /**
     * Expects the cursor on a row of local_scene with every column present; getColumnIndex gives
     * -1 for a missing name. beginTime and endTime are read as strings and parsed, so a null value
     * throws NumberFormatException, which the calling method catches. The labelType column fills
     * the lableType field.
     */
    private SceneList.List.ChildList readScene(Cursor cursor) {
        SceneList.List.ChildList scene = new SceneList.List.ChildList();
        scene.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
        scene.backGroundId = cursor.getInt(cursor.getColumnIndex("backGroundId"));
        scene.backGroundName = cursor.getString(cursor.getColumnIndex("backGroundName"));
        scene.className = cursor.getString(cursor.getColumnIndex("className"));
        scene.lable = cursor.getString(cursor.getColumnIndex("lable"));
        scene.lableColor = cursor.getString(cursor.getColumnIndex("lableColor"));
        scene.cover = cursor.getString(cursor.getColumnIndex("cover"));
        scene.beginTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("beginTime")));
        scene.endTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("endTime")));
        scene.packageUrl = cursor.getString(cursor.getColumnIndex("packageUrl"));
        scene.packageZip = cursor.getString(cursor.getColumnIndex("packageZip"));
        scene.lableType = cursor.getInt(cursor.getColumnIndex("labelType"));
        scene.classType = cursor.getInt(cursor.getColumnIndex("classType"));
        return scene;
    }

    @NonNull
    private ContentValues toContentValues(SceneList.List.ChildList scene) {
        // Thirteen columns are put; 15 is only the initial capacity.
        ContentValues insertValues = new ContentValues(15);
        insertValues.put("backGroundId", scene.backGroundId);
        insertValues.put("backGroundName", scene.backGroundName);
        insertValues.put("className", scene.className);
        insertValues.put("lable", scene.lable);
        insertValues.put("lableColor", scene.lableColor);
        insertValues.put("cover", scene.cover);
        insertValues.put("beginTime", scene.beginTime);
        insertValues.put("endTime", scene.endTime);
        insertValues.put("packageZip", scene.packageZip);
        insertValues.put("packageUrl", scene.packageUrl);
        insertValues.put("labelType", scene.lableType);
        insertValues.put("classType", scene.classType);
        // themeId is part of the values, so insert and replace write the key column and update
        // rewrites it with the same id.
        insertValues.put("themeId", scene.themeId);
        return insertValues;
    }
}

/*
 * Stores banner and video ad records (MojiAdData) in the BannerAdInfo table through
 * AdBannerVideoDBHelper and reads them back. Each writing method opens a writable database from
 * the helper, works inside one transaction, logs any exception, then ends the transaction and
 * closes both the database and the helper, so no connection outlives a call. Writes and
 * selectBycondition are synchronized on the manager instance, and saveDataById relies on that to
 * run its lookup and conditional insert as one step. getDatas and saveDataById read through
 * selectBycondition, and the single-object saveData passes its record to the list version.
 */
package com.dradenix.mjad.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradenix.mjad.base.BaseDbManger;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * CN: 广告数据库处理manager
 *
 */

public class AdBannerVideoDBManager extends BaseDbManger<MojiAdData> {

    /**
     * 数据库操作工具类
     */
    private AdBannerVideoDBHelper bannerVideoDbHelper = new AdBannerVideoDBHelper();

    /**
     * Writes the whole list in one transaction, so an exception on any record rolls back every row
     * of the batch. For example, if the third of three records throws, setTransactionSuccessful is
     * never reached and endTransaction discards the first two as well.
     */
    @Override
    public synchronized void saveData(List<MojiAdData> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = bannerVideoDbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            for (MojiAdData AdInfo : datas) {
                // Null entries and records whose position state is neither AD_SELF_PRIORITY nor
                // AD_THIRD_API_PRIORITY are skipped without notice.
                if (AdInfo != null && (AdInfo.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY || AdInfo.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY)) {
                    ContentValues values = new ContentValues();
                    values.put("id", AdInfo.id);
                    values.put("videoNetUrl", AdInfo.videoInfo.imageUrl);
                    values.put("videoFilePath", AdInfo.videoFilePath);
                    // The image columns are written only when there is an image with a non-empty
                    // URL. Otherwise they are left out of the row, and selectBycondition then
                    // leaves imageInfo unset when it reads the row back.
                    if (AdInfo.imageInfo != null && !TextUtils.isEmpty(AdInfo.imageInfo.imageUrl)) {
                        values.put("imageUrl", AdInfo.imageInfo.imageUrl);
                        values.put("imageId", AdInfo.imageInfo.imageId);
                        values.put("width", AdInfo.imageInfo.width);
                        values.put("height", AdInfo.imageInfo.height);
                    }
                    // Stored as the enum constant's name so that selectBycondition can rebuild it
                    // with valueOf.
                    values.put("adPositionState", AdInfo.adPositionStat.name());
                    values.put("startTime", AdInfo.startTime);
                    values.put("endTime", AdInfo.endtime);
                    values.put("type", AdInfo.videoType);
                    // A missing showType is stored as 0. On read it goes through
                    // MojiAdShowType.getTypeById.
                    values.put("showType", AdInfo.showType != null ? AdInfo.showType.id : 0);
                    values.put("clickUrl", AdInfo.clickUrl);
                    values.put("closeStaticsUrl", AdInfo.closeStaticsUrl);
                    values.put("showStaticsUrl", AdInfo.showStaticsUrl);
                    values.put("clickStaticsUrl", AdInfo.clickStaticsUrl);
                    values.put("adClickParams", AdInfo.adClickParams);
                    values.put("adShowParams", AdInfo.adShowParams);
                    values.put("videoWidth", AdInfo.videoInfo.width);
                    values.put("videoHeight", AdInfo.videoInfo.height);
                    values.put("mdPsw", AdInfo.videoMd5);
                    // If the table's constraints report a conflict for this row, the existing row
                    // is replaced rather than the insert failing.
                    db.insertWithOnConflict("BannerAdInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("AdBannerVideoDBManager",e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (bannerVideoDbHelper != null) {
                bannerVideoDbHelper.close();
            }
        }
    }

    /**
     * Sets the end time on every row whose stored video MD5 equals md5. If nothing matches,
     * nothing changes.
     */
    public synchronized void updateEndtimeByMD5(String endTime, String md5) {
        SQLiteDatabase db = null;
        try {
            db = bannerVideoDbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            // endTime is spliced into the statement text rather than bound, so callers must pass a
            // numeric literal string. md5 is bound as a parameter.
            db.execSQL("UPDATE BannerAdInfo" +
                    " SET endTime=" + endTime +
                    " WHERE mdPsw=?;", new Object[]{md5});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("AdBannerVideoDBManager",e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (bannerVideoDbHelper != null) {
                bannerVideoDbHelper.close();
            }
        }
    }

    /**
     * Removes every row from BannerAdInfo in one transaction.
     */
    @Override
    public synchronized void deleteData() {
        SQLiteDatabase db = null;
        try {
            db = bannerVideoDbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            db.execSQL("DELETE FROM BannerAdInfo;");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("AdBannerVideoDBManager",e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (bannerVideoDbHelper != null) {
                bannerVideoDbHelper.close();
            }
        }
    }

    /**
     * With no key or value, selectBycondition adds no WHERE clause and returns every stored row.
     */
    @Override
    public List<MojiAdData> getDatas() {
        return selectBycondition(null, null);
    }

    /**
     * Picks one element of the given list uniformly at random without touching the database.
     * Returns null for a null or empty list.
     */
    public MojiAdData getRandomData(List<MojiAdData> datas) {
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        Random rand = new Random();
        int randNum = datas.size() > 0 ? rand.nextInt(datas.size()) : 0;
        return datas.get(randNum);
    }


    /**
     * Deletes every row whose mdPsw column, which holds the video MD5 written by saveData, equals
     * the argument.
     */
    @Override
    public synchronized void deleteData(String mdPsw) {
        SQLiteDatabase db = null;
        try {
            db = bannerVideoDbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            db.execSQL("DELETE FROM BannerAdInfo WHERE mdPsw=?;", new Object[]{mdPsw});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("AdBannerVideoDBManager",e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (bannerVideoDbHelper != null) {
                bannerVideoDbHelper.close();
            }
        }
    }

    /**
     * The id arrives as a String and is bound as a parameter for the comparison with the id
     * column.
     */
    public synchronized void deleteDataById(String id) {
        SQLiteDatabase db = null;
        try {
            db = bannerVideoDbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            db.beginTransaction();
            db.execSQL("DELETE FROM BannerAdInfo WHERE id=?;", new Object[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("AdBannerVideoDBManager",e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (bannerVideoDbHelper != null) {
                bannerVideoDbHelper.close();
            }
        }
    }


    /**
     * Single-record reads are not supported by this manager, so this always returns null.
     */
    @Override
    public MojiAdData getData() {
        return null;
    }

    /**
     * A null obj becomes a one-element list whose null entry the list version skips, so nothing is
     * written.
     */
    @Override
    public void saveData(MojiAdData obj) {
        List<MojiAdData> datas = new ArrayList<>();
        datas.add(obj);
        saveData(datas);
    }

    /**
     * Inserts only when no row with this id exists yet, and leaves an existing row untouched. data
     * must be non-null because data.id is read first. Java monitors are reentrant, so the nested
     * synchronized calls run under the same lock. If the lookup fails, it returns an empty list
     * and an insert is attempted.
     */
    public synchronized void saveDataById(MojiAdData data) {
        List<MojiAdData> datas = selectBycondition("id", data.id + "");
        if (datas == null || datas.isEmpty()) {
            saveData(data);
        }
    }

    /**
     * Maps rows to MojiAdData. A WHERE clause is added only when both key and value are non-empty,
     * so selectBycondition("id", "") returns every row. An exception stops the reading, and the
     * rows already mapped are still returned.
     */
    public synchronized List<MojiAdData> selectBycondition(String key, String value) {
        List<MojiAdData> result = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = bannerVideoDbHelper.getReadableDatabase();
            if (db != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT * FROM ").append("BannerAdInfo");
                String[] selectionArgs = null;
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // the column name is concatenated, the value is bound
                    builder.append(" WHERE ").append(key).append("=? ");
                    selectionArgs = new String[]{value};
                }
                builder.append(";");
                cursor = db.rawQuery(builder.toString(), selectionArgs);
                while (cursor.moveToNext()) {
                    if (cursor != null && !cursor.isClosed()) {
                        MojiAdData AdInfo = new MojiAdData();
                        // This default is always replaced further down by the value stored in the
                        // adPositionState column.
                        AdInfo.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                        AdInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
                        AdInfo.videoFilePath = cursor.getString(cursor.getColumnIndex("videoFilePath"));
                        String videoNetUrl = cursor.getString(cursor.getColumnIndex("videoNetUrl"));
                        // videoInfo is built only for rows with a non-empty video URL, and it is
                        // left at its default otherwise.
                        if (!TextUtils.isEmpty(videoNetUrl)) {
                            AdImageInfo videoInfo = new AdImageInfo();
                            videoInfo.imageUrl = videoNetUrl;
                            videoInfo.width = cursor.getInt(cursor.getColumnIndex("videoWidth"));
                            videoInfo.height = cursor.getInt(cursor.getColumnIndex("videoHeight"));
                            AdInfo.videoInfo = videoInfo;
                        }
                        String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                        if (!TextUtils.isEmpty(imageUrl)) {
                            AdImageInfo imageInfo = new AdImageInfo();
                            imageInfo.imageUrl = imageUrl;
                            imageInfo.imageId = cursor.getInt(cursor.getColumnIndex("imageId"));
                            imageInfo.width = cursor.getInt(cursor.getColumnIndex("width"));
                            imageInfo.height = cursor.getInt(cursor.getColumnIndex("height"));
                            AdInfo.imageInfo = imageInfo;
                        }
                        // valueOf throws on a name that matches no constant. The catch below then
                        // ends the loop, and the list holds only the rows read before it.
                        AdInfo.adPositionStat = MojiAdPositionStat.valueOf(cursor.getString(cursor.getColumnIndex("adPositionState")));
                        AdInfo.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
                        AdInfo.endtime = cursor.getLong(cursor.getColumnIndex("endTime"));
                        AdInfo.videoType = (cursor.getInt(cursor.getColumnIndex("type")));
                        AdInfo.showType = MojiAdShowType.getTypeById(cursor.getInt(cursor.getColumnIndex("showType")));
                        AdInfo.clickUrl = (cursor.getString(cursor.getColumnIndex("clickUrl")));
                        AdInfo.closeStaticsUrl = (cursor.getString(cursor.getColumnIndex("closeStaticsUrl")));
                        AdInfo.showStaticsUrl = (cursor.getString(cursor.getColumnIndex("showStaticsUrl")));
                        AdInfo.clickStaticsUrl = (cursor.getString(cursor.getColumnIndex("clickStaticsUrl")));
                        AdInfo.adClickParams = (cursor.getString(cursor.getColumnIndex("adClickParams")));
                        AdInfo.adShowParams = (cursor.getString(cursor.getColumnIndex("adShowParams")));
                        AdInfo.videoMd5 = cursor.getString(cursor.getColumnIndex("mdPsw"));
                        result.add(AdInfo);
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("AdBannerVideoDBManager",e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (bannerVideoDbHelper != null) {
                bannerVideoDbHelper.close();
            }
        }

        // Never null: when the database cannot be opened or reading fails, the list is empty or
        // partial.
        return result;
    }
}

/*
 * Stores AdCommon ad records in a local SQLite table named CacheAdInfo and rebuilds them from it.
 * saveData flattens each eligible ad into one row: enums become integer ids, nested objects become
 * Gson JSON strings. readAdCommon reverses that mapping for each cursor row that getDatas and
 * getDataByAdPosition return. Every method that touches the database is synchronized, opens it
 * through the shared CacheDbHelper, and closes both the database and the helper in its finally
 * block, so no connection outlives a call. Exceptions inside these methods are logged or printed
 * rather than thrown, so callers see an empty or partial list, false, or nothing.
 */
package com.dradenix.mjad.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.mjad.base.BaseDbManger;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.gdt.data.PageMonitors;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Column names are written as literals in both saveData and readAdCommon. A column renamed or
 * added in one of them must be changed in the other too, or values stop round-tripping.
 */
public class CacheDbManager extends BaseDbManger<AdCommon> {

    /**
     * Shared by every database method. Each method closes it when it finishes and asks it for a
     * database again on the next call.
     */
    private CacheDbHelper dbHelper = new CacheDbHelper();
    /**
     * One Gson instance serializes nested fields in saveData and parses them back in readAdCommon,
     * so both sides use the same JSON field naming.
     */
    private Gson gson = new Gson();

    /**
     * Builds one AdCommon from the row the cursor is currently on; the caller must already have
     * moved the cursor to a row. Every column named here has to be present in the result set,
     * which is why the callers select all columns with SELECT *.
     */
    private AdCommon readAdCommon(Cursor cursor) {
        AdCommon adBean = new AdCommon();
        adBean.id = cursor.getLong(cursor.getColumnIndex("id"));
        adBean.sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
        adBean.viewHeight = cursor.getInt(cursor.getColumnIndex("viewHeight"));
        adBean.iconPosition = cursor.getInt(cursor.getColumnIndex("iconPosition"));
        adBean.showAdSign = cursor.getInt(cursor.getColumnIndex("showAdSign")) == 1;
        // Enum columns are looked up by id, and the field is set only when the lookup finds a
        // match. A null column reads as 0 through getInt, so an unknown or missing id leaves the
        // field at whatever AdCommon starts with instead of assigning null.
        if (MojiAdPosition.getPosition(cursor.getInt(cursor.getColumnIndex("position"))) != null) {
            adBean.position = (MojiAdPosition.getPosition(cursor.getInt(cursor.getColumnIndex("position"))));
        }
        if (MojiAdPositionStat.getMojiAdPositionStat(cursor.getInt(cursor.getColumnIndex("adPositionStat"))) != null) {
            adBean.adPositionStat = (MojiAdPositionStat.getMojiAdPositionStat(cursor.getInt(cursor.getColumnIndex("adPositionStat"))));
        }
        if (MojiAdShowType.getTypeById(cursor.getInt(cursor.getColumnIndex("showType"))) != null) {
            adBean.showType = (MojiAdShowType.getTypeById(cursor.getInt(cursor.getColumnIndex("showType"))));
        }
        if (MojiAdSkipType.getTypeById(cursor.getInt(cursor.getColumnIndex("skipType"))) != null) {
            adBean.skipType = (MojiAdSkipType.getTypeById(cursor.getInt(cursor.getColumnIndex("skipType"))));
        }
        adBean.addCoordinate = cursor.getInt(cursor.getColumnIndex("addCoordinate"));
        adBean.advertiser = cursor.getString(cursor.getColumnIndex("advertiser"));
        adBean.conversionUrl = cursor.getString(cursor.getColumnIndex("conversionUrl"));
        adBean.clickUrl = cursor.getString(cursor.getColumnIndex("clickUrl"));
        // saveData leaves this column out when the field is null, so an empty or null column
        // simply means there was no link node to restore.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("paramsLinkNode")))) {
            String json = cursor.getString(cursor.getColumnIndex("paramsLinkNode"));
            // Gson needs the full generic type LinkNode<AdSkipParams> to build the nested params
            // as AdSkipParams objects. With only the raw class, they would come back as generic
            // maps.
            ParameterizedType type = new ParameterizedType() {

                @NonNull
                @Override
                public Type[] getActualTypeArguments() {
                    return new Class[]{AdSkipParams.class};
                }

                @NonNull
                @Override
                public Type getRawType() {
                    return LinkNode.class;
                }

                @Override
                public Type getOwnerType() {
                    // A null owner type marks LinkNode as a top-level class for Gson's type
                    // resolution.
                    return null;
                }
            };
            adBean.paramsLinkNode = gson.fromJson(json, type);
        }
        // Each JSON-backed column is parsed only when non-empty, mirroring saveData, which skips
        // the column when the object is null.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("downloadMonitors")))) {
            String json = cursor.getString(cursor.getColumnIndex("downloadMonitors"));
            adBean.downloadMonitors = gson.fromJson(json, DownloadMonitors.class);
        }
        // The column is spelled pagemonitors, lower case, while the field is pageMonitors;
        // saveData uses the same spelling.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("pagemonitors")))) {
            String json = cursor.getString(cursor.getColumnIndex("pagemonitors"));
            adBean.pageMonitors = gson.fromJson(json, PageMonitors.class);
        }
        // Like the enums above, an id without a matching MojiAdOpenType or MojiAdSdkType leaves
        // the field unchanged.
        if (MojiAdOpenType.getAdOpenType(cursor.getInt(cursor.getColumnIndex("openType"))) != null) {
            adBean.openType = MojiAdOpenType.getAdOpenType(cursor.getInt(cursor.getColumnIndex("openType")));
        }
        if (MojiAdSdkType.getAdSdkType(cursor.getInt(cursor.getColumnIndex("sdkType"))) != null) {
            adBean.sdkType = MojiAdSdkType.getAdSdkType(cursor.getInt(cursor.getColumnIndex("sdkType")));
        }

        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("weChatMiniProgram")))) {
            adBean.weChatMiniProgram = (gson.fromJson(cursor.getString(cursor.getColumnIndex("weChatMiniProgram")), WeChatMiniProgram.class));
        }
        adBean.title = cursor.getString(cursor.getColumnIndex("title"));
        adBean.description = cursor.getString(cursor.getColumnIndex("description"));
        // A single image and the icon are each stored as one JSON object, unlike imageInfos below,
        // which is a JSON array.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("imageInfo")))) {
            adBean.imageInfo = (gson.fromJson(cursor.getString(cursor.getColumnIndex("imageInfo")), AdImageInfo.class));
        }
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("iconInfo")))) {
            adBean.iconInfo = (gson.fromJson(cursor.getString(cursor.getColumnIndex("iconInfo")), AdIconInfo.class));
        }
        adBean.clickStaticsUrl = cursor.getString(cursor.getColumnIndex("clickStaticsUrl"));
        adBean.showStaticsUrl = cursor.getString(cursor.getColumnIndex("showStaticsUrl"));
        adBean.closeStaticsUrl = cursor.getString(cursor.getColumnIndex("closeStaticsUrl"));
        // The field index is stored in a column named adIndex; saveData writes the same pairing.
        adBean.index = cursor.getLong(cursor.getColumnIndex("adIndex"));
        adBean.adStyle = cursor.getInt(cursor.getColumnIndex("adStyle"));
        adBean.indexType = cursor.getInt(cursor.getColumnIndex("indexType"));
        adBean.adShowParams = cursor.getString(cursor.getColumnIndex("adShowParams"));
        adBean.adClickParams = cursor.getString(cursor.getColumnIndex("adClickParams"));
        adBean.advertId = cursor.getLong(cursor.getColumnIndex("advertId"));
        // TypeToken keeps the element type, so the array is parsed into AdImageInfo objects rather
        // than maps. saveData writes this column only for a non-empty list, so an empty list reads
        // back as unset.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("imageInfos")))) {
            String json = cursor.getString(cursor.getColumnIndex("imageInfos"));
            Type tpye = new TypeToken<List<AdImageInfo>>() {
            }.getType();
            adBean.imageInfos = gson.fromJson(json, tpye);
        }

        adBean.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        adBean.endtime = cursor.getLong(cursor.getColumnIndex("endtime"));
        adBean.property_type = cursor.getInt(cursor.getColumnIndex("property_type"));
        adBean.iconDescription = cursor.getString(cursor.getColumnIndex("iconDescription"));
        adBean.isShowLogo = cursor.getInt(cursor.getColumnIndex("isShowLogo"));
        // The logo reuses the AdImageInfo shape and is stored as a single JSON object.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("logo")))) {
            adBean.logo = (gson.fromJson(cursor.getString(cursor.getColumnIndex("logo")), AdImageInfo.class));
        }
        adBean.logoStyle = cursor.getInt(cursor.getColumnIndex("logoStyle"));
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("adRedDot")))) {
            adBean.adRedDot = (gson.fromJson(cursor.getString(cursor.getColumnIndex("adRedDot")), AdRedDot.class));
        }

        adBean.close_btn_width = cursor.getInt(cursor.getColumnIndex("close_btn_width"));
        adBean.close_btn_height = cursor.getInt(cursor.getColumnIndex("close_btn_height"));
        // Booleans are stored as 1 or 0. Any other value, including a null column that reads as 0,
        // becomes false.
        adBean.close_btn_show = cursor.getInt(cursor.getColumnIndex("close_btn_show")) == 1;
        // This uses the same generic LinkNode<AdSkipParams> reconstruction as paramsLinkNode, for
        // the same reason.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("defaultLinkNode")))) {
            String json = cursor.getString(cursor.getColumnIndex("defaultLinkNode"));
            ParameterizedType type = new ParameterizedType() {

                @NonNull
                @Override
                public Type[] getActualTypeArguments() {
                    return new Class[]{AdSkipParams.class};
                }

                @NonNull
                @Override
                public Type getRawType() {
                    return LinkNode.class;
                }

                @Override
                public Type getOwnerType() {
                    return null;
                }
            };
            adBean.defaultLinkNode = gson.fromJson(json, type);
        }
        // The video fields are kept in columns named imgFileMd5 and imgFileDir. saveData writes to
        // the same columns, so the two methods must stay aligned.
        adBean.videoMd5 = cursor.getString(cursor.getColumnIndex("imgFileMd5"));
        adBean.videoFilePath = cursor.getString(cursor.getColumnIndex("imgFileDir"));
        adBean.videoType = cursor.getInt(cursor.getColumnIndex("videoType"));
        adBean.monitorSendType = cursor.getInt(cursor.getColumnIndex("monitorSendType"));

        return adBean;
    }

    /**
     * Wraps a single id in a list and reuses the batch delete, so it runs inside that method's
     * transaction and lock.
     */
    public void deleteData(Long id) {
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        deleteData(ids);
    }


    /**
     * Removes every cached row whose position column equals the enum's value. Returns true only if
     * at least one row was deleted. It returns false for a null position, when no row matches, or
     * when an exception is caught.
     */
    public synchronized boolean deleteDataByAdPosition(MojiAdPosition mojiAdPosition) {
        boolean result = false;
        if (mojiAdPosition == null) {
            return false;
        }
        List<AdCommon> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getReadableDatabase();
            if (sqLiteDatabase != null) {
                // The position value is an int and is concatenated straight into the where clause,
                // so the clause looks like position=<value>.
                int qty = sqLiteDatabase.delete("CacheAdInfo", "position" + "=" + mojiAdPosition.value, null);
                result = qty != 0;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return false;
    }

    /**
     * Returns null for a null position or when the helper yields no database. Otherwise it returns
     * the matching ads, which may be an empty list. If parsing a row throws, the exception is
     * printed and the rows read before it are returned.
     */
    public synchronized List<AdCommon> getDataByAdPosition(MojiAdPosition mojiAdPosition) {
        if (mojiAdPosition == null) {
            return null;
        }
        List<AdCommon> list = new ArrayList<>();
        StringBuilder selectSql = new StringBuilder();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = dbHelper.getReadableDatabase();
            if (sqLiteDatabase != null) {
                selectSql.append("SELECT * FROM ")
                        .append("CacheAdInfo")
                        .append(" WHERE ")
                        .append("position")
                        .append("=?")
                        .append(";");
                // The position value is bound as a string argument to the ? placeholder rather
                // than concatenated.
                cursor = sqLiteDatabase.rawQuery(selectSql.toString(), new String[]{String.valueOf(mojiAdPosition.value)});
                if (cursor != null && cursor.getCount() > 0) {
                    // moveToNext returns false after the last row, ending the loop. The isClosed
                    // check also stops it if the cursor gets closed.
                    while (cursor.moveToNext() && !cursor.isClosed()) {
                        // Logs only the name of the result's first column, once per row, as a
                        // debug trace.
                        MJLogger.d("CacheDbManager", "cache names:" + (TextUtils.isEmpty(cursor.getColumnNames()[0]) ? "" : cursor.getColumnNames()[0]));
                        list.add(readAdCommon(cursor));
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Loads every cached ad regardless of position. It returns null if the helper or Gson is
     * missing or no database is available. After an error it logs through MJLogger and returns
     * whatever rows were read.
     */
    @Override
    public synchronized List<AdCommon> getDatas() {
        if (dbHelper == null || gson == null) {
            return null;
        }
        List<AdCommon> list = new ArrayList<>();
        StringBuilder selectSql = new StringBuilder();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = dbHelper.getReadableDatabase();
            if (sqLiteDatabase != null) {
                selectSql.append("SELECT * FROM ").append("CacheAdInfo").append(";");
                cursor = sqLiteDatabase.rawQuery(selectSql.toString(), null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext() && !cursor.isClosed()) {
                        MJLogger.d("CacheDbManager", "cache names:" + (TextUtils.isEmpty(cursor.getColumnNames()[0]) ? "" : cursor.getColumnNames()[0]));
                        list.add(readAdCommon(cursor));
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            MJLogger.e("CacheDbManager", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Reads only the id column for one position, which is cheaper than building full AdCommon
     * objects. Its results can be passed to deleteData(List<Long>) to remove those rows.
     */
    public synchronized List<Long> getIdByAdPosition(MojiAdPosition mojiAdPosition) {
        if (mojiAdPosition == null) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        StringBuilder selectSql = new StringBuilder();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = dbHelper.getReadableDatabase();
            if (sqLiteDatabase != null) {
                selectSql.append("SELECT ")
                        .append("id")
                        .append(" FROM ")
                        .append("CacheAdInfo")
                        .append(" WHERE ")
                        .append("position")
                        .append("=?")
                        .append(";");
                cursor = sqLiteDatabase.rawQuery(selectSql.toString(), new String[]{String.valueOf(mojiAdPosition.value)});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext() && !cursor.isClosed()) {
                        list.add(cursor.getLong(cursor.getColumnIndex("id")));
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return list;
    }

    @Override
    public synchronized AdCommon getData() {
        return null;
    }

    @Override
    public void deleteData(String id) {

    }

    /**
     * Wraps a single ad in a list so it passes through the same filters and transaction as a batch
     * save.
     */
    @Override
    public void saveData(AdCommon adBean) {
        List<AdCommon> list = new ArrayList<>();
        list.add(adBean);
        saveData(list);
    }

    /**
     * Deletes all rows whose id is in the list, in one statement. For example, ids [3, 7] produce
     * the where clause id IN (3,7). A null or empty list, or a missing helper, returns without
     * opening the database.
     */
    public synchronized void deleteData(List<Long> ids) {
        if ((ids == null || ids.isEmpty()) || dbHelper == null) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = null;
        try {
            String[] whereArgs = new String[ids.size()];
            int size = ids.size();
            for (int i = 0; i < size; i++) {
                whereArgs[i] = String.valueOf(ids.get(i));
            }
            // The ids are joined into the SQL text rather than bound. They come from Long values,
            // so each element is a number or the text null.
            String idsString = TextUtils.join(",", whereArgs);
            sqLiteDatabase = dbHelper.getWritableDatabase();
            if (sqLiteDatabase != null) {
                // endTransaction in the finally block commits only if setTransactionSuccessful was
                // reached. If delete throws, the transaction is rolled back instead.
                sqLiteDatabase.beginTransaction();
                sqLiteDatabase.delete("CacheAdInfo", "id" + " IN (" + idsString + ")", null);
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MJLogger.e("CacheDbManager", e);
        } finally {
            if (sqLiteDatabase != null) {
                // endTransaction and close get their own try so a failure there is logged, and
                // dbHelper.close below still runs.
                try {
                    sqLiteDatabase.endTransaction();
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    MJLogger.e("CacheDbManager", e);
                }
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * Writes each list element as one row, all inside one transaction. A row is saved only if it
     * is non-null, its adPositionStat is AD_SELF_PRIORITY and isValidId accepts its id; all others
     * are skipped silently. Because of the transaction, an exception on any element rolls back the
     * whole batch, so either every accepted row is written or none are.
     */
    @Override
    public synchronized void saveData(List<AdCommon> list) {
        if (list == null || list.isEmpty() || dbHelper == null) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            if (sqLiteDatabase != null) {
                sqLiteDatabase.beginTransaction();
                for (AdCommon adBean : list) {
                    if (adBean == null) {
                        continue;
                    }
                    // 只缓存自身优先级的广告
                    if (adBean.adPositionStat != MojiAdPositionStat.AD_SELF_PRIORITY) {
                        continue;
                    }
                    // 跳过不合法的id
                    if (!isValidId(adBean.id)) {
                        continue;
                    }

                    // A fresh ContentValues for each ad, so columns left out for one ad are not
                    // carried over from the previous one.
                    ContentValues values = new ContentValues();
                    values.put("id", adBean.id);
                    values.put("sessionId", adBean.sessionId);
                    values.put("viewHeight", adBean.viewHeight);
                    values.put("iconPosition", adBean.iconPosition);
                    values.put("showAdSign", adBean.showAdSign ? 1 : 0);
                    // Nullable enums and objects are left out of the values rather than written as
                    // null. With replace, a replaced row is deleted and reinserted, so a left-out
                    // column takes its table default, not the old stored value.
                    if (adBean.position != null) {
                        values.put("position", adBean.position.value);
                    }
                    if (adBean.adPositionStat != null) {
                        // Each enum is written through the id accessor that readAdCommon's
                        // matching lookup expects: position.value, adPositionStat.getmId(),
                        // showType.id, skipType.getId().
                        values.put("adPositionStat", adBean.adPositionStat.getmId());
                    }
                    if (adBean.showType != null) {
                        values.put("showType", adBean.showType.id);
                    }
                    if (adBean.skipType != null) {
                        values.put("skipType", adBean.skipType.getId());
                    }
                    values.put("addCoordinate", adBean.addCoordinate);
                    values.put("advertiser", adBean.advertiser);
                    values.put("conversionUrl", adBean.conversionUrl);
                    values.put("clickUrl", adBean.clickUrl);
                    // Nested objects are written as JSON text. readAdCommon must parse each column
                    // back with the same type, including the generic LinkNode<AdSkipParams>.
                    if (adBean.paramsLinkNode != null) {
                        values.put("paramsLinkNode", gson.toJson(adBean.paramsLinkNode));
                    }

                    if (adBean.downloadMonitors != null) {
                        values.put("downloadMonitors", gson.toJson(adBean.downloadMonitors));
                    }
                    if (adBean.pageMonitors != null) {
                        values.put("pagemonitors", gson.toJson(adBean.pageMonitors));
                    }

                    if (adBean.openType != null) {
                        values.put("openType", adBean.openType.id);
                    }
                    if (adBean.sdkType != null) {
                        values.put("sdkType", adBean.sdkType.id);
                    }
                    if (adBean.weChatMiniProgram != null) {
                        values.put("weChatMiniProgram", gson.toJson(adBean.weChatMiniProgram));
                    }
                    values.put("title", adBean.title);
                    values.put("description", adBean.description);
                    if (adBean.imageInfo != null) {
                        values.put("imageInfo", gson.toJson(adBean.imageInfo));
                    }
                    if (adBean.iconInfo != null) {
                        values.put("iconInfo", gson.toJson(adBean.iconInfo));
                    }
                    values.put("clickStaticsUrl", adBean.clickStaticsUrl);
                    values.put("showStaticsUrl", adBean.showStaticsUrl);
                    values.put("closeStaticsUrl", adBean.closeStaticsUrl);
                    values.put("adIndex", adBean.index);
                    values.put("adStyle", adBean.adStyle);
                    values.put("indexType", adBean.indexType);
                    values.put("adShowParams", adBean.adShowParams);
                    values.put("adClickParams", adBean.adClickParams);
                    values.put("advertId", adBean.advertId);
                    // An empty imageInfos list is treated like null and not written, so it reads
                    // back as unset rather than as an empty list.
                    if (adBean.imageInfos != null && !adBean.imageInfos.isEmpty()) {
                        values.put("imageInfos", gson.toJson(adBean.imageInfos));
                    }

                    values.put("startTime", adBean.startTime);
                    values.put("endtime", adBean.endtime);
                    values.put("property_type", adBean.property_type);
                    values.put("iconDescription", adBean.iconDescription);
                    values.put("isShowLogo", adBean.isShowLogo);

                    if (adBean.logo != null) {
                        values.put("logo", gson.toJson(adBean.logo));
                    }
                    values.put("logoStyle", adBean.logoStyle);
                    if (adBean.adRedDot != null) {
                        values.put("adRedDot", gson.toJson(adBean.adRedDot));
                    }
                    values.put("close_btn_width", adBean.close_btn_width);
                    values.put("close_btn_height", adBean.close_btn_height);
                    values.put("close_btn_show", adBean.close_btn_show ? 1 : 0);
                    if (adBean.defaultLinkNode != null) {
                        values.put("defaultLinkNode", gson.toJson(adBean.defaultLinkNode));
                    }
                    values.put("imgFileMd5", adBean.videoMd5);
                    values.put("imgFileDir", adBean.videoFilePath);
                    values.put("videoType", adBean.videoType);
                    values.put("monitorSendType", adBean.monitorSendType);

                    // replace performs INSERT OR REPLACE: a row that clashes with a stored row on
                    // a unique constraint replaces it instead of making the insert fail.
                    sqLiteDatabase.replace("CacheAdInfo", null, values);
                }
                // Reached only if every element was processed without an exception; this marks the
                // batch for commit in endTransaction.
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MJLogger.e("CacheDbManager", e);
        } finally {
            // As in the batch delete, cleanup failures are logged so the helper is still closed.
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.endTransaction();
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    MJLogger.e("CacheDbManager", e);
                }
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * id 在 100010000000 ~ 200000000000 之间或不小于 200000000001 时视为不合法
     */
    private boolean isValidId(long id) {
        // Any id at or above 100010000000 fails one of the two checks; every smaller id passes,
        // including zero and negative values. For example, 100009999999 is accepted, while
        // 100010000000, 200000000000 and 200000000001 are all rejected.
        if (id >= 100010000000L && id <= 200000000000L) {
            return false;
        }
        if (id >= 200000000001L) {
            return false;
        }
        return true;
    }

    /**
     * Empties the whole CacheAdInfo table inside a transaction, whatever the position or id. It
     * returns without doing anything when the helper is missing.
     */
    @Override
    public synchronized void deleteData() {
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            if (sqLiteDatabase != null) {
                sqLiteDatabase.beginTransaction();
                // execSQL with a bare DELETE removes every row but keeps the table itself.
                sqLiteDatabase.execSQL("DELETE FROM " + "CacheAdInfo" + ";");
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            MJLogger.e("CacheDbManager", e);
        } finally {
            if (sqLiteDatabase != null) {
                // The transaction commits here only if setTransactionSuccessful ran; otherwise the
                // delete is rolled back.
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

}

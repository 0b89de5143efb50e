/*
 * Reads stored SNS login state: a session ID kept in shared preferences, and the user row kept in
 * a SQLite UserInfo table. isSnsLogin only checks that the stored session ID is non-empty.
 * getSnsUserInfo copies table columns into a SnsUserInfo by position. getSnsUserInfo logs query
 * failures and still returns an instance, which may be empty or partly filled.
 */
package com.dradenix.account.data.fillpitplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;

/**
 * 读取旧版SNS登录用户信息
 */
@Deprecated
public class SnsUserInfoSqliteManager {
    /**
     * 返回登录会话ID,未登录返回空字符串
     */
    public static String getSessionID(Context context) {
        // MODE_MULTI_PROCESS makes the preferences reload from disk, so a session written by
        // another process is seen here.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("garveNiaInfo",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // A missing key yields the empty string, which isSnsLogin reads as logged out.
        return mSharedPreferences.getString("S_SESSIONID", "");
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isSnsLogin(Context mContext) {
        return !TextUtils.isEmpty(getSessionID(mContext));
    }

    /**
     * 获取SNS登录用户信息,未登录返回空实例
     */
    public SnsUserInfo getSnsUserInfo(SQLiteDatabase database) {
        SnsUserInfo info = new SnsUserInfo();
        Cursor cursor = null;
        // The read runs inside a transaction; on failure setTransactionSuccessful is skipped and
        // endTransaction rolls back, which changes nothing for a pure select.
        database.beginTransaction();
        try {
            // Columns are read by index, so this relies on the table's column order: index 0 goes
            // to sqlId and index 6 to faceImageUrl.
            cursor = database.rawQuery("select * from UserInfo ORDER BY id ASC", null);
            // Every row overwrites the same fields, so with ascending id order the row with the
            // largest id wins; with no rows the instance keeps its defaults of 0 and nulls.
            while (cursor.moveToNext()) {
                info.sqlId = cursor.getInt(0);
                info.snsId = cursor.getString(1);
                info.nickName = cursor.getString(2);
                info.account = cursor.getString(3);
                info.password = cursor.getString(4);
                info.loginType = cursor.getString(5);
                info.faceImageUrl = cursor.getString(6);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e("SnsUserInfoSqliteManage", e);
        } finally {
            // The cursor is still null if rawQuery threw, hence the check.
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        return info;
    }
}

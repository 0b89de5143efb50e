/*
 * Keeps one user's profile in a single SQLite table, UserInfo, inside mojiSnsUser.db, and carries
 * that profile across schema versions. onCreate defines the current 40-column layout. onUpgrade
 * walks from the old version toward the new one. At each step the user's row is read with a query
 * helper matched to the old layout, the table is dropped and rebuilt through onCreate, and the row
 * is written back. Rows are found by the SnsId held in ProcessPrefer, which the version 1 step
 * fills from an older store. The version 11 step writes through saveUserInfoForv12, which encrypts
 * personal text fields; earlier steps write plain values.
 */
package com.dradenix.account.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dradenix.account.data.fillpitplan.SnsUserInfo;
import com.dradenix.account.data.fillpitplan.SnsUserInfoSqliteManager;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;

/**
 * SQLiteOpenHelper decides which callback runs, onCreate, onUpgrade or onDowngrade, by comparing
 * the version given to the constructor with the one stored in the file. None of the helpers below
 * opens the database itself; each receives the SQLiteDatabase handed to those callbacks.
 */
public class UserInfoDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "USER_DB";
    /**
     * Only upgradeTableV1 reads this, to fetch the session id kept by the older store.
     */
    private Context context;
    /**
     * Bounds how many times upgradeTableV1 retries its own step after an exception. It is an
     * instance field, so the count is shared by all retries on this helper and is never reset.
     */
    private int retryCount = 3;

    /**
     * The file name is fixed and the schema version comes from the caller. Passing 12 over an
     * older file therefore runs onUpgrade with newVersion 12, the only value for which
     * upgradeTableV1 migrates data instead of rebuilding an empty table.
     */
    public UserInfoDBHelper(Context context, int version) {
        // A null factory makes SQLite hand back its default Cursor type for rawQuery.
        super(context, "mojiSnsUser.db", null, version);
        this.context = context;
    }

    /**
     * 读取版本11表中的全部字段(仅用于数据库升级兼容)
     */
    @Nullable
    private UserInfo queryFullUserInfo(SQLiteDatabase db, String snsId, String nameTableName) {
        // Reads every column of the current layout, so it only works against a table that already
        // has all of them, as the version 11 step expects. If no row matches the SnsId, null is
        // returned. If a column is missing, getColumnIndexOrThrow throws, the error is logged, and
        // whatever was filled so far is returned.
        UserInfo account = null;
        Cursor result = null;
        Gson gson;
        try {
            // Only the table name is spliced into the SQL; the SnsId value is bound through the ?
            // placeholder, so its contents never change the statement.
            String string = "select * from " + nameTableName + " where SnsId=?";
            MJLogger.i(TAG, "query string " + string);
            result = db.rawQuery(string, new String[]{snsId});
            // A single Gson instance decodes the Constel and the three social columns for every
            // row in this call.
            gson = new Gson();
            // A new UserInfo is made for each row, so when several rows share one SnsId the last
            // row read is the one returned.
            while (result.moveToNext()) {
                account = new UserInfo();

                account.sns_id = result.getString(result.getColumnIndexOrThrow("SnsId"));

                account.user_id = result.getString(result.getColumnIndexOrThrow("UserId"));

                account.sns_name = result.getString(result.getColumnIndexOrThrow("SnsName"));

                account.type = result.getString(result.getColumnIndexOrThrow("Type"));

                account.status = result.getString(result.getColumnIndexOrThrow("Status"));

                account.create_time = result.getString(result.getColumnIndexOrThrow("CreateTime"));

                account.face = result.getString(result.getColumnIndexOrThrow("FaceImageUrl"));

                account.nick = result.getString(result.getColumnIndexOrThrow("NickName"));

                account.background_url = result.getString(result.getColumnIndexOrThrow("BackgroundUrl"));

                account.email = result.getString(result.getColumnIndexOrThrow("Email"));

                account.mobile = result.getString(result.getColumnIndexOrThrow("Mobile"));

                account.sex = result.getString(result.getColumnIndexOrThrow("Sex"));

                account.birth = result.getString(result.getColumnIndexOrThrow("Birth"));

                // Constel holds JSON text written by gson.toJson in the save methods, and is
                // turned back into a Constel object here.
                String json = result.getString(result.getColumnIndexOrThrow("Constel"));
                account.constel = gson.fromJson(json, UserInfo.Constel.class);

                account.sign = result.getString(result.getColumnIndexOrThrow("Sign"));

                account.city = result.getString(result.getColumnIndexOrThrow("CityName"));

                account.expire_time = result.getString(result.getColumnIndexOrThrow("ExpireTime"));

                account.member_level = result.getString(result.getColumnIndexOrThrow("MemberLevel"));

                account.is_vip = result.getString(result.getColumnIndexOrThrow("IsVip"));

                account.is_expire = result.getString(result.getColumnIndexOrThrow("IsExpire"));

                account.start_time = result.getString(result.getColumnIndexOrThrow("StartTime"));

                account.remain_day = result.getString(result.getColumnIndexOrThrow("Remain_Day"));

                // The save methods bind is_purchase as a boolean, which SQLite stores as 1 or 0,
                // so any non-zero value reads back as true.
                account.is_purchase = result.getInt(result.getColumnIndexOrThrow("IsPurchase")) != 0;

                // AttachTime and MaxExpirationDays are declared varchar. SQLite's text affinity
                // keeps the bound number as text, and getLong converts it back into a number.
                account.attach_time = result.getLong(result.getColumnIndexOrThrow("AttachTime"));

                account.max_expiration_days = result.getLong(result.getColumnIndexOrThrow("MaxExpirationDays"));

                account.member_type = result.getInt(result.getColumnIndexOrThrow("MemberType"));

                account.offical_type = result.getInt(result.getColumnIndexOrThrow("OfficalType"));

                account.offical_title = result.getString(result.getColumnIndexOrThrow("OfficalTitle"));

                // The json variable is reused for the Wechat, QQ and Sina columns. Each holds one
                // serialized SocialBean.
                json = result.getString(result.getColumnIndexOrThrow("Wechat"));
                account.wechat = gson.fromJson(json, UserInfo.SocialBean.class);

                json = result.getString(result.getColumnIndexOrThrow("QQ"));
                account.qq = gson.fromJson(json, UserInfo.SocialBean.class);

                json = result.getString(result.getColumnIndexOrThrow("Sina"));
                account.sina = gson.fromJson(json, UserInfo.SocialBean.class);

                account.pwd_status = result.getInt(result.getColumnIndexOrThrow("Pwd_Status"));

                account.grade = result.getInt(result.getColumnIndexOrThrow("GRADE"));

                account.star = result.getInt(result.getColumnIndexOrThrow("STAR"));

                account.inkrity = result.getInt(result.getColumnIndexOrThrow("INKRITY"));

                account.ink_shell = result.getInt(result.getColumnIndexOrThrow("INK_SHELL"));

                // Follower and following counts stay as strings end to end. They are read with
                // getString here and bound unchanged by both save methods.
                account.followed_count = result.getString(result.getColumnIndexOrThrow("FollowedCount"));

                account.following_count = result.getString(result.getColumnIndexOrThrow("FollowingCount"));

                account.vip_md5 = result.getString(result.getColumnIndexOrThrow("VipSign"));

                // IsFreeAd is declared varchar(10) but read with getInt, which parses the stored
                // text as a number.
                account.is_adver_free = result.getInt(result.getColumnIndexOrThrow("IsFreeAd"));
            }

        } catch (Exception e) {
            // Any failure, such as a missing column or malformed JSON, is logged and not rethrown,
            // so upgradeTableV3 only sees null or a partly filled object and carries on rebuilding
            // the table.
            MJLogger.e(TAG, e);
        } finally {
            // The cursor is closed whether the query succeeded, found nothing or threw. It stays
            // null only when rawQuery itself failed.
            if (result != null) {
                result.close();
            }
        }

        return account;
    }

    /**
     * 读取版本4之前表中的基础信息(仅用于数据库升级兼容)
     */
    @Nullable
    private UserInfo queryBaseUserInfo(SQLiteDatabase db, String snsId, String nameTableName) {
        // Reads the 17 columns that every layout shares, from SnsId to FollowingCount. Membership,
        // constellation, social and level fields stay at whatever a new UserInfo holds.
        // upgradeTableV2 uses this for any oldVersion below 4, and also for the value 2 it
        // receives when the walk began at version 1.
        UserInfo account = null;
        Cursor result = null;
        try {
            String string = "select * from " + nameTableName + " where SnsId=?";
            MJLogger.i(TAG, "query string " + string);
            result = db.rawQuery(string, new String[]{snsId});
            // As in the other helpers, a fresh object per row means the last matching row wins,
            // and no match leaves the result null.
            while (result.moveToNext()) {
                account = new UserInfo();

                account.sns_id = result.getString(result.getColumnIndexOrThrow("SnsId"));

                account.user_id = result.getString(result.getColumnIndexOrThrow("UserId"));

                account.sns_name = result.getString(result.getColumnIndexOrThrow("SnsName"));

                account.type = result.getString(result.getColumnIndexOrThrow("Type"));

                account.status = result.getString(result.getColumnIndexOrThrow("Status"));

                account.create_time = result.getString(result.getColumnIndexOrThrow("CreateTime"));

                account.face = result.getString(result.getColumnIndexOrThrow("FaceImageUrl"));

                account.nick = result.getString(result.getColumnIndexOrThrow("NickName"));

                account.background_url = result.getString(result.getColumnIndexOrThrow("BackgroundUrl"));

                account.email = result.getString(result.getColumnIndexOrThrow("Email"));

                account.mobile = result.getString(result.getColumnIndexOrThrow("Mobile"));

                account.sex = result.getString(result.getColumnIndexOrThrow("Sex"));

                account.birth = result.getString(result.getColumnIndexOrThrow("Birth"));

                account.sign = result.getString(result.getColumnIndexOrThrow("Sign"));

                account.city = result.getString(result.getColumnIndexOrThrow("CityName"));

                account.followed_count = result.getString(result.getColumnIndexOrThrow("FollowedCount"));

                account.following_count = result.getString(result.getColumnIndexOrThrow("FollowingCount"));
            }

        } catch (Exception e) {
            // Errors are logged and swallowed, and the caller goes on to drop the table using
            // whatever came back.
            MJLogger.e(TAG, e);
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return account;
    }

    /**
     * 读取版本4表中的用户信息(仅用于数据库升级兼容)
     */
    @Nullable
    private UserInfo queryUserInfoWithExpiry(SQLiteDatabase db, String snsId, String nameTableName) {
        // Adds the membership columns ExpireTime, MemberLevel, IsVip, IsExpire and StartTime, plus
        // VipSign, on top of the base set. upgradeTableV2 picks this helper only when oldVersion
        // is exactly 4.
        UserInfo account = null;
        Cursor result = null;
        try {
            String string = "select * from " + nameTableName + " where SnsId=?";
            MJLogger.i(TAG, "query string " + string);
            result = db.rawQuery(string, new String[]{snsId});
            while (result.moveToNext()) {
                account = new UserInfo();
                account.sns_id = result.getString(result.getColumnIndexOrThrow("SnsId"));
                account.user_id = result.getString(result.getColumnIndexOrThrow("UserId"));
                account.sns_name = result.getString(result.getColumnIndexOrThrow("SnsName"));
                account.type = result.getString(result.getColumnIndexOrThrow("Type"));
                account.status = result.getString(result.getColumnIndexOrThrow("Status"));
                account.create_time = result.getString(result.getColumnIndexOrThrow("CreateTime"));
                account.face = result.getString(result.getColumnIndexOrThrow("FaceImageUrl"));
                account.nick = result.getString(result.getColumnIndexOrThrow("NickName"));
                account.background_url = result.getString(result.getColumnIndexOrThrow("BackgroundUrl"));
                account.email = result.getString(result.getColumnIndexOrThrow("Email"));
                account.mobile = result.getString(result.getColumnIndexOrThrow("Mobile"));
                account.sex = result.getString(result.getColumnIndexOrThrow("Sex"));
                account.birth = result.getString(result.getColumnIndexOrThrow("Birth"));
                account.sign = result.getString(result.getColumnIndexOrThrow("Sign"));
                account.city = result.getString(result.getColumnIndexOrThrow("CityName"));
                account.expire_time = result.getString(result.getColumnIndexOrThrow("ExpireTime"));
                account.member_level = result.getString(result.getColumnIndexOrThrow("MemberLevel"));
                account.is_vip = result.getString(result.getColumnIndexOrThrow("IsVip"));
                account.is_expire = result.getString(result.getColumnIndexOrThrow("IsExpire"));
                account.start_time = result.getString(result.getColumnIndexOrThrow("StartTime"));
                account.followed_count = result.getString(result.getColumnIndexOrThrow("FollowedCount"));
                account.following_count = result.getString(result.getColumnIndexOrThrow("FollowingCount"));
                account.vip_md5 = result.getString(result.getColumnIndexOrThrow("VipSign"));
            }

        } catch (Exception e) {
            // A failure here leaves upgradeTableV2 with null or a partial object; it still drops
            // and rebuilds the table.
            MJLogger.e(TAG, e);
        } finally {
            if (result != null) {
                result.close();
            }
        }


        return account;
    }

    /**
     * 读取版本5表中的用户信息,含 Remain_Day 字段(仅用于数据库升级兼容)
     */
    @Nullable
    private UserInfo queryUserInfoWithRemainDay(SQLiteDatabase db, String snsId, String nameTableName) {
        // Same as the version 4 reader plus Remain_Day, which stays a string. It is chosen only
        // for oldVersion 5.
        UserInfo account = null;
        Cursor result = null;
        try {
            String string = "select * from " + nameTableName + " where SnsId=?";
            MJLogger.i(TAG, "query string " + string);
            result = db.rawQuery(string, new String[]{snsId});
            while (result.moveToNext()) {
                account = new UserInfo();
                account.sns_id = result.getString(result.getColumnIndexOrThrow("SnsId"));
                account.user_id = result.getString(result.getColumnIndexOrThrow("UserId"));
                account.sns_name = result.getString(result.getColumnIndexOrThrow("SnsName"));
                account.type = result.getString(result.getColumnIndexOrThrow("Type"));
                account.status = result.getString(result.getColumnIndexOrThrow("Status"));
                account.create_time = result.getString(result.getColumnIndexOrThrow("CreateTime"));
                account.face = result.getString(result.getColumnIndexOrThrow("FaceImageUrl"));
                account.nick = result.getString(result.getColumnIndexOrThrow("NickName"));
                account.background_url = result.getString(result.getColumnIndexOrThrow("BackgroundUrl"));
                account.email = result.getString(result.getColumnIndexOrThrow("Email"));
                account.mobile = result.getString(result.getColumnIndexOrThrow("Mobile"));
                account.sex = result.getString(result.getColumnIndexOrThrow("Sex"));
                account.birth = result.getString(result.getColumnIndexOrThrow("Birth"));
                account.sign = result.getString(result.getColumnIndexOrThrow("Sign"));
                account.city = result.getString(result.getColumnIndexOrThrow("CityName"));
                account.expire_time = result.getString(result.getColumnIndexOrThrow("ExpireTime"));
                account.member_level = result.getString(result.getColumnIndexOrThrow("MemberLevel"));
                account.is_vip = result.getString(result.getColumnIndexOrThrow("IsVip"));
                account.is_expire = result.getString(result.getColumnIndexOrThrow("IsExpire"));
                account.start_time = result.getString(result.getColumnIndexOrThrow("StartTime"));
                account.remain_day = result.getString(result.getColumnIndexOrThrow("Remain_Day"));
                account.followed_count = result.getString(result.getColumnIndexOrThrow("FollowedCount"));
                account.following_count = result.getString(result.getColumnIndexOrThrow("FollowingCount"));
                account.vip_md5 = result.getString(result.getColumnIndexOrThrow("VipSign"));
            }

        } catch (Exception e) {
            // Swallowed like the other readers, so a missing Remain_Day column on an unexpected
            // layout costs the row but does not stop the upgrade.
            MJLogger.e(TAG, e);
        } finally {
            if (result != null) {
                result.close();
            }
        }


        return account;
    }

    /**
     * 读取版本6表中的用户信息,含官方用户字段(仅用于数据库升级兼容)
     */
    @Nullable
    private UserInfo queryUserInfoWithOfficial(SQLiteDatabase db, String snsId, String nameTableName) {
        // Adds OfficalType as an int and OfficalTitle as text to the version 5 set. It is chosen
        // only for oldVersion 6.
        UserInfo account = null;
        Cursor result = null;
        try {
            String string = "select * from " + nameTableName + " where SnsId=?";
            MJLogger.i(TAG, "query string " + string);
            result = db.rawQuery(string, new String[]{snsId});
            while (result.moveToNext()) {
                account = new UserInfo();
                account.sns_id = result.getString(result.getColumnIndexOrThrow("SnsId"));
                account.user_id = result.getString(result.getColumnIndexOrThrow("UserId"));
                account.sns_name = result.getString(result.getColumnIndexOrThrow("SnsName"));
                account.type = result.getString(result.getColumnIndexOrThrow("Type"));
                account.status = result.getString(result.getColumnIndexOrThrow("Status"));
                account.create_time = result.getString(result.getColumnIndexOrThrow("CreateTime"));
                account.face = result.getString(result.getColumnIndexOrThrow("FaceImageUrl"));
                account.nick = result.getString(result.getColumnIndexOrThrow("NickName"));
                account.background_url = result.getString(result.getColumnIndexOrThrow("BackgroundUrl"));
                account.email = result.getString(result.getColumnIndexOrThrow("Email"));
                account.mobile = result.getString(result.getColumnIndexOrThrow("Mobile"));
                account.sex = result.getString(result.getColumnIndexOrThrow("Sex"));
                account.birth = result.getString(result.getColumnIndexOrThrow("Birth"));
                account.sign = result.getString(result.getColumnIndexOrThrow("Sign"));
                account.city = result.getString(result.getColumnIndexOrThrow("CityName"));
                account.expire_time = result.getString(result.getColumnIndexOrThrow("ExpireTime"));
                account.member_level = result.getString(result.getColumnIndexOrThrow("MemberLevel"));
                account.is_vip = result.getString(result.getColumnIndexOrThrow("IsVip"));
                account.is_expire = result.getString(result.getColumnIndexOrThrow("IsExpire"));
                account.start_time = result.getString(result.getColumnIndexOrThrow("StartTime"));
                account.remain_day = result.getString(result.getColumnIndexOrThrow("Remain_Day"));
                account.offical_type = result.getInt(result.getColumnIndexOrThrow("OfficalType"));
                account.offical_title = result.getString(result.getColumnIndexOrThrow("OfficalTitle"));
                account.followed_count = result.getString(result.getColumnIndexOrThrow("FollowedCount"));
                account.following_count = result.getString(result.getColumnIndexOrThrow("FollowingCount"));
                account.vip_md5 = result.getString(result.getColumnIndexOrThrow("VipSign"));
            }

        } catch (Exception e) {
            // Errors are logged; the caller decides from a null result whether anything is written
            // back.
            MJLogger.e(TAG, e);
        } finally {
            if (result != null) {
                result.close();
            }
        }


        return account;
    }

    /**
     * 读取版本7表中的用户信息,星座信息存于 ConstelId/ConstelName 两列(仅用于数据库升级兼容)
     */
    @Nullable
    private UserInfo queryUserInfoWithConstelId(SQLiteDatabase db, String snsId, String nameTableName) {
        // In this layout the constellation is split across two plain columns rather than stored as
        // JSON. The helper rebuilds the Constel object from them, and later saves turn it into
        // JSON in the single Constel column. It is chosen for oldVersion 7.
        UserInfo account = null;
        Cursor result = null;
        try {
            String string = "select * from " + nameTableName + " where SnsId=?";
            MJLogger.i(TAG, "query string " + string);
            result = db.rawQuery(string, new String[]{snsId});
            while (result.moveToNext()) {
                account = new UserInfo();
                account.sns_id = result.getString(result.getColumnIndexOrThrow("SnsId"));
                account.user_id = result.getString(result.getColumnIndexOrThrow("UserId"));
                account.sns_name = result.getString(result.getColumnIndexOrThrow("SnsName"));
                account.type = result.getString(result.getColumnIndexOrThrow("Type"));
                account.status = result.getString(result.getColumnIndexOrThrow("Status"));
                account.create_time = result.getString(result.getColumnIndexOrThrow("CreateTime"));
                account.face = result.getString(result.getColumnIndexOrThrow("FaceImageUrl"));
                account.nick = result.getString(result.getColumnIndexOrThrow("NickName"));
                account.background_url = result.getString(result.getColumnIndexOrThrow("BackgroundUrl"));
                account.email = result.getString(result.getColumnIndexOrThrow("Email"));
                account.mobile = result.getString(result.getColumnIndexOrThrow("Mobile"));
                account.sex = result.getString(result.getColumnIndexOrThrow("Sex"));
                account.birth = result.getString(result.getColumnIndexOrThrow("Birth"));
                // The Constel object is created before either column is read, so if only
                // ConstelName is missing, the returned object still carries the id.
                account.constel = new UserInfo.Constel();
                account.constel.id = result.getInt(result.getColumnIndexOrThrow("ConstelId"));
                account.constel.name = result.getString(result.getColumnIndexOrThrow("ConstelName"));
                account.sign = result.getString(result.getColumnIndexOrThrow("Sign"));
                account.city = result.getString(result.getColumnIndexOrThrow("CityName"));
                account.expire_time = result.getString(result.getColumnIndexOrThrow("ExpireTime"));
                account.member_level = result.getString(result.getColumnIndexOrThrow("MemberLevel"));
                account.is_vip = result.getString(result.getColumnIndexOrThrow("IsVip"));
                account.is_expire = result.getString(result.getColumnIndexOrThrow("IsExpire"));
                account.start_time = result.getString(result.getColumnIndexOrThrow("StartTime"));
                account.remain_day = result.getString(result.getColumnIndexOrThrow("Remain_Day"));
                account.offical_type = result.getInt(result.getColumnIndexOrThrow("OfficalType"));
                account.offical_title = result.getString(result.getColumnIndexOrThrow("OfficalTitle"));
                account.followed_count = result.getString(result.getColumnIndexOrThrow("FollowedCount"));
                account.following_count = result.getString(result.getColumnIndexOrThrow("FollowingCount"));
                account.vip_md5 = result.getString(result.getColumnIndexOrThrow("VipSign"));
            }

        } catch (Exception e) {
            // As in the other readers, a missing column ends the loop early but still returns what
            // was filled.
            MJLogger.e(TAG, e);
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return account;
    }

    /**
     * 读取版本8表中的用户信息,含社交账号字段(仅用于数据库升级兼容)
     */
    @Nullable
    private UserInfo queryUserInfoWithSocial(SQLiteDatabase db, String snsId, String nameTableName) {
        // Extends the version 7 reader with the Wechat, QQ and Sina JSON columns and Pwd_Status.
        // It is used only for oldVersion 8.
        UserInfo account = null;
        Cursor result = null;
        Gson gson;
        try {
            String string = "select * from " + nameTableName + " where SnsId=?";
            MJLogger.i(TAG, "query string " + string);
            result = db.rawQuery(string, new String[]{snsId});
            // The Gson instance is only needed from this layout onward, because the social columns
            // are stored as JSON.
            gson = new Gson();
            while (result.moveToNext()) {
                account = new UserInfo();
                account.sns_id = result.getString(result.getColumnIndexOrThrow("SnsId"));
                account.user_id = result.getString(result.getColumnIndexOrThrow("UserId"));
                account.sns_name = result.getString(result.getColumnIndexOrThrow("SnsName"));
                account.type = result.getString(result.getColumnIndexOrThrow("Type"));
                account.status = result.getString(result.getColumnIndexOrThrow("Status"));
                account.create_time = result.getString(result.getColumnIndexOrThrow("CreateTime"));
                account.face = result.getString(result.getColumnIndexOrThrow("FaceImageUrl"));
                account.nick = result.getString(result.getColumnIndexOrThrow("NickName"));
                account.background_url = result.getString(result.getColumnIndexOrThrow("BackgroundUrl"));
                account.email = result.getString(result.getColumnIndexOrThrow("Email"));
                account.mobile = result.getString(result.getColumnIndexOrThrow("Mobile"));
                account.sex = result.getString(result.getColumnIndexOrThrow("Sex"));
                account.birth = result.getString(result.getColumnIndexOrThrow("Birth"));
                account.constel = new UserInfo.Constel();
                account.constel.id = result.getInt(result.getColumnIndexOrThrow("ConstelId"));
                account.constel.name = result.getString(result.getColumnIndexOrThrow("ConstelName"));
                account.sign = result.getString(result.getColumnIndexOrThrow("Sign"));
                account.city = result.getString(result.getColumnIndexOrThrow("CityName"));
                account.expire_time = result.getString(result.getColumnIndexOrThrow("ExpireTime"));
                account.member_level = result.getString(result.getColumnIndexOrThrow("MemberLevel"));
                account.is_vip = result.getString(result.getColumnIndexOrThrow("IsVip"));
                account.is_expire = result.getString(result.getColumnIndexOrThrow("IsExpire"));
                account.start_time = result.getString(result.getColumnIndexOrThrow("StartTime"));
                account.remain_day = result.getString(result.getColumnIndexOrThrow("Remain_Day"));
                account.offical_type = result.getInt(result.getColumnIndexOrThrow("OfficalType"));
                account.offical_title = result.getString(result.getColumnIndexOrThrow("OfficalTitle"));

                String json = result.getString(result.getColumnIndexOrThrow("Wechat"));
                account.wechat = gson.fromJson(json, UserInfo.SocialBean.class);

                json = result.getString(result.getColumnIndexOrThrow("QQ"));
                account.qq = gson.fromJson(json, UserInfo.SocialBean.class);

                json = result.getString(result.getColumnIndexOrThrow("Sina"));
                account.sina = gson.fromJson(json, UserInfo.SocialBean.class);

                account.pwd_status = result.getInt(result.getColumnIndexOrThrow("Pwd_Status"));

                account.followed_count = result.getString(result.getColumnIndexOrThrow("FollowedCount"));
                account.following_count = result.getString(result.getColumnIndexOrThrow("FollowingCount"));
                account.vip_md5 = result.getString(result.getColumnIndexOrThrow("VipSign"));
            }

        } catch (Exception e) {
            // A JSON parse error in any social column lands here, after the fields read before it
            // have been set.
            MJLogger.e(TAG, e);
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return account;
    }

    /**
     * 读取版本9表中的用户信息,含 GRADE/STAR/INKRITY/INK_SHELL 字段(仅用于数据库升级兼容)
     */
    @Nullable
    private UserInfo queryUserInfoWithSocialAndGrade(SQLiteDatabase db, String snsId, String nameTableName) {
        // Adds IsPurchase, AttachTime and MaxExpirationDays, plus the GRADE, STAR, INKRITY and
        // INK_SHELL integers, to the version 8 set. It is used only for oldVersion 9.
        UserInfo account = null;
        Cursor result = null;
        Gson gson;
        try {
            String string = "select * from " + nameTableName + " where SnsId=?";
            MJLogger.i(TAG, "query string " + string);
            result = db.rawQuery(string, new String[]{snsId});
            gson = new Gson();

            while (result.moveToNext()) {
                account = new UserInfo();
                account.sns_id = result.getString(result.getColumnIndexOrThrow("SnsId"));
                account.user_id = result.getString(result.getColumnIndexOrThrow("UserId"));
                account.sns_name = result.getString(result.getColumnIndexOrThrow("SnsName"));
                account.type = result.getString(result.getColumnIndexOrThrow("Type"));
                account.status = result.getString(result.getColumnIndexOrThrow("Status"));
                account.create_time = result.getString(result.getColumnIndexOrThrow("CreateTime"));
                account.face = result.getString(result.getColumnIndexOrThrow("FaceImageUrl"));
                account.nick = result.getString(result.getColumnIndexOrThrow("NickName"));
                account.background_url = result.getString(result.getColumnIndexOrThrow("BackgroundUrl"));
                account.email = result.getString(result.getColumnIndexOrThrow("Email"));
                account.mobile = result.getString(result.getColumnIndexOrThrow("Mobile"));
                account.sex = result.getString(result.getColumnIndexOrThrow("Sex"));
                account.birth = result.getString(result.getColumnIndexOrThrow("Birth"));
                account.constel = new UserInfo.Constel();
                account.constel.id = result.getInt(result.getColumnIndexOrThrow("ConstelId"));
                account.constel.name = result.getString(result.getColumnIndexOrThrow("ConstelName"));
                account.sign = result.getString(result.getColumnIndexOrThrow("Sign"));
                account.city = result.getString(result.getColumnIndexOrThrow("CityName"));
                account.expire_time = result.getString(result.getColumnIndexOrThrow("ExpireTime"));
                account.member_level = result.getString(result.getColumnIndexOrThrow("MemberLevel"));
                account.is_vip = result.getString(result.getColumnIndexOrThrow("IsVip"));
                account.is_expire = result.getString(result.getColumnIndexOrThrow("IsExpire"));
                account.start_time = result.getString(result.getColumnIndexOrThrow("StartTime"));
                account.remain_day = result.getString(result.getColumnIndexOrThrow("Remain_Day"));
                // The same 1-or-0 convention as in queryFullUserInfo applies: anything non-zero
                // becomes true.
                account.is_purchase = result.getInt(result.getColumnIndexOrThrow("IsPurchase")) != 0;
                account.attach_time = result.getLong(result.getColumnIndexOrThrow("AttachTime"));
                account.max_expiration_days = result.getLong(result.getColumnIndexOrThrow("MaxExpirationDays"));
                account.offical_type = result.getInt(result.getColumnIndexOrThrow("OfficalType"));
                account.offical_title = result.getString(result.getColumnIndexOrThrow("OfficalTitle"));

                String json = result.getString(result.getColumnIndexOrThrow("Wechat"));
                account.wechat = gson.fromJson(json, UserInfo.SocialBean.class);

                json = result.getString(result.getColumnIndexOrThrow("QQ"));
                account.qq = gson.fromJson(json, UserInfo.SocialBean.class);

                json = result.getString(result.getColumnIndexOrThrow("Sina"));
                account.sina = gson.fromJson(json, UserInfo.SocialBean.class);

                account.pwd_status = result.getInt(result.getColumnIndexOrThrow("Pwd_Status"));
                account.grade = result.getInt(result.getColumnIndexOrThrow("GRADE"));
                account.star = result.getInt(result.getColumnIndexOrThrow("STAR"));
                account.inkrity = result.getInt(result.getColumnIndexOrThrow("INKRITY"));
                account.ink_shell = result.getInt(result.getColumnIndexOrThrow("INK_SHELL"));
                account.followed_count = result.getString(result.getColumnIndexOrThrow("FollowedCount"));
                account.following_count = result.getString(result.getColumnIndexOrThrow("FollowingCount"));
                account.vip_md5 = result.getString(result.getColumnIndexOrThrow("VipSign"));
            }

        } catch (Exception e) {
            // Errors are logged and the possibly partial result is returned to upgradeTableV2.
            MJLogger.e(TAG, e);
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return account;
    }

    /**
     * 读取版本10表中的用户信息,含 MemberType 字段(仅用于数据库升级兼容)
     */
    @Nullable
    private UserInfo queryUserInfoWithMemberType(SQLiteDatabase db, String snsId, String nameTableName) {
        // The widest of the old-layout readers: the version 9 set plus MemberType. It still reads
        // the constellation from ConstelId and ConstelName. upgradeTableV2 reaches it through its
        // final else branch, which onUpgrade only enters with the value 10.
        UserInfo account = null;
        Cursor result = null;
        Gson gson;
        try {
            String string = "select * from " + nameTableName + " where SnsId=?";
            MJLogger.i(TAG, "query string " + string);
            result = db.rawQuery(string, new String[]{snsId});
            gson = new Gson();

            while (result.moveToNext()) {
                account = new UserInfo();
                account.sns_id = result.getString(result.getColumnIndexOrThrow("SnsId"));
                account.user_id = result.getString(result.getColumnIndexOrThrow("UserId"));
                account.sns_name = result.getString(result.getColumnIndexOrThrow("SnsName"));
                account.type = result.getString(result.getColumnIndexOrThrow("Type"));
                account.status = result.getString(result.getColumnIndexOrThrow("Status"));
                account.create_time = result.getString(result.getColumnIndexOrThrow("CreateTime"));
                account.face = result.getString(result.getColumnIndexOrThrow("FaceImageUrl"));
                account.nick = result.getString(result.getColumnIndexOrThrow("NickName"));
                account.background_url = result.getString(result.getColumnIndexOrThrow("BackgroundUrl"));
                account.email = result.getString(result.getColumnIndexOrThrow("Email"));
                account.mobile = result.getString(result.getColumnIndexOrThrow("Mobile"));
                account.sex = result.getString(result.getColumnIndexOrThrow("Sex"));
                account.birth = result.getString(result.getColumnIndexOrThrow("Birth"));
                account.constel = new UserInfo.Constel();
                account.constel.id = result.getInt(result.getColumnIndexOrThrow("ConstelId"));
                account.constel.name = result.getString(result.getColumnIndexOrThrow("ConstelName"));
                account.sign = result.getString(result.getColumnIndexOrThrow("Sign"));
                account.city = result.getString(result.getColumnIndexOrThrow("CityName"));
                account.expire_time = result.getString(result.getColumnIndexOrThrow("ExpireTime"));
                account.member_level = result.getString(result.getColumnIndexOrThrow("MemberLevel"));
                account.is_vip = result.getString(result.getColumnIndexOrThrow("IsVip"));
                account.is_expire = result.getString(result.getColumnIndexOrThrow("IsExpire"));
                account.start_time = result.getString(result.getColumnIndexOrThrow("StartTime"));
                account.remain_day = result.getString(result.getColumnIndexOrThrow("Remain_Day"));
                account.is_purchase = result.getInt(result.getColumnIndexOrThrow("IsPurchase")) != 0;
                account.attach_time = result.getLong(result.getColumnIndexOrThrow("AttachTime"));
                account.max_expiration_days = result.getLong(result.getColumnIndexOrThrow("MaxExpirationDays"));
                account.offical_type = result.getInt(result.getColumnIndexOrThrow("OfficalType"));
                account.offical_title = result.getString(result.getColumnIndexOrThrow("OfficalTitle"));

                String json = result.getString(result.getColumnIndexOrThrow("Wechat"));
                account.wechat = gson.fromJson(json, UserInfo.SocialBean.class);

                json = result.getString(result.getColumnIndexOrThrow("QQ"));
                account.qq = gson.fromJson(json, UserInfo.SocialBean.class);

                json = result.getString(result.getColumnIndexOrThrow("Sina"));
                account.sina = gson.fromJson(json, UserInfo.SocialBean.class);

                account.pwd_status = result.getInt(result.getColumnIndexOrThrow("Pwd_Status"));
                account.grade = result.getInt(result.getColumnIndexOrThrow("GRADE"));
                account.star = result.getInt(result.getColumnIndexOrThrow("STAR"));
                account.inkrity = result.getInt(result.getColumnIndexOrThrow("INKRITY"));
                account.ink_shell = result.getInt(result.getColumnIndexOrThrow("INK_SHELL"));
                account.followed_count = result.getString(result.getColumnIndexOrThrow("FollowedCount"));
                account.following_count = result.getString(result.getColumnIndexOrThrow("FollowingCount"));
                account.vip_md5 = result.getString(result.getColumnIndexOrThrow("VipSign"));
                // MemberType is declared varchar(10) and read with getInt, so a stored number
                // comes back as an int.
                account.member_type = result.getInt(result.getColumnIndexOrThrow("MemberType"));
            }

        } catch (Exception e) {
            // A failure here still lets upgradeTableV2 rebuild the table, possibly empty.
            MJLogger.e(TAG, e);
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return account;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the current layout: an autoincrement id plus 40 data columns, in the same order
        // as the insert statements below. Any column added here has to be added to both save
        // methods and to queryFullUserInfo, or the rebuilt row will lack it.
        MJLogger.d(TAG, "数据库 onCreate ");
        StringBuilder builder = new StringBuilder();
        // IF NOT EXISTS turns this into a no-op when the table is still there. Every upgrade path
        // therefore drops UserInfo first; without the drop, the old column set would survive.
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append("UserInfo");
        builder.append("(");
        // The id is generated by SQLite and is left out of both insert column lists.
        builder.append("id integer PRIMARY KEY AUTOINCREMENT NOT NULL,");
        builder.append("SnsId varchar(40),");
        builder.append("UserId varchar(40),");
        builder.append("SnsName varchar(200),");
        builder.append("Type varchar(80),");
        builder.append("Status varchar(80),");
        builder.append("CreateTime varchar(20),");
        builder.append("FaceImageUrl varchar(200),");
        builder.append("NickName varchar(160), ");
        builder.append("BackgroundUrl varchar(200),");
        builder.append("Email varchar(160),");
        builder.append("Mobile varchar(160),");
        builder.append("Sex varchar(40),");
        builder.append("Birth varchar(160),");
        // Sized to hold the JSON form of a Constel object rather than separate id and name
        // columns.
        builder.append("Constel varchar(1200), ");
        builder.append("Sign varchar(160),");
        builder.append("CityName varchar(160),");
        builder.append("ExpireTime varchar(40),");
        builder.append("MemberLevel varchar(40), ");
        builder.append("IsVip varchar(40),");
        builder.append("IsExpire varchar(40),");
        builder.append("StartTime varchar(40), ");
        builder.append("Remain_Day varchar(40), ");
        builder.append("IsPurchase integer,");
        builder.append("AttachTime varchar(40),");
        builder.append("MaxExpirationDays varchar(40),");
        // Declared as text although written and read as an int. SQLite stores the bound number as
        // text under this affinity, and getInt converts it back.
        builder.append("MemberType varchar(10),"); // vip类型
        builder.append("OfficalType varchar(10),");
        builder.append("OfficalTitle varchar(160),");
        builder.append("Wechat varchar(1200),");
        builder.append("QQ varchar(1200),");
        builder.append("Sina varchar(1200),");
        builder.append("Pwd_Status varchar(10),"); //是否设置过登录密码(0/1)
        builder.append("GRADE integer,"); //用户经验
        builder.append("STAR integer,"); //等级边框
        builder.append("INKRITY integer,"); //墨水币
        builder.append("INK_SHELL integer,"); //墨壳
        builder.append("FollowedCount varchar(40),"); //关注数量
        builder.append("FollowingCount varchar(40),"); //粉丝数量
        builder.append("VipSign varchar(40),"); //Vip标志
        builder.append("IsFreeAd varchar(10)"); //Vip广告消除标志
        builder.append(")");
        // Runs as one statement; if it throws, the exception leaves onCreate, since nothing here
        // catches it.
        db.execSQL(builder.toString());
        MJLogger.d(TAG, "数据库新建成功 ");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Whenever SQLiteOpenHelper calls this, oldVersion is above newVersion, so the guard
        // always holds. A downgrade keeps no data: the table is dropped and recreated empty.
        if (oldVersion > newVersion) {
            MJLogger.i(TAG, "onDowngrade: -------------------------");
            try {
                // The drop must come first because onCreate uses IF NOT EXISTS and would otherwise
                // keep the newer layout.
                db.execSQL("DROP TABLE IF EXISTS UserInfo");

                onCreate(db);
            } catch (Exception e) {
                // A failure is logged and swallowed, so the helper still records the lower version
                // even if the table was not rebuilt.
                MJLogger.e(TAG, e);
            }
        }
    }

    /**
     * 从版本1升级：目标版本为12时迁移旧库的登录状态与用户数据，失败时有限次重试；否则直接重建表
     */
    private void upgradeTableV1(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a target of 12 migrates data from the older store. For any other target the else
        // branch rebuilds an empty table, and the walk in onUpgrade then goes on to version 2 over
        // it.
        if (newVersion == 12) {
            MJLogger.i(TAG, "updateTabeV1: -----------------------");

            // Both preference objects are created here and shared by the first attempt. Each retry
            // creates its own pair when it re-enters the method.
            DefaultPrefer userDefaultPrefer = new DefaultPrefer();
            ProcessPrefer processPrefer = new ProcessPrefer();
            // The flag is set before the attempt and again on every retry, so it is true even when
            // the migration fails or no old user is found.
            userDefaultPrefer.setHasExecuteUserDbUpdate(true);
            try {
                // Once retries have taken retryCount to 0, a re-entry does nothing but set the
                // flag, which ends the recursion.
                if (retryCount > 0) {

                    // The session id comes from the older store through the Context, not from db.
                    // An empty or null session only means no logged-in user to carry over; the
                    // profile is still copied.
                    String session = SnsUserInfoSqliteManager.getSessionID(context);
                    if (!TextUtils.isEmpty(session)) {
                        processPrefer.setSessionId(session);
                        MJLogger.i(TAG, "兼容登陆状态成功");
                    } else {
                        MJLogger.i(TAG, "5.0 未 登陆 ");
                    }
                    SnsUserInfoSqliteManager manager = new SnsUserInfoSqliteManager();
                    // Reads the older store's user record from the database being upgraded. A null
                    // result leaves UserInfo untouched and is only logged.
                    SnsUserInfo snsUserInfo = manager.getSnsUserInfo(db);
                    if (snsUserInfo != null) {
                        MJLogger.d(TAG, "旧版本用户数据 " + snsUserInfo.toString());
                        // Storing the SnsId here is what lets upgradeTableV2 and upgradeTableV3,
                        // which run later in the same onUpgrade walk, find this user's row by
                        // ProcessPrefer.getSnsId.
                        processPrefer.setSnsId(snsUserInfo.snsId);
                        // Drop and rebuild come before the write so the row lands in the current
                        // 40-column layout.
                        db.execSQL("DROP TABLE IF EXISTS UserInfo");
                        onCreate(db);// 重新建表
                        // saveUserInfoForFillBit logs and swallows its own insert errors. So only
                        // failures in reading, dropping or rebuilding reach the catch below and
                        // trigger a retry.
                        saveUserInfoForFillBit(db, snsUserInfo.warpUserInfoForDB()); // 数据写入
                        MJLogger.d(TAG, "移植成功 ");
                    } else {
                        // No old user means the existing table is left as it was. The later steps
                        // then query it with whatever SnsId ProcessPrefer already holds.
                        MJLogger.e(TAG, "getSnsUserInfo fail 查询本地数据失败");
                    }
                } // end if retryCount
            } catch (Exception e) {
                // The count is decremented before retrying this step. With a start value of 3,
                // at most three nested retries run this version 1 step again.
                retryCount--;
                // The retry runs before the error is logged, so on repeated failure the logs
                // appear innermost first.
                upgradeTableV1(db, oldVersion, newVersion);
                MJLogger.e(TAG, e);
                MJLogger.d(TAG, "写入数据失败 重新操作");
            }
        } else {
            // For targets other than 12 the current data is discarded without being read.
            MJLogger.e(TAG, "是其他版本号 now delete db ");
            db.execSQL("DROP TABLE IF EXISTS UserInfo");
            onCreate(db);// 重新建表
        }

    }

    /**
     * 从版本2~10升级：按旧版本的表结构读取用户信息，重建表后写回
     */
    private void upgradeTableV2(SQLiteDatabase db, int oldVersion) {
        // Handles layouts 2 to 10 in one pass. It reads the row with the reader matching
        // oldVersion, rebuilds the table in the current layout, and writes the row back
        // unencrypted. onUpgrade then runs upgradeTableV3 on the result.
        MJLogger.i(TAG, "updateTabeV2: -------------------------");
        try {
            UserInfo account;
            // The lookup key is whatever ProcessPrefer holds, which upgradeTableV1 may have just
            // set during this same walk.
            String snsId = new ProcessPrefer().getSnsId();
            // Each branch matches a schema layout. For example, oldVersion 3 uses the base reader,
            // oldVersion 7 the split-constellation reader and 9 the grade reader. Picking a reader
            // newer than the layout on disk would hit a missing column and return a partial row.
            if (oldVersion < 4) {
                account = queryBaseUserInfo(db, snsId, "UserInfo");
            } else if (oldVersion == 4) {
                account = queryUserInfoWithExpiry(db, snsId, "UserInfo");
            } else if (oldVersion == 5) {
                account = queryUserInfoWithRemainDay(db, snsId, "UserInfo");
            } else if (oldVersion == 6) {
                account = queryUserInfoWithOfficial(db, snsId, "UserInfo");
            } else if (oldVersion == 7) {
                account = queryUserInfoWithConstelId(db, snsId, "UserInfo");
            } else if (oldVersion == 8) {
                account = queryUserInfoWithSocial(db, snsId, "UserInfo");
            } else if (oldVersion == 9) {
                account = queryUserInfoWithSocialAndGrade(db, snsId, "UserInfo");
            } else {
                // Only 10 reaches this branch from onUpgrade, since cases 2 to 9 are matched
                // above.
                account = queryUserInfoWithMemberType(db, snsId, "UserInfo");
            }
            // The row is already held in memory, so dropping the old table loses nothing that was
            // read. Columns the chosen reader skipped are not carried over.
            db.execSQL("DROP TABLE IF EXISTS UserInfo");
            onCreate(db);// 重新建表
            // With no row found, or nothing returned after an error, the table is left rebuilt and
            // empty.
            if (account != null) {
                MJLogger.i(TAG, "updateTabeV2: UserInfo:" + account.toString());
                saveUserInfoForFillBit(db, account);
            }
        } catch (Exception e) {
            // An exception after the drop but before onCreate completes would leave no UserInfo
            // table at this point; the next step's query then fails and is logged.
            MJLogger.e(TAG, e);
        }

    }

    /**
     * 从版本11升级：读取全部字段，重建表后以加密方式写回
     */
    private void upgradeTableV3(SQLiteDatabase db) {
        // Moves a version 11 table to the current layout. The row is read with every column, the
        // table rebuilt, and the row written back with personal text fields encrypted.
        MJLogger.i(TAG, "updateTabeV3: -------------------------");
        try {
            // The row is read by the SnsId from ProcessPrefer; a missing match gives null and an
            // empty rebuilt table.
            UserInfo account = queryFullUserInfo(db, new ProcessPrefer().getSnsId(), "UserInfo");
            db.execSQL("DROP TABLE IF EXISTS UserInfo");
            onCreate(db);// 重新建表
            if (account != null) {
                MJLogger.i(TAG, "updateTabeV3: UserInfo:" + account.toString());
                // This is the only path that writes encrypted values, and it is the last step of
                // every upgrade walk that reaches version 11.
                saveUserInfoForv12(db, account);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called by SQLiteOpenHelper inside a transaction. Because each step catches its own
        // errors, the transaction still completes and the new version is recorded even if a step
        // failed.
        MJLogger.i(TAG, "onUpgrade: " + oldVersion + ":" + newVersion);
        // The bound includes newVersion, and each i names the layout being upgraded from. For
        // example, with oldVersion 5 and newVersion 12: i=5 runs upgradeTableV2(db, 5), i is set
        // to 10, the increment makes it 11 so upgradeTableV3 runs, and i=12 matches no case. With
        // oldVersion 1, upgradeTableV1 runs first, then i=2 sends the value 2 to upgradeTableV2.
        for (int i = oldVersion; i <= newVersion; i++) {
            switch (i) {
                case 1:
                    upgradeTableV1(db, oldVersion, newVersion);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    // i is oldVersion here, or 2 when the walk began at version 1, so the reader
                    // picked matches the layout on disk at that point.
                    upgradeTableV2(db, i);
                    // 版本2~10只需迁移一次，跳到版本11继续
                    i = 10;
                    break;
                // Also reached after the jump from the version 2 to 10 branch, so the version 11
                // step runs on every walk that spans it.
                case 11:
                    upgradeTableV3(db);
                    break;
            }
        }
    }

    /**
     * Inserts one row with values as given, except that Constel and the three social beans are
     * turned into JSON. Gson writes a null object as the text null, which queryFullUserInfo's
     * fromJson reads back as null. Despite the throws clause, every exception is caught inside.
     */
    public void saveUserInfoForFillBit(SQLiteDatabase db, UserInfo accountInfo) throws Exception {

        // One Gson instance serializes all four object-valued fields of this row.
        Gson gson = new Gson();
        try {

            StringBuilder builder = new StringBuilder();
            builder.append("insert into ");
            builder.append("UserInfo").append(" (");
            builder.append("SnsId").append(", ");
            builder.append("UserId").append(", ");
            builder.append("SnsName").append(", ");
            builder.append("Type").append(", ");
            builder.append("Status").append(", ");
            builder.append("CreateTime").append(", ");
            builder.append("FaceImageUrl").append(", ");
            builder.append("NickName").append(", ");
            builder.append("BackgroundUrl").append(", ");
            builder.append("Email").append(", ");
            builder.append("Mobile").append(", ");
            builder.append("Sex").append(", ");
            builder.append("Birth").append(", ");
            builder.append("Constel").append(", ");
            builder.append("Sign").append(", ");
            builder.append("CityName").append(", ");
            builder.append("ExpireTime").append(", ");
            builder.append("MemberLevel").append(", ");
            builder.append("IsVip").append(", ");
            builder.append("IsExpire").append(", ");
            builder.append("StartTime").append(", ");
            builder.append("Remain_Day").append(", ");
            builder.append("IsPurchase").append(", ");
            builder.append("AttachTime").append(", ");
            builder.append("MaxExpirationDays").append(", ");
            builder.append("MemberType").append(", ");
            builder.append("OfficalType").append(", ");
            builder.append("OfficalTitle").append(", ");
            builder.append("Wechat").append(", ");
            builder.append("QQ").append(", ");
            builder.append("Sina").append(", ");
            builder.append("Pwd_Status").append(", ");
            builder.append("GRADE").append(", ");
            builder.append("STAR").append(", ");
            builder.append("INKRITY").append(", ");
            builder.append("INK_SHELL").append(", ");
            builder.append("FollowedCount").append(", ");
            builder.append("FollowingCount").append(", ");
            builder.append("VipSign").append(", ");
            builder.append("IsFreeAd");
            // The column list and the bind array each have 40 entries in the same order. A column
            // added to one must be added to the other, and to the placeholder list, at the same
            // position.
            builder.append(" ) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            MJLogger.i(TAG, "insert " + builder.toString());
            // is_purchase is bound as a boolean and stored as 1 or 0. The remaining ints and longs
            // are bound as numbers and kept as text in varchar columns.
            db.execSQL(builder.toString(), new Object[]{accountInfo.sns_id,
                    accountInfo.user_id,
                    accountInfo.sns_name,
                    accountInfo.type,
                    accountInfo.status,
                    accountInfo.create_time,
                    accountInfo.face,
                    accountInfo.nick,
                    accountInfo.background_url,
                    accountInfo.email,
                    accountInfo.mobile,
                    accountInfo.sex,
                    accountInfo.birth,
                    gson.toJson(accountInfo.constel),
                    accountInfo.sign,
                    accountInfo.city,
                    accountInfo.expire_time,
                    accountInfo.member_level,
                    accountInfo.is_vip,
                    accountInfo.is_expire,
                    accountInfo.start_time,
                    accountInfo.remain_day,
                    accountInfo.is_purchase,
                    accountInfo.attach_time,
                    accountInfo.max_expiration_days,
                    accountInfo.member_type,
                    accountInfo.offical_type,
                    accountInfo.offical_title,
                    gson.toJson(accountInfo.wechat),
                    gson.toJson(accountInfo.qq),
                    gson.toJson(accountInfo.sina),
                    accountInfo.pwd_status,
                    accountInfo.grade,
                    accountInfo.star,
                    accountInfo.inkrity,
                    accountInfo.ink_shell,
                    accountInfo.followed_count,
                    accountInfo.following_count,
                    accountInfo.vip_md5,
                    accountInfo.is_adver_free});
            // Logged only when execSQL returns without throwing.
            MJLogger.i(TAG, "save user info successfully");

        } catch (Exception e) {
            // Insert errors stop here, so upgradeTableV1's retry and the other callers never learn
            // that the row was not written.
            MJLogger.e(TAG, e);
        }


    }

    /**
     * Writes the same 40 columns in the same order as saveUserInfoForFillBit, but passes personal
     * text fields through AccountUtils.encryptField first. Like that method, it catches every
     * exception itself despite its throws clause.
     */
    public void saveUserInfoForv12(SQLiteDatabase db, UserInfo accountInfo) throws Exception {

        Gson gson = new Gson();
        try {

            StringBuilder builder = new StringBuilder();
            builder.append("insert into ");
            builder.append("UserInfo").append(" (");
            builder.append("SnsId").append(", ");
            builder.append("UserId").append(", ");
            builder.append("SnsName").append(", ");
            builder.append("Type").append(", ");
            builder.append("Status").append(", ");
            builder.append("CreateTime").append(", ");
            builder.append("FaceImageUrl").append(", ");
            builder.append("NickName").append(", ");
            builder.append("BackgroundUrl").append(", ");
            builder.append("Email").append(", ");
            builder.append("Mobile").append(", ");
            builder.append("Sex").append(", ");
            builder.append("Birth").append(", ");
            builder.append("Constel").append(", ");
            builder.append("Sign").append(", ");
            builder.append("CityName").append(", ");
            builder.append("ExpireTime").append(", ");
            builder.append("MemberLevel").append(", ");
            builder.append("IsVip").append(", ");
            builder.append("IsExpire").append(", ");
            builder.append("StartTime").append(", ");
            builder.append("Remain_Day").append(", ");
            builder.append("IsPurchase").append(", ");
            builder.append("AttachTime").append(", ");
            builder.append("MaxExpirationDays").append(", ");
            builder.append("MemberType").append(", ");
            builder.append("OfficalType").append(", ");
            builder.append("OfficalTitle").append(", ");
            builder.append("Wechat").append(", ");
            builder.append("QQ").append(", ");
            builder.append("Sina").append(", ");
            builder.append("Pwd_Status").append(", ");
            builder.append("GRADE").append(", ");
            builder.append("STAR").append(", ");
            builder.append("INKRITY").append(", ");
            builder.append("INK_SHELL").append(", ");
            builder.append("FollowedCount").append(", ");
            builder.append("FollowingCount").append(", ");
            builder.append("VipSign").append(", ");
            builder.append("IsFreeAd");
            builder.append(" ) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            MJLogger.i(TAG, "insert " + builder.toString());
            // SnsId and UserId stay plain, which the SnsId=? lookups depend on. Encrypted are
            // SnsName, Type, Status, NickName, Email, Mobile, Sex, Birth, Sign, CityName,
            // OfficalTitle and the JSON of Constel, Wechat, QQ and Sina. Times, membership values,
            // counts, VipSign and IsFreeAd are stored unchanged.
            db.execSQL(builder.toString(), new Object[]{accountInfo.sns_id,
                    accountInfo.user_id,
                    AccountUtils.encryptField(accountInfo.sns_name),
                    AccountUtils.encryptField(accountInfo.type),
                    AccountUtils.encryptField(accountInfo.status),
                    accountInfo.create_time,
                    accountInfo.face,
                    AccountUtils.encryptField(accountInfo.nick),
                    accountInfo.background_url,
                    AccountUtils.encryptField(accountInfo.email),
                    AccountUtils.encryptField(accountInfo.mobile),
                    AccountUtils.encryptField(accountInfo.sex),
                    AccountUtils.encryptField(accountInfo.birth),
                    AccountUtils.encryptField(gson.toJson(accountInfo.constel)),
                    AccountUtils.encryptField(accountInfo.sign),
                    AccountUtils.encryptField(accountInfo.city),
                    accountInfo.expire_time,
                    accountInfo.member_level,
                    accountInfo.is_vip,
                    accountInfo.is_expire,
                    accountInfo.start_time,
                    accountInfo.remain_day,
                    accountInfo.is_purchase,
                    accountInfo.attach_time,
                    accountInfo.max_expiration_days,
                    accountInfo.member_type,
                    accountInfo.offical_type,
                    AccountUtils.encryptField(accountInfo.offical_title),
                    AccountUtils.encryptField(gson.toJson(accountInfo.wechat)),
                    AccountUtils.encryptField(gson.toJson(accountInfo.qq)),
                    AccountUtils.encryptField(gson.toJson(accountInfo.sina)),
                    accountInfo.pwd_status,
                    accountInfo.grade,
                    accountInfo.star,
                    accountInfo.inkrity,
                    accountInfo.ink_shell,
                    accountInfo.followed_count,
                    accountInfo.following_count,
                    accountInfo.vip_md5,
                    accountInfo.is_adver_free});
            MJLogger.i(TAG, "save user info successfully");

        } catch (Exception e) {
            // As in the plain variant, a failed insert is only logged, so upgradeTableV3 leaves
            // the rebuilt table empty without signalling an error.
            MJLogger.e(TAG, e);
        }


    }

}

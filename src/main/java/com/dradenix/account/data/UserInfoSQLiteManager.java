/*
 * Stores one signed-in user's profile as a row in the SQLite table UserInfo, keyed by SnsId,
 * behind a process-wide singleton. Writes go through toContentValues or updateColumnBySnsId, and
 * read-back goes through getUserInfoBySnsId, so the columns passed through
 * AccountUtils.encryptField on write are exactly the ones passed through decryptField on read.
 * Every database method opens the helper's database, runs inside a transaction and then ends the
 * transaction and closes the database. saveUserInfo and getUserInfoBySnsId also keep ProcessPrefer
 * flags for VIP and ad-free state and the NEED_DELETE marker in step with the stored row.
 * saveUserInfo additionally posts login and logout events on Bus.
 */
package com.dradenix.account.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.bus.Bus;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;

/**
 * All public database methods are synchronized on the single instance, so writes and reads from
 * different threads of one process run one at a time.
 */
public class UserInfoSQLiteManager {
    private static final String TAG = "UserInfoSQLiteManager";
    /**
     * Created once in the private constructor and shared by every method; each method reopens the
     * database through it and closes it again.
     */
    private UserInfoDBHelper dbHelper = null;
    private static UserInfoSQLiteManager instance = null;
    /**
     * Schema version handed to UserInfoDBHelper; the same value is logged when the singleton is
     * built.
     */
    public static final int V5_V6_USER_DB_VERSION = 12;

    private UserInfoSQLiteManager(Context context) {
        dbHelper = new UserInfoDBHelper(context, V5_V6_USER_DB_VERSION);
        MJLogger.d(TAG, "user db version  is " + V5_V6_USER_DB_VERSION);
    }

    /**
     * 删除指定 SnsId 的用户数据，使用调用方传入的 db
     *
     * @param snsId 要删除的 SnsId
     */
    public synchronized void deleteOtherInfo(SQLiteDatabase db, String snsId) {
        try {
            // Deletes every row with this SnsId, not the other rows, using the caller's database
            // and transaction; it neither begins nor ends a transaction and never closes the
            // database.
            int ret = db.delete("UserInfo", "SnsId=?", new String[]{snsId});
            if (ret > 0) {
                MJLogger.e(TAG, "删除成功 共删除了 " + ret + " 行");
            } else {
                MJLogger.e(TAG, "删除失败");
            }
        } catch (Exception e) {
            // Exceptions are swallowed here, so the caller's transaction goes on and can still be
            // marked successful.
            MJLogger.e(TAG, e);
        }
    }


    /**
     * endTransaction must run before close. A transaction not marked with setTransactionSuccessful
     * is rolled back here.
     */
    private void endTransactionAndClose(SQLiteDatabase db) {
        db.endTransaction();
        db.close();
    }

    /**
     * 更新 UserInfo 表中的某一个字段值
     *
     * @param whichField 哪个字段需要进行更新
     * @param toValue    更新为什么值
     * @param snsId      通过 snsId 确定用户
     */
    private synchronized boolean updateColumnBySnsId(final String whichField, final String toValue, final String snsId) {
        boolean result = false;
        // The returned value is true only when at least one row matched snsId. A missing user
        // gives false, while the empty transaction still commits. Callers pass values already run
        // through encryptField for the columns that the read path decrypts.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put(whichField, toValue);
            int ret = db.update("UserInfo",
                    values,
                    "SnsId=?",
                    new String[]{snsId}

            );

            if (ret > 0) {
                result = true;
            } else {
                result = false;
            }
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            // Runs on success, on exception and after the early return, so the transaction is
            // always closed. When an exception occurs it rolls back and the method returns false.
            endTransactionAndClose(db);
        }
        return result;
    }

    public static synchronized UserInfoSQLiteManager getInstance(Context context) {
        if (null == instance) {
            // Holding the application context keeps the singleton from pinning an Activity. Later
            // calls ignore their context argument.
            instance = new UserInfoSQLiteManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 通过传入 UserInfo 数据对象的方式 更新 db 中的数据
     *
     * @param userInfo 数据对象
     */
    public synchronized void saveUserInfo(UserInfo userInfo) {
        // A null object or an empty sns_id writes nothing and posts no events.
        if (null == userInfo || TextUtils.isEmpty(userInfo.sns_id)) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = toContentValues(userInfo);
            ProcessPrefer preference = new ProcessPrefer();

            // NEED_DELETE defaults to true, so on the first call (here or in getUserInfoBySnsId)
            // any stored rows for this SnsId are removed once before writing. The flag is then
            // cleared. In that case the update below matches 0 rows and the values are inserted.
            if (preference.getBoolean(ProcessPrefer.KeyConstant.NEED_DELETE, true)) {
                deleteOtherInfo(db, userInfo.sns_id);
                preference.setBoolean(ProcessPrefer.KeyConstant.NEED_DELETE, false);
            }
            // Update first, then insert when nothing matched; this keeps at most one fresh row per
            // SnsId without a unique-key conflict path.
            int ret = db.update("UserInfo",
                    values,
                    "SnsId=?",
                    new String[]{userInfo.sns_id}
            );

            if (ret <= 0) {
                db.insert("UserInfo", null, values);
            } else if (ret > 1) {
                deleteOtherInfo(db, userInfo.sns_id);
            }

            // Marked successful before the preference and Bus work, so the row is committed even
            // if a later step throws; the commit itself happens in endTransactionAndClose.
            db.setTransactionSuccessful();
            preference.setMobile(userInfo.mobile);

            //保存会员信息后，发送登录/登出事件
            boolean isVip = preference.getIsVip();
            boolean userVip = userInfo.isVip();
            preference.setIsVip(userVip);
            // A login event is posted on every save of a VIP user, but a logout event only on a
            // change. For example, stored true and new false posts false, while stored false and
            // new false posts nothing.
            if (userVip) {
                Bus.getInstance().post(new VipUserLoginEvent(true, userInfo.sns_id));
            } else if (isVip) {
                Bus.getInstance().post(new VipUserLoginEvent(false, userInfo.sns_id));
            }
            //同步免广告状态
            boolean isFreeAd = preference.getIsFreeAd();
            boolean userFreeAd = userInfo.isFreeAd();
            preference.setIsFreeAd(userFreeAd);
            // Mirrors the VIP rule for the ad-free state, comparing the previous ProcessPrefer
            // value with userInfo.isFreeAd().
            if (userFreeAd) {
                Bus.getInstance().post(new FreeAdUserLoginEvent(true, userInfo.sns_id));
            } else if (isFreeAd) {
                Bus.getInstance().post(new FreeAdUserLoginEvent(false, userInfo.sns_id));
            }
            MJLogger.i(TAG, "save user info successfully");

        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            endTransactionAndClose(db);
        }

    }

    /**
     * 通过 snsId，来获取 UserInfo 数据对象
     *
     * @param snsId snsId
     * @return UserInfo 数据对象 可能为空
     */
    @Nullable
    public synchronized UserInfo getUserInfoBySnsId(final String snsId) {
        Gson gson = new Gson();
        UserInfo userInfo = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            BaseProcessSafePreference preference = new ProcessPrefer();
            // Same one-time NEED_DELETE purge as in saveUserInfo. On first use it removes the
            // requested user's rows, so this query then finds nothing.
            if (preference.getBoolean(ProcessPrefer.KeyConstant.NEED_DELETE, true)) {
                deleteOtherInfo(db, snsId);
                preference.setBoolean(ProcessPrefer.KeyConstant.NEED_DELETE, false);
            }
            String sql_query = "select * from UserInfo where SnsId=?";
            MJLogger.i(TAG, "query string " + sql_query);
            cursor = db.rawQuery(sql_query, new String[]{snsId});
            // If several rows share the SnsId, each one overwrites userInfo and the last row read
            // is returned.
            while (cursor.moveToNext()) {
                userInfo = new UserInfo();
                userInfo.sns_id = cursor.getString(cursor.getColumnIndexOrThrow("SnsId"));
                userInfo.user_id = cursor.getString(cursor.getColumnIndexOrThrow("UserId"));
                // Columns written with encryptField in toContentValues are read back through
                // decryptField, while URLs, times, counts and VipSign stay as stored.
                userInfo.sns_name = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("SnsName")));
                userInfo.type = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Type")));
                userInfo.status = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Status")));
                userInfo.create_time = cursor.getString(cursor.getColumnIndexOrThrow("CreateTime"));
                userInfo.face = cursor.getString(cursor.getColumnIndexOrThrow("FaceImageUrl"));
                userInfo.nick = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("NickName")));

                userInfo.background_url = cursor.getString(cursor.getColumnIndexOrThrow("BackgroundUrl"));
                userInfo.email = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Email")));
                userInfo.mobile = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Mobile")));
                userInfo.sex = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Sex")));
                userInfo.birth = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Birth")));
                // JSON columns are decrypted first and then parsed by Gson into their nested
                // types.
                userInfo.constel = gson.fromJson(AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Constel"))), UserInfo.Constel.class);
                userInfo.sign = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Sign")));
                userInfo.city = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("CityName")));
                userInfo.expire_time = cursor.getString(cursor.getColumnIndexOrThrow("ExpireTime"));
                userInfo.member_level = cursor.getString(cursor.getColumnIndexOrThrow("MemberLevel"));

                userInfo.is_vip = cursor.getString(cursor.getColumnIndexOrThrow("IsVip"));

                userInfo.is_expire = cursor.getString(cursor.getColumnIndexOrThrow("IsExpire"));
                userInfo.start_time = cursor.getString(cursor.getColumnIndexOrThrow("StartTime"));
                userInfo.remain_day = cursor.getString(cursor.getColumnIndexOrThrow("Remain_Day"));

                // IsPurchase is read back as an integer, and any non-zero value counts as true.
                userInfo.is_purchase = cursor.getInt(cursor.getColumnIndexOrThrow("IsPurchase")) != 0;
                userInfo.attach_time = cursor.getLong(cursor.getColumnIndexOrThrow("AttachTime"));
                userInfo.max_expiration_days = cursor.getLong(cursor.getColumnIndexOrThrow("MaxExpirationDays"));
                userInfo.member_type = cursor.getInt(cursor.getColumnIndexOrThrow("MemberType"));
                userInfo.offical_type = cursor.getInt(cursor.getColumnIndexOrThrow("OfficalType"));
                userInfo.offical_title = AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("OfficalTitle")));

                userInfo.wechat = gson.fromJson(AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Wechat"))), UserInfo.SocialBean.class);
                userInfo.qq = gson.fromJson(AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("QQ"))), UserInfo.SocialBean.class);
                userInfo.sina = gson.fromJson(AccountUtils.decryptField(cursor.getString(cursor.getColumnIndexOrThrow("Sina"))), UserInfo.SocialBean.class);

                userInfo.pwd_status = cursor.getInt(cursor.getColumnIndexOrThrow("Pwd_Status"));
                userInfo.grade = cursor.getInt(cursor.getColumnIndexOrThrow("GRADE"));
                userInfo.star = cursor.getInt(cursor.getColumnIndexOrThrow("STAR"));
                userInfo.inkrity = cursor.getInt(cursor.getColumnIndexOrThrow("INKRITY"));
                userInfo.ink_shell = cursor.getInt(cursor.getColumnIndexOrThrow("INK_SHELL"));
                userInfo.followed_count = cursor.getString(cursor.getColumnIndexOrThrow("FollowedCount"));
                userInfo.following_count = cursor.getString(cursor.getColumnIndexOrThrow("FollowingCount"));
                userInfo.vip_md5 = cursor.getString(cursor.getColumnIndexOrThrow("VipSign"));
                userInfo.is_adver_free = cursor.getInt(cursor.getColumnIndexOrThrow("IsFreeAd"));
            }
            // Reaching this point commits the one-time purge. An exception instead leaves userInfo
            // null or half-filled and rolls the purge back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            endTransactionAndClose(db);
        }


        ProcessPrefer preference = new ProcessPrefer();
        // 校验会员签名，不匹配时不返回用户信息
        if (null != userInfo) {
            MJLogger.i(TAG, userInfo.toString());
            if (userInfo.isVip()) {
                // For a VIP row, the signature derived by userInfo.getVipMD5() must equal the
                // stored VipSign column. On a mismatch the whole profile is dropped and null is
                // returned.
                if (!userInfo.getVipMD5().equals(userInfo.vip_md5)) {
                    userInfo = null;
                    preference.setIsVip(false);
                } else {
                    preference.setIsVip(true);
                }
            } else {
                preference.setIsVip(false);
            }

        } else {
            // The VIP preference always ends matching the result: true only for a VIP row whose
            // signature checks out, and false for a missing row, a failed read, a non-VIP user or
            // a signature mismatch.
            preference.setIsVip(false);
        }
        return userInfo;
    }

    public boolean updateCityNameBySnsId(String snsId, String cityName) {
        return updateColumnBySnsId("CityName", AccountUtils.encryptField(cityName), snsId);
    }

    public boolean updateCityIdBySnsId(String snsId, String cityId) {
        return updateColumnBySnsId("CityName", AccountUtils.encryptField(cityId), snsId);
    }

    /**
     * Face, background, follow counts and password status are stored as given, matching the read
     * path that does not decrypt them.
     */
    public boolean updateFaceBySnsId(String snsId, String faceUrl) {
        return updateColumnBySnsId("FaceImageUrl", faceUrl, snsId);
    }

    public boolean updateAttentonNumBySnsId(String snsId, String attentionNum) {
        return updateColumnBySnsId("FollowingCount", attentionNum, snsId);
    }

    public boolean updateFansNumBySnsId(String snsId, String fansNum) {
        return updateColumnBySnsId("FollowedCount", fansNum, snsId);
    }

    /**
     * Builds a Constel from the id and name and stores it as encrypted JSON, the same form
     * getUserInfoBySnsId parses back.
     */
    public boolean updateConstelBySnsId(String snsId, int constelId, String constelName) {
        Gson gson = new Gson();
        UserInfo.Constel constel = new UserInfo.Constel();
        constel.id = constelId;
        constel.name = constelName;
        return updateColumnBySnsId("Constel", AccountUtils.encryptField(gson.toJson(constel)), snsId);
    }

    public boolean updateBirthBySnsId(String snsId, String birth) {
        return updateColumnBySnsId("Birth", AccountUtils.encryptField(birth), snsId);
    }

    /**
     * Same transaction and return rules as updateColumnBySnsId, plus logging of the outcome.
     */
    public synchronized boolean updateMobileBySnsId(String snsId, String mobile) {
        boolean result = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("Mobile", AccountUtils.encryptField(mobile));
            int ret = db.update("UserInfo",
                    values,
                    "SnsId=?",
                    new String[]{snsId}
            );

            if (ret > 0) {
                MJLogger.e(TAG, "更新 mobile 成功");
                result = true;
            } else {
                result = false;
                MJLogger.e(TAG, "更新 mobile 失败");
            }
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            endTransactionAndClose(db);
        }
        return result;
    }

    public boolean updateEmailBySnsId(String snsId, String email) {
        return updateColumnBySnsId("Email", AccountUtils.encryptField(email), snsId);
    }

    public boolean updateNickBySnsId(String snsId, String nick) {
        return updateColumnBySnsId("NickName", AccountUtils.encryptField(nick), snsId);
    }

    /**
     * The bean is serialised to JSON with Gson and then encrypted, matching the Wechat, QQ and
     * Sina read path.
     */
    public boolean updateWechatStatusBySnsId(String snsId, UserInfo.SocialBean wechat) {
        Gson gson = new Gson();
        return updateColumnBySnsId("Wechat", AccountUtils.encryptField(gson.toJson(wechat)), snsId);
    }

    public boolean updateQQStatusBySnsId(String snsId, UserInfo.SocialBean qq) {
        Gson gson = new Gson();
        return updateColumnBySnsId("QQ", AccountUtils.encryptField(gson.toJson(qq)), snsId);
    }

    public boolean updateSinaStatusBySnsId(String snsId, UserInfo.SocialBean sina) {
        Gson gson = new Gson();
        return updateColumnBySnsId("Sina", AccountUtils.encryptField(gson.toJson(sina)), snsId);
    }

    public boolean updatePwdStatusBySnsId(String snsId, String pwdStatus) {
        return updateColumnBySnsId("Pwd_Status", pwdStatus, snsId);
    }

    public boolean updateSignBySnsId(String snsId, String sign) {
        return updateColumnBySnsId("Sign", AccountUtils.encryptField(sign), snsId);
    }

    public boolean updateSexBySnsId(String snsId, String sex) {
        return updateColumnBySnsId("Sex", AccountUtils.encryptField(sex), snsId);
    }

    public boolean updateBackgroundUrlBySnsId(String snsId, String backgroundUrl) {
        return updateColumnBySnsId("BackgroundUrl", backgroundUrl, snsId);
    }

    /**
     * 将本地数据库中的某条记录删除，给定的是 snsId
     *
     * @param snsId 唯一值
     */
    public synchronized boolean deleteUserInfoBySnsId(String snsId) {
        // The method returns true when at least one row was deleted. The transaction commits
        // whether or not anything matched, and on an exception it rolls back and the method
        // returns false.
        boolean result = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            int ret = db.delete("UserInfo", "SnsId=?", new String[]{snsId});
            if (ret > 0) {
                result = true;
                MJLogger.e(TAG, "删除成功 共删除了 " + ret + " 行");
            } else {
                result = false;
                MJLogger.e(TAG, "删除失败");
            }
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            endTransactionAndClose(db);
        }

        return result;
    }

    /**
     * 将 UserInfo 对象实例转化为 ContentValues 方便数据更新
     *
     * @param userInfo UserInfo 对象实例
     * @return ContentValue
     */
    private ContentValues toContentValues(UserInfo userInfo) {

        Gson gson = new Gson();
        ContentValues values = new ContentValues();
        // SnsId is included so the same values serve both the update and the insert branch of
        // saveUserInfo.
        values.put("SnsId", userInfo.sns_id);
        values.put("UserId", userInfo.user_id);
        values.put("SnsName", AccountUtils.encryptField(userInfo.sns_name));
        values.put("Type", AccountUtils.encryptField(userInfo.type));
        values.put("Status", AccountUtils.encryptField(userInfo.status));
        values.put("CreateTime", userInfo.create_time);
        values.put("FaceImageUrl", userInfo.face);
        values.put("NickName", AccountUtils.encryptField(userInfo.nick));

        values.put("BackgroundUrl", userInfo.background_url);
        values.put("Email", AccountUtils.encryptField(userInfo.email));
        values.put("Mobile", AccountUtils.encryptField(userInfo.mobile));
        values.put("Sex", AccountUtils.encryptField(userInfo.sex));
        values.put("Birth", AccountUtils.encryptField(userInfo.birth));

        // Nested objects are turned into JSON before encryptField, so getUserInfoBySnsId must
        // decrypt before handing the text to Gson.
        values.put("Constel", AccountUtils.encryptField(gson.toJson(userInfo.constel)));
        values.put("Sign", AccountUtils.encryptField(userInfo.sign));
        values.put("CityName", AccountUtils.encryptField(userInfo.city));
        values.put("ExpireTime", userInfo.expire_time);
        values.put("MemberLevel", userInfo.member_level);

        values.put("IsVip", userInfo.is_vip);
        values.put("IsExpire", userInfo.is_expire);
        values.put("StartTime", userInfo.start_time);
        values.put("Remain_Day", userInfo.remain_day);

        values.put("IsPurchase", userInfo.is_purchase);
        values.put("AttachTime", userInfo.attach_time);
        values.put("MaxExpirationDays", userInfo.max_expiration_days);
        values.put("MemberType", userInfo.member_type);

        values.put("OfficalType", userInfo.offical_type);
        values.put("OfficalTitle", AccountUtils.encryptField(userInfo.offical_title));

        values.put("Wechat", AccountUtils.encryptField(gson.toJson(userInfo.wechat)));
        values.put("QQ", AccountUtils.encryptField(gson.toJson(userInfo.qq)));
        values.put("Sina", AccountUtils.encryptField(gson.toJson(userInfo.sina)));
        values.put("Pwd_Status", userInfo.pwd_status);

        values.put("GRADE", userInfo.grade);
        values.put("STAR", userInfo.star);
        values.put("INKRITY", userInfo.inkrity);
        values.put("INK_SHELL", userInfo.ink_shell);
        values.put("FollowedCount", userInfo.followed_count);

        values.put("FollowingCount", userInfo.following_count);
        // Stored as given; getUserInfoBySnsId compares it with userInfo.getVipMD5() before
        // returning a VIP profile.
        values.put("VipSign", userInfo.vip_md5);
        values.put("IsFreeAd", userInfo.is_adver_free);
        return values;
    }
}

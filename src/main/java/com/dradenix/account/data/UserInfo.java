/*
 * Holds one account's profile, membership state and linked social-login entries as public fields,
 * plus string constants that name a local database, its table and its columns. Membership is read
 * through isVip, which needs both the VIP flag and the not-expired flag, and through isFreeAd,
 * which checks the ad-free flag. getVipMD5 joins five membership fields into one token and passes
 * it to Digest.encodeParams. The nested Constel and SocialBean types are serializable value
 * holders inside the profile, and the profile's toString includes their toString output.
 */
package com.dradenix.account.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dradenix.bus.event.IBusEvent;
import com.dradenix.mjweather.library.Digest;

import java.io.Serializable;

@Keep
public class UserInfo implements IBusEvent {
    public String sns_id;
    public String user_id;
    public String sns_name;
    public String type;
    public String status;
    public String create_time;
    public String face;
    public String nick;
    public String background_url;
    public String email;
    public String mobile;
    public String sex;
    public String birth;
    public Constel constel;
    public String sign;
    public String city;
    public String expire_time;
    public String member_level;
    public String is_vip;
    public String is_expire;
    public String start_time;
    public String remain_day;
    public boolean is_purchase;
    public long attach_time;
    public long max_expiration_days;
    public int member_type;
    public int offical_type;
    public String offical_title;
    public SocialBean wechat;
    public SocialBean qq;
    public SocialBean sina;
    public int pwd_status;
    /**
     * These four counters start at fixed defaults (grade 1, star 1, inkrity 10, ink_shell 0), so
     * an instance whose counters are never assigned reports these values rather than Java's zero.
     */
    public int grade = 1;
    public int star = 1;
    public int inkrity = 10;
    public int ink_shell = 0;
    public String followed_count;
    public String following_count;
    /**
     * Holds whatever value is assigned to it; getVipMD5 never writes here and computes its digest
     * afresh on each call.
     */
    public String vip_md5;
    //1 表示免广告
    public int is_adver_free;

    public String getVipMD5() {
        // The fields are joined in a fixed order, so reordering them changes the digest. For start
        // "100", expire "200", is_expire "0", is_vip "1" and level "2", the token is "100200012".
        // A null field adds the literal text "null", as Java string concatenation does.
        String token = start_time + expire_time
                + is_expire + is_vip + member_level;

        if (!TextUtils.isEmpty(token)) {
            return Digest.encodeParams(token);
        }
        return "";
    }

    /**
     * Holds a constellation id and name. Its toString starts with a comma, so id 3 and name "x"
     * give ", constel_id='3', constel_name='x'".
     */
    public static class Constel implements Serializable {
        public int id;
        public String name;

        @Override
        public String toString() {
            return ", constel_id='" + id + '\'' +
                    ", constel_name='" + name + '\'' ;
        }
    }

    /**
     * Shared type for the wechat, qq and sina entries. toString quotes status even though it is an
     * int, so status 1 and nick "a" give "status='1', nick='a'".
     */
    public static class SocialBean implements Serializable {
        public int status;
        public String nick;

        @Override
        public String toString() {
            return "status='" + status + "'" +
                    ", nick='" + nick + '\'';
        }
    }

    public boolean isFreeAd() {
        // Only the exact value 1 counts as ad-free; 0, 2 or any other value gives false.
        return is_adver_free == 1;
    }

    public boolean isVip() {
        // Calling equals on the literals keeps this null-safe, so a null is_vip or is_expire gives
        // false instead of throwing. is_vip "1" with is_expire "0" gives true, while "1" with "1"
        // gives false.
        return "1".equals(is_vip) && "0".equals(is_expire);
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including email and mobile. Nested objects
        // print through their own toString, and a null nested object prints as "null".
        return "UserInfo{" +
                "sns_id='" + sns_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", sns_name='" + sns_name + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", create_time='" + create_time + '\'' +
                ", face='" + face + '\'' +
                ", nick='" + nick + '\'' +
                ", background_url='" + background_url + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex='" + sex + '\'' +
                ", birth='" + birth + '\'' +
                ", constel=" + constel +
                ", sign='" + sign + '\'' +
                ", city='" + city + '\'' +
                ", expire_time='" + expire_time + '\'' +
                ", member_level='" + member_level + '\'' +
                ", is_vip='" + is_vip + '\'' +
                ", is_expire='" + is_expire + '\'' +
                ", start_time='" + start_time + '\'' +
                ", remain_day='" + remain_day + '\'' +
                ", is_purchase=" + is_purchase +
                ", attach_time=" + attach_time +
                ", max_expiration_days=" + max_expiration_days +
                ", member_type=" + member_type +
                ", offical_type=" + offical_type +
                ", offical_title='" + offical_title + '\'' +
                ", wechat=" + wechat +
                ", qq=" + qq +
                ", sina=" + sina +
                ", pwd_status=" + pwd_status +
                ", grade=" + grade +
                ", star=" + star +
                ", inkrity=" + inkrity +
                ", ink_shell=" + ink_shell +
                ", followed_count='" + followed_count + '\'' +
                ", following_count='" + following_count + '\'' +
                ", vip_md5='" + vip_md5 + '\'' +
                ", is_adver_free=" + is_adver_free +
                '}';
    }

    /**
     * Name of the local database file and of its table. This class never reads or writes these
     * constants itself, so any code that stores a profile must use them consistently with one
     * another.
     */
    public static final String DATABASE_NAME = "mojiSnsUser.db";
    public static final String TABLE_NAME = "UserInfo";

    /**
     * Column names do not follow the field names. For example, nick maps to "NickName" and grade
     * to "GRADE", so look up each field's constant rather than building the name from the field.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "Type";
    public static final String COLUMN_STATUS = "Status";
    public static final String COLUMN_CREATE_TIME = "CreateTime";
    public static final String COLUMN_ATTACH_TIME = "AttachTime";
    public static final String COLUMN_SNS_NAME = "SnsName";
    public static final String COLUMN_SNS_ID = "SnsId";
    public static final String COLUMN_USER_ID = "UserId";
    public static final String COLUMN_FACE_IMAGE_URL = "FaceImageUrl";
    public static final String COLUMN_NICKNAME = "NickName";
    public static final String COLUMN_BACKGROUND_URL = "BackgroundUrl";
    public static final String COLUMN_SEX = "Sex";
    public static final String COLUMN_SIGN = "Sign";
    public static final String COLUMN_BIRTH = "Birth";
    public static final String COLUMN_CITY_NAME = "CityName";
    public static final String COLUMN_IS_PURCHASE = "IsPurchase";
    public static final String COLUMN_EMAIL = "Email";
    public static final String COLUMN_MOBILE = "Mobile";
    public static final String COLUMN_CONSTEL = "Constel";
    public static final String COLUMN_VIP_SIGN = "VipSign";
    public static final String COLUMN_MAX_EXPIRATION_DAYS = "MaxExpirationDays";
    public static final String COLUMN_MEMBER_TYPE = "MemberType";
    public static final String COLUMN_OFFICAL_TITLE = "OfficalTitle";
    public static final String COLUMN_OFFICAL_TYPE = "OfficalType";
    public static final String COLUMN_QQ = "QQ";
    public static final String COLUMN_WECHAT = "Wechat";
    public static final String COLUMN_SINA = "Sina";
    public static final String COLUMN_PWD_STATUS = "Pwd_Status";
    public static final String COLUMN_FOLLOWED_COUNT = "FollowedCount";
    public static final String COLUMN_FOLLOWING_COUNT = "FollowingCount";
    public static final String COLUMN_GRADE = "GRADE";
    public static final String COLUMN_STAR = "STAR";
    public static final String COLUMN_INKRITY = "INKRITY";
    public static final String COLUMN_INK_SHELL = "INK_SHELL";
    public static final String COLUMN_CONSTELID = "ConstelId";
    public static final String COLUMN_CONSTELNAME = "ConstelName";
    public static final String COLUMN_VIP_REMAIN_DAY = "Remain_Day";
    public static final String COLUMN_START_TIME = "StartTime";
    public static final String COLUMN_EXPIRE_TIME = "ExpireTime";
    public static final String COLUMN_MEMBER_LEVEL = "MemberLevel";
    public static final String COLUMN_IS_VIP = "IsVip";
    public static final String COLUMN_IS_EXPIRE = "IsExpire";
    public static final String COLUMN_IS_FREE_AD = "IsFreeAd";

}

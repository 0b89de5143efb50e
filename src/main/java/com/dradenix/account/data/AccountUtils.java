/*
 * Helpers for account data. They cover a reversible field encoding (UTF-8 bytes XORed with a fixed
 * one-byte key, then Base64), masking of e-mail and phone strings, readers for integer flags on
 * server result entities, and sex code mapping. They also work out a VIP status from
 * AccountProvider and the stored UserInfo, and copy the network UserInfoEntity into the database
 * UserInfo model.
 */
package com.dradenix.account.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.dradenix.account.R;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.SMSCodeByUserIdResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.nio.charset.Charset;

public class AccountUtils {




    /**
     * XORs every byte in place with the same key and returns the same array. Applying it twice
     * restores the input, which is why decryptField can reuse it.
     */
    private static byte[] XORBytes(byte[] bytes) {
        int key = 0x5e;
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)((bytes[i]^key)&0x0ff);
        }

        return bytes;
    }

    public static String encryptField(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        byte[] bytes = source.getBytes(Charset.forName("utf-8"));
        bytes = XORBytes(bytes);
        // Flag 0 is Base64.DEFAULT, which may insert line breaks; decryptField decodes with the
        // same flag. In both directions, null or empty input returns an empty string.
        return Base64.encodeToString(bytes, 0);
    }

    public static String decryptField(String deSource) {
        if (TextUtils.isEmpty(deSource)) {
            return "";
        }
        byte[] bytes = Base64.decode(deSource, 0);
        bytes = XORBytes(bytes);
        return new String(bytes, Charset.forName("utf-8"));
    }

    public static String settingemail(String source)
    {
        // Keeps the first word character of the local part and the @domain part, and replaces the
        // characters between them with four asterisks. A local part of two or more word characters
        // becomes one character plus ****. A string with no match is returned unchanged. source
        // must not be null.
        String email = source.replaceAll("(\\w{1})(\\w*\\.?\\w+)(@\\w+\\.[a-z]+(\\.[a-z]+)?)","$1****$3");
        return email;
    }

    public static String settingphone(String source)
    {
        // In each run of 11 digits, the first three and last four are kept and the middle four are
        // masked: "12345678901" becomes "123****8901". Digit runs shorter than 11 stay as they
        // are.
        final String phone = source.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        return phone;
    }

    /**
     * 是否是首次登陆
     * @param result
     */
    public static boolean isFirstLogin(LoginResultEntity result)
    {
        if (result == null)
        {
            return false;
        }
        // A null result counts as not a first login; only the value 1 means first login.
        return result.first_login ==1;
    }

    /**
     * These codes line up with getSexText: "1" maps to the male string and "2" to the female
     * string, while "-1" falls through to the empty result.
     */
    public static String getSexManValue(){
        return "1";
    }

    public static String getSexWomanValue(){
        return "2";
    }

    public static String getSexNullValue(){
        return "-1";
    }


    /**
     * A non-numeric sex is logged and rethrown as MJException. Any other number, including -1,
     * returns an empty string.
     */
    public static String getSexText(Context context, String sex) throws MJException {
        try {
            final int sexInt = Integer.parseInt(sex);
            switch (sexInt) {
                case 1:
                    return DeviceTool.getStringById(R.string.sex_man);
                case 2:
                    return DeviceTool.getStringById(R.string.sex_woman);
            }
        } catch (NumberFormatException e) {
            MJLogger.e("sex","sex is char and deal with return empty");
            throw new MJException(e);
        }
        return "";
    }

    /**
     * 是否是会员资格过期（包含试用会员）
     */
    private static boolean isVipByExpiration(){
        UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        if(userInfo==null){
            return false;
        }
        // When attach_time is 0, the stored purchase flag decides. Otherwise a current VIP counts
        // as true, and so does an attach_time no larger than max_expiration_days in milliseconds
        // (86400000 per day). With 7 days, the limit is 604800000.
        if(userInfo.attach_time==0){
            return userInfo.is_purchase;
        } else if(userInfo.isVip()){
            return true;
        } else if(userInfo.attach_time<= userInfo.max_expiration_days * 86400000L){
            return true;
        }
        return false;
    }

    /**
     * Order matters. A logged-out user gets 3 before any VIP check, and the expiration check runs
     * only for logged-in users whose VIP flag is false.
     */
    public static int getVipStatus(){
        if(AccountProvider.getInstance().isLogin()) {
            if(AccountProvider.getInstance().getIsVip()){
                //是会员
                return 2;
            } else if(isVipByExpiration()){
                //是会员资格过期
                return 5;
            } else {
                //不是会员
                return 1;
            }
        }
        return 3;
    }
    /**
     * 手机号是否被其他用户绑定
     */
    public static boolean isMobileHasBeenBindedByOther(SMSCodeByUserIdResultEntity result) {
        if (result == null)
            return false;

        // Here and in the flag readers below, null maps to false and only the value 1 means true.
        return result.is_binded == 1;
    }

    /**
     * 手机号是否已被注册
     *
     * @param result
     */
    public static boolean isMobileHasBeenRegisteredByOther(SMSCodeByUserIdResultEntity result) {
        if (result == null)
            return false;

        return result.is_registered == 1;
    }

    /**
     * 是否完善个人信息
     *
     * @param result
     */
    public static boolean isPersonalInformationComplete(LoginResultEntity result) {
        if (result == null)
            return false;

        return result.isPersonalInformationComplete == 1;
    }

    /**
     * Copies the entity field by field. The nested constel, wechat, qq and sina objects are built
     * only when the entity has them; otherwise they are left unassigned. entity must not be null.
     */
    public static UserInfo warpUserInfoForDB(UserInfoEntity entity) {
        UserInfo info = new UserInfo();
        info.sns_id = entity.sns_id;
        info.user_id = entity.user_id;
        info.sns_name = entity.sns_name;
        info.type = entity.type;
        info.status = entity.status;
        info.create_time = entity.create_time;
        info.face = entity.face;
        info.nick = entity.nick;
        info.background_url = entity.background_url;
        info.email = entity.email;
        info.mobile = entity.mobile;
        info.sex = entity.sex;
        info.birth = entity.birth;
        if (entity.constel != null) {
            info.constel = new UserInfo.Constel();
            info.constel.id = entity.constel.id;
            info.constel.name = entity.constel.name;
        }
        info.sign = entity.sign;
        info.city = entity.city;
        info.expire_time = entity.expire_time;
        info.member_level = entity.member_level;
        info.is_vip = entity.is_vip;
        info.is_expire = entity.is_expire;
        info.start_time = entity.start_time;
        info.remain_day = entity.remain_day;
        info.is_purchase = entity.is_purchase;
        info.attach_time = entity.attach_time;
        info.max_expiration_days = entity.max_expiration_days;
        info.member_type = entity.member_type;
        info.offical_type = entity.offical_type;
        info.offical_title = entity.offical_title;
        if (entity.wechat != null) {
            info.wechat = new UserInfo.SocialBean();
            info.wechat.status = entity.wechat.status;
            info.wechat.nick = entity.wechat.nick;
        }
        if (entity.qq != null) {
            info.qq = new UserInfo.SocialBean();
            info.qq.status = entity.qq.status;
            info.qq.nick = entity.qq.nick;

        }
        if (entity.sina != null) {
            info.sina = new UserInfo.SocialBean();
            info.sina.status = entity.sina.status;
            info.sina.nick = entity.sina.nick;
        }
        info.pwd_status = entity.pwd_status;
        info.grade = entity.grade;
        info.star = entity.star;
        info.inkrity = entity.inkrity;
        info.ink_shell = entity.ink_shell;
        info.followed_count = entity.followed_count;
        info.following_count = entity.following_count;
        // getVipMD5 runs on the object being filled: after every field copied above and before
        // is_adver_free is set. Moving this line changes which values it can see.
        info.vip_md5=info.getVipMD5();
        info.is_adver_free=entity.is_adver_free;

        return info;
    }
}

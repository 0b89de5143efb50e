/*
 * Gathers membership helpers: a status code from the login state, an expiry test on the current
 * user's info, a mapping from int source constants to string tags, price and period text built
 * from integer prices divided by 100, and launchers for the membership home, order and sub-setting
 * screens. Each launcher puts the caller's source int into the intent under KEY_SOURCE_ID, so
 * every started screen reads one shared key, and convertSource turns those same ints into tags.
 * Status and expiry query AccountProvider's singleton on each call and keep no state of their own.
 */
package com.dradenix.newmember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.http.msc.entity.MemberSubList;
import com.dradenix.member.SubSettingActivity;
import com.dradenix.newmember.home.ui.MemberHomeActivity;
import com.dradenix.newmember.order.MemberOrderActivity;

import java.text.DecimalFormat;

public class MemberUtils {

    public enum SubType {
        //红叶
        TYPE_RED_LEAF,
        //樱花
        TYPE_SAKURA,
        //彩虹
        TYPE_RAINBOW,
        //中暑
        TYPE_SUNSTROKE,
        //油菜花
        TYPE_RAPEFLOWERS,
        //过敏
        TYPE_ALLERGY,
        //观星
        TYPE_STAR_GAZE,
    }

    /**
     * Request codes for startActivityForResult; REQUEST_CODE_SUBSETTING is hard-wired in
     * startSubSettingActivity, so results from that screen always arrive with 3126.
     */
    public static final int REQUEST_CODE_VIP = 3125;
    public static final int REQUEST_CODE_SUBSETTING = 3126;
    /**
     * Key under which every launcher stores the int source, both as a plain intent extra and
     * inside the sub-setting bundle.
     */
    public static final String KEY_SOURCE_ID = "source";

    /**
     * Source ids, each mapped to a tag by convertSource; a new id without a matching case there is
     * reported as its decimal number.
     */
    public static final int DEFAULT = 0;

    public static final int RED_LEAF = 1;
    public static final int FAMILY_MESSAGE = 2;
    public static final int BACKGROUND_SHOP = 3;
    public static final int VIP_AD = 4;
    public static final int JONSNOW = 5;
    public static final int SUNSTROKE = 6;
    public static final int SUNSTROKE_DETAIL = 7;
    public static final int RENEWAL_ALERT = 8;
    public static final int RENEWAL_PUSH = 9;
    public static final int SKIING = 10;
    public static final int SAKURA = 11;
    public static final int RAPE_FLOWER = 12;
    public static final int LIVEVIEW_BANNER = 13;
    public static final int MO_ANNOUNCEMENT = 14;
    public static final int PUSH = 15;
    public static final int SPLASH = 16;
    public static final int WEATHER_TOP_BANNER = 17;
    public static final int AVATAR = 18;
    public static final int LIVEVIEW_BLOCKING = 19;
    public static final int INDEX = 20;
    public static final int CREDIT = 21;
    public static final int RAIN_BOW = 22;
    public static final int ALLERGY = 23;
    public static final int LIVEVIEW_PROMOTION = 24;
    public static final int POSTCARD = 25;
    public static final int CREDIT_SIGN = 26;
    public static final int STAR_GAZE = 27;
    public static final int CREDIT_HOME = 28;
    public static final int SMS = 29;
    public static final int MEMBER_TAB = 30;
    public static final int WEATHER_HOME_ENTRANCE = 31;
    public static final int FEED_BANNER = 32;
    public static final int ME_TAB = 33;
    public static final int SETTING_CLOSE_AD = 34;
    public static final int COUPON = 35;
    public static final int FREE_USE_MEMBER = 36;
    public static final int SUBSETTING = 37;
    public static final int VIPFORECAST = 38;


    /**
     * Checks login, then VIP, then expiry: logged out gives 3, a logged-in VIP gives 2, and a
     * logged-in non-VIP gives 5 when isVipExpiration is true and 1 otherwise.
     */
    public static int getVipStatus() {
        if (AccountProvider.getInstance().isLogin()) {
            if (AccountProvider.getInstance().getIsVip()) {
                return 2;
            } else {
                return isVipExpiration() ? 5 : 1;
            }
        } else {
            return 3;
        }
    }

    /**
     * Returns false when there is no current user info. An attach_time of 0 defers to is_purchase,
     * and a user whose isVip() is true yields true. Otherwise the result is true while attach_time
     * is at most max_expiration_days days in milliseconds, e.g. 7 days allows up to 604,800,000.
     */
    public static boolean isVipExpiration() {
        UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        if (userInfo == null) {
            return false;
        }
        if (userInfo.attach_time == 0L) {
            return userInfo.is_purchase;
        }
        if (userInfo.isVip()) {
            return true;
        }
        // 86400000L is one day in milliseconds, the same divisor ms2Day uses; the L suffix keeps
        // the multiplication in long arithmetic.
        return userInfo.attach_time <= userInfo.max_expiration_days * 86400000L;
    }

    /**
     * Unknown values fall through to their decimal text, so convertSource(99) gives "99" rather
     * than failing. Several tags differ from the constant names, e.g. SUNSTROKE gives "hot",
     * RAPE_FLOWER gives "coleflowers" and MEMBER_TAB gives "tab".
     */
    public static String convertSource(int source) {
        switch (source) {
            case DEFAULT:
                return "vip_common";
            case RED_LEAF:
                return "redleaf";
            case FAMILY_MESSAGE:
                return "family_message";
            case BACKGROUND_SHOP:
                return "background_shop";
            case VIP_AD:
                return "ad";
            case JONSNOW:
                return "jonsnow";
            case SUNSTROKE:
                return "hot";
            case SUNSTROKE_DETAIL:
                return "hot1";
            case RENEWAL_ALERT:
                return "renewal_alert";
            case RENEWAL_PUSH:
                return "renewal_push";
            case SKIING:
                return "skiing";
            case SAKURA:
                return "sakura";
            case RAPE_FLOWER:
                return "coleflowers";
            case LIVEVIEW_BANNER:
                return "liveview_banner";
            case MO_ANNOUNCEMENT:
                return "mo_announcement";
            case PUSH:
                return "push";
            case SPLASH:
                return "splash";
            case WEATHER_TOP_BANNER:
                return "top_banner";
            case AVATAR:
                return "avatar";
            case LIVEVIEW_BLOCKING:
                return "liveview_blocking";
            case INDEX:
                return "index";
            case CREDIT:
                return "credit";
            case RAIN_BOW:
                return "rainbow";
            case ALLERGY:
                return "allergy";
            case LIVEVIEW_PROMOTION:
                return "liveview_promotion";
            case POSTCARD:
                return "postcard";
            case CREDIT_SIGN:
                return "credit_sign";
            case STAR_GAZE:
                return "star_gaze";
            case CREDIT_HOME:
                return "credit_home";
            case SMS:
                return "sms";
            case MEMBER_TAB:
                return "tab";
            case WEATHER_HOME_ENTRANCE:
                return "weather_home_entrance";
            case FEED_BANNER:
                return "feed_banner";
            case ME_TAB:
                return "me_tab";
            case SETTING_CLOSE_AD:
                return "setting_close_ad";
            case COUPON:
                return "coupon";
            case FREE_USE_MEMBER:
                return "free_use_member";
            case SUBSETTING:
                return "subsetting";
            case VIPFORECAST:
                return "vipforecast";
            default:
                return String.valueOf(source);
        }
    }

    //周期文案：unit 0为天、1为月、2为年
    private static String buildPeriodText(int unit, int period) {
        // A period of 1 drops the number, so unit 1 with period 1 gives "月" and with period 3
        // gives "3个月"; any unit other than 0, 1 or 2 yields an empty string.
        StringBuilder builder = new StringBuilder();
        if (unit == 0) {
            builder.append(period == 1 ? "天" : period + "天");
        } else if (unit == 1) {
            builder.append(period == 1 ? "月" : period + "个月");
        } else if (unit == 2) {
            builder.append(period == 1 ? "年" : period + "年");
        } else {
            builder = new StringBuilder();
        }
        return builder.toString();
    }

    /**
     * Joins the currency sign, priceToDecimalString's output and the period text, e.g. unit 1,
     * period 1, price 1990 gives "￥ 19.9/月"; with an unknown unit the result ends in a bare "/".
     */
    public static String buildProductPriceString(int unit, int period, int price) {
        return new StringBuilder()
                .append("￥ ")
                .append(priceToDecimalString(price))
                .append("/")
                .append(buildPeriodText(unit, period)).toString();
    }

    /**
     * Divides by 100 in double arithmetic and formats with "#.##", which drops trailing zeros:
     * 1990 gives "19.9", 1000 gives "10" and 1999 gives "19.99".
     */
    public static String priceToDecimalString(int price) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(price / (double) 100);
    }

    /**
     * Fixed patterns keep trailing zeros. Decimal 0 to 3 picks that many places, and any other
     * value, including a negative one or 5, falls to four places. So (1990, 2) gives "19.90", and
     * (1990, 0) gives "20" after DecimalFormat's default half-even rounding.
     */
    public static String priceToDecimalString(int price, int decimal) {
        double fprice = price / (double) 100;
        if (decimal == 0) {
            DecimalFormat df = new DecimalFormat("0");
            return df.format(fprice);
        }
        if (decimal == 1) {
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(fprice);
        }
        if (decimal == 2) {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(fprice);
        }
        if (decimal == 3) {
            DecimalFormat df = new DecimalFormat("0.000");
            return df.format(fprice);
        }
        DecimalFormat df = new DecimalFormat("0.0000");
        return df.format(fprice);
    }

    public static int ms2Day(long attachTime) {
        // Float division followed by a ceiling, so any partial day counts as a whole one:
        // 90,000,000 ms is about 1.04 days and returns 2, 86,400,000 returns 1, and 0 returns 0.
        return (int) Math.ceil(attachTime * 1.f / (24 * 60 * 60 * 1000));
    }

    /**
     * 跳转到会员首页
     *
     * @param source  来源
     */
    public static void startMemberHomeActivity(Context context, int source) {
        // The source travels as an int extra under KEY_SOURCE_ID for the started screen to read;
        // setFlags below replaces any flags already on the intent.
        Intent intent = new Intent(context, MemberHomeActivity.class);
        intent.putExtra(KEY_SOURCE_ID, source);
        if (!(context instanceof Activity)) {
            //兼容非Activity跳转时要设置这个Intent属性
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到会员订单页
     *
     * @param source  来源
     */
    public static void startMemberOrderActivity(Context context, int source) {
        Intent intent = new Intent(context, MemberOrderActivity.class);
        intent.putExtra(KEY_SOURCE_ID, source);
        if (!(context instanceof Activity)) {
            //兼容非Activity跳转时要设置这个Intent属性
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到会员订单页，context为Activity时等待结果
     *
     * @param source        来源
     */
    public static void startMemberOrderActivityForResult(Context context, int source, int requestCode) {
        Intent intent = new Intent(context, MemberOrderActivity.class);
        intent.putExtra(KEY_SOURCE_ID, source);
        // Only an Activity context can receive a result. Any other context starts the screen
        // without one, so requestCode is then unused and no onActivityResult follows.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            //兼容非Activity跳转时要设置这个Intent属性
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startMemberOrderActivityForResult(Fragment fragment, int source, int requestCode) {
        // The intent is built from the fragment's host activity but started through the fragment,
        // so the result comes back to this fragment's onActivityResult with requestCode.
        Intent intent = new Intent(fragment.getActivity(), MemberOrderActivity.class);
        intent.putExtra(KEY_SOURCE_ID, source);
        fragment.startActivityForResult(intent, requestCode);
    }


    public static void startSubSettingActivity(Activity activity, MemberSubList sublist, int source) {
        Intent intent = new Intent(activity, SubSettingActivity.class);
        // Sub-list and source share one Bundle; the list is stored as a Serializable under
        // "sublist", and the receiving screen must read it back with that same key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("sublist", sublist);
        bundle.putInt(KEY_SOURCE_ID, source);
        intent.putExtras(bundle);
        // The request code is fixed rather than chosen by the caller, so the calling activity
        // matches results against REQUEST_CODE_SUBSETTING.
        activity.startActivityForResult(intent, REQUEST_CODE_SUBSETTING);
    }
}

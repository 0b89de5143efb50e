/*
 * Static helpers for the ad layer. They read per-process settings with fixed fallbacks, decode and
 * downsample local ad images, detect the system flavour, CPU and screen shape, and turn ad click
 * data into activity launches. Clicks flow from the JSON and AdCommon overloads of setMojiClick
 * into the many-argument setMojiClick, which fills in touch macros and branches on open type and
 * skip type. Each click ends in an Intent, a download, openH5Url or OpenNewPage. State shared
 * across calls lives in static fields: a lazily rebuilt ProcessPrefer and cache paths fixed at
 * class load. Several helpers need AppDelegate's app context to be available.
 */
package com.dradenix.mjad.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.dradenix.badge.BadgeType;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.IResetIntentParams;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.network.MojiAdAppDownload;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.open.OpenNewPage;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {
    /**
     * Global mutable flag with no initializer, so it starts false and any caller can change it.
     */
    public static boolean PLAY_WITHOUT_WIFI;
    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_EMUI = "sys_emui";
    /**
     * Shared timestamp holder that starts at 0; nothing in these methods reads or writes it.
     */
    public static long lastToast;
    /**
     * Shared per-process preference reader; the getters below rebuild it when it has been set to
     * null, so they never dereference null.
     */
    static ProcessPrefer prefs = new ProcessPrefer();

    static {
        Environment.getExternalStorageDirectory().toString();
    }

    /**
     * These paths are resolved once when the class loads, so later changes to what FilePathUtil
     * returns are not picked up.
     */
    public static final String IMG_CACHE_UGC = FilePathUtil.getDirUgcImgCache();
    public static final String PATH_SD_DOWNLOAD_FILE = FilePathUtil.getDirDownload();
    /**
     * Each ad folder appends "ad" and the separator to its base directory, giving every ad type
     * its own subfolder under the matching cache root.
     */
    public static final String PATH_SPLASH_AD = FilePathUtil.getDirSplash() + "ad" + FilePathUtil.FILE_URL_SEPARATOR;
    public static final String PATH_DYNAMIC_BG_AD = FilePathUtil.getDynamicAd();
    public static final String PATH_VIDEO_AD = FilePathUtil.getDirVideo() + "ad" + FilePathUtil.FILE_URL_SEPARATOR;
    public static final String PATH_DYNAMIC_MONA_AD = FilePathUtil.getDirDynamicMona() + "ad" + FilePathUtil.FILE_URL_SEPARATOR;
    public static final String PATH_WEATHER_EGG_AD = FilePathUtil.getDirEgg() + "ad" + FilePathUtil.FILE_URL_SEPARATOR;
    public static final String PATH_CACHE_HOLDER_AD = FilePathUtil.getDirMjHolderAd() + "ad" + FilePathUtil.FILE_URL_SEPARATOR;

    /**
     * show low memory
     */
    public static boolean isLowMemory(Context context) {
        // The ActivityManager is only looked up on API 23 and above; on older releases it stays
        // null and the method returns true, so callers treat those devices as low on memory.
        ActivityManager actManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        if (actManager != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // lowMemory is the flag the system fills in through getMemoryInfo.
            return memInfo.lowMemory;
        }
        return true;
    }
    /**
     * 分段输出过长的log.
     *
     * @param tag
     * @param msg
     */
    private static void logLongMessage(String tag, String msg) {
        // Sends text longer than 1024 characters to the logger in 1024-character pieces; shorter
        // messages go out in a single call.
        if (msg.length() > 1024) {
            while (msg.length() > 1024) {
                String logContent = msg.substring(0, 1024);
                msg = msg.replace(logContent, "");
                MJLogger.d(tag, logContent);
            }
            MJLogger.d(tag, msg);
        } else {
            MJLogger.d(tag, msg);
        }
    }


    /**
     * String拼接
     *
     * @param list
     * @param rex
     * @return
     */
    public static String listToString(List list, String rex) {
        // Each element is written with toString, null elements as empty text, and followed by rex,
        // all inside brackets; the final substring cuts off the last character of the built text.
        StringBuilder modesstr = new StringBuilder();
        modesstr.append("[");
        for (int i = 0; i < list.size(); i++) {
            modesstr.append(list.get(i) == null ? "" : list.get(i).toString());
            modesstr.append(rex);
        }
        modesstr.append("]");
        return modesstr.toString().substring(0, modesstr.toString().length() - 1);
    }


    /**
     * 判断当前时间是否为日期内
     *
     * @param date
     * @return
     */
    public static boolean isToday(Date date) {
        // Only year, month and day are compared, in the default time zone, so any two instants on
        // the same local day match, e.g. 00:05 and 23:55.
        Calendar cal = Calendar.getInstance();
        Calendar returnCal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        returnCal.setTime(date);
        return cal.get(Calendar.YEAR) == returnCal.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == returnCal.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == returnCal.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * u show logcat
     *
     * @param Tag tag
     * @param msg msg
     */
    public synchronized static void mjAdLog(String Tag, String msg) {
        // An empty tag or message logs nothing.
        if (TextUtils.isEmpty(Tag) || TextUtils.isEmpty(msg))
            return;
        // Every tag gets the "mj_ad_" prefix so ad logs can be filtered together. The class lock
        // keeps one call's start marker, thread line, body and end marker together against other
        // callers of this method.
        StringBuffer buffer = new StringBuffer().append("mj_ad_").append(Tag);
        try {
            MJLogger.d(buffer.toString(), "----------------------\u5206\u5272\u7ebf start------------------------");
            MJLogger.d(buffer.toString(), "Thread: " + Thread.currentThread().getName());
            logLongMessage(buffer.toString(), msg);
            MJLogger.d(buffer.toString(), "----------------------\u5206\u5272\u7ebf end--------------------------");
        } catch (Exception e) {
            MJLogger.e(buffer.toString(), e);
        }
    }

    /**
     * 开屏获取图片网络数据截止时间，单位为毫秒
     *
     * @return
     */
    public static long getSplashTime() {
        // Returns the splash data fetch cut-off in milliseconds. Outside develop mode it is always
        // 900; in develop mode the stored override is used, falling back to 900 when unset.
        if (prefs == null)
            prefs = new ProcessPrefer();

        //开发者模式下获取自定义设置
        if (MJLogger.isDevelopMode()) {
            return prefs.getLong(ProcessPrefer.KeyConstant.DEVELOP_SPLASH_TIME, 900);
        }
        return 900;
    }

    /**
     * 是否使用本地开屏数据
     *
     * @return
     */
    public static boolean useLocalSplashData() {
        if (prefs == null)
            prefs = new ProcessPrefer();

        //开发者模式下获取自定义设置
        if (MJLogger.isDevelopMode()) {
            // Local splash data is used only in develop mode, and only when the stored flag is
            // set.
            return prefs.getBoolean(ProcessPrefer.KeyConstant.DEVELOP_SPLASH_LOCAL, false);
        }
        return false;
    }

    /**
     * 获取渠道号
     */
    public static String getChannel() {
        if (prefs == null)
            prefs = new ProcessPrefer();

        // Develop mode reads a separate channel key so it can be overridden. Both keys fall back
        // to the same literal when missing.
        if (MJLogger.isDevelopMode()) {
            return prefs.getString(ProcessPrefer.KeyConstant.DEVELOP_CHANNEL, "4999");
        }
        return prefs.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
    }

    /**
     * 获取版本号
     */
    public static String getAppVersion() {
        if (prefs == null)
            prefs = new ProcessPrefer();

        // Returns an empty string when no version has been stored.
        return prefs.getString(ProcessPrefer.KeyConstant.VERSION, "");
    }

    /**
     * 根据图片文件获取图片对象。
     *
     * @param imgFile   图片文件
     * @param reqWidth  需要的图片宽度
     * @param reqHeight 需要的图片高度
     * @return 图片对象，失败时为null
     */
    public static Bitmap getBitmapByFile(File imgFile, int reqWidth, int reqHeight, boolean canUseRgb565) {
        // A null or missing file yields null before any decoding.
        if (imgFile == null || !imgFile.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image bounds and allocates no pixel memory. A zero or
            // negative size, or a cancelled decode, means the file is unusable.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opts);
            if (opts.mCancel || opts.outHeight <= 0 || opts.outWidth <= 0) {
                return null;
            }
            MJLogger.d("bt_splash", "压缩前图片的大小宽度为" + opts.outWidth + ",    高度为" + opts.outHeight);
            MJLogger.d("bt_splash", "reqWidth:" + reqWidth + ",    reqHeight:" + reqHeight);
            int height = opts.outHeight;
            int width = opts.outWidth;
            // The sample size is the smaller of the rounded-up width and height ratios, so the
            // tighter axis never drops below the requested size. Example: 1000x3000 requested at
            // 1080x1920 gives 1 and 2, so 1 is used. A requested size of 0 counts as factor 1.
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                final int wf = reqWidth != 0 ? (int) Math.ceil((float) width / (float) reqWidth) : 1;
                final int hf = reqHeight != 0 ? (int) Math.ceil((float) height / (float) reqHeight) : 1;
                if (wf < hf) {
                    inSampleSize = wf;
                } else {
                    inSampleSize = hf;
                }
            }
            //内存不足或低端机型的话压缩程度大一些
            opts.inSampleSize = isLowMemory(AppDelegate.getAppContext()) || DeviceTool.isLowEndDevice() ? 2 : inSampleSize;
            //使用低质量显示
            if (canUseRgb565)
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // Just above, low memory or a low-end device forces a sample size of exactly 2,
            // whether the computed value was larger or smaller. RGB_565, when allowed, halves the
            // bytes per pixel.
            opts.inJustDecodeBounds = false;
            // The second pass decodes pixels with those options. A failed decode returns null, and
            // any exception is logged and also ends in null.
            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opts);
            if (bmp != null)
                MJLogger.d("bt_splash", "压缩后图片的大小" + bmp.getByteCount() / 1024 + "KB    宽度为" + bmp.getWidth() + "高度为" + bmp.getHeight() + ",     inSampleSize:" + opts.inSampleSize);

            return bmp;
        } catch (Exception e) {
            MJLogger.e("bt_splash", e);
        }
        return null;
    }

    /**
     * @param position
     * @return
     */
    public static BadgeType getRedDotType(MojiAdPosition position) {
        // Null, and any position without a badge, maps to null.
        if (position == null)
            return null;
        switch (position) {
            case POS_MY_PAGE_DYNAMIC_MENU:
                return BadgeType.MESSAGE_NUM_AD;
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                return BadgeType.MESSAGE_NUM_AD_TWO;

            case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                return BadgeType.MESSAGE_NUM_AD_LOCAL;

            case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                return BadgeType.MESSAGE_NUM_AD_ENTERTAINMENT;

            case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                return BadgeType.MESSAGE_NUM_AD_RELAX;

            case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                return BadgeType.MESSAGE_NUM_AD_GAME;

            case POS_GAME_GATE:
                return BadgeType.MESSAGE_HOMEPAGE_FEED_ENTRY;
            case POS_VOICE_BROADCAST_UNDER:
                return BadgeType.MESSAGE_NUM_TAOBAO;
            default:
                break;
        }
        return null;
    }

    public static MojiAdSkipType getAdCommonSkipType(AdCommonInterface.SkipType skipType) {
        // Null or any unlisted value falls back to SKIPIN.
        if (skipType != null) {
            switch (skipType) {
                case SKIPIN:
                    return MojiAdSkipType.SKIPIN;
                case SKIPOUT:
                    return MojiAdSkipType.SKIPOUT;
                default:
                    return MojiAdSkipType.SKIPIN;
            }
        }
        return MojiAdSkipType.SKIPIN;
    }

    public static AdImageInfo getAdImageInfo(AdCommonInterface.ImageInfo imageInfo) {
        // Always returns a new object; with null input its fields keep their defaults.
        AdImageInfo adImageInfo = new AdImageInfo();
        if (imageInfo != null) {
            adImageInfo.imageId = imageInfo.getImageId();
            adImageInfo.imageUrl = imageInfo.getImageUrl();
            adImageInfo.width = imageInfo.getWidth();
            adImageInfo.height = imageInfo.getHeight();
        }
        return adImageInfo;
    }

    public static MojiAdOpenType getOpenTypeById(int openType) {
        // Server codes 0 to 3 map to the four open types; any other code falls back to
        // OPEN_DEFAULT_URL.
        switch (openType) {
            case 0:
                return MojiAdOpenType.OPEN_DEFAULT_URL;
            case 1:
                return MojiAdOpenType.OPEN_NATIVE;
            case 2:
                return MojiAdOpenType.OPEN_SDK;
            case 3:
                return MojiAdOpenType.OPEN_MINI_PROGRAM;
            default:
                return MojiAdOpenType.OPEN_DEFAULT_URL;
        }
    }


    public static MojiAdSdkType getSdkTypeById(int sdkType) {
        // Codes 0 to 2 map to the three SDK types; anything else falls back to OPEN_URL.
        switch (sdkType) {
            case 0:
                return MojiAdSdkType.OPEN_URL;
            case 1:
                return MojiAdSdkType.OPEN_JD;
            case 2:
                return MojiAdSdkType.OPEN_TAOBAO;
            default:
                return MojiAdSdkType.OPEN_URL;
        }
    }

    private static String getSystemProperty(String propName, String defValue) {
        String value = defValue;
        try {
            // Reads a system property by reflection on the hidden SystemProperties class. Its get
            // method is static, so the receiver passed to invoke is ignored. Any failure leaves
            // defValue.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, propName, defValue));
        } catch (Exception e) {
            // 读取失败时使用默认值
        }
        return value;
    }
    public static int getPhoneModelCode(){
        // Returns 0 when no flavour was detected, 1 for SYS_MIUI, and -1 for SYS_EMUI or
        // SYS_FLYME.
        String result=AdUtil.getSystem();
        if (TextUtils.isEmpty(result))
            return 0;
        if (result.equals(AdUtil.SYS_MIUI))
            return 1;
        return -1;
    }
    public static String getMeizuFlymeOSFlag() {
        // Returns an empty string when the property is missing or cannot be read.
        return getSystemProperty("ro.build.display.id", "");
    }

    public static String getSystem() {
        String SYS = "";
        try {
            Properties props = new Properties();
            // Loads build.prop from the system root directory. If it cannot be read, the
            // IOException is printed and an empty string is returned.
            props.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            // Checks run in order and the first match wins. Any of three keys gives SYS_MIUI, then
            // any of three others gives SYS_EMUI. Only after that is the display id checked
            // case-insensitively for "flyme", through getSystemProperty rather than build.prop.
            if (props.getProperty("ro.miui.ui.version.code", null) != null
                    || props.getProperty("ro.miui.ui.version.name", null) != null
                    || props.getProperty("ro.miui.internal.storage", null) != null) {
                SYS = SYS_MIUI;//小米
            } else if (props.getProperty("ro.build.hw_emui_api_level", null) != null
                    || props.getProperty("ro.build.version.emui", null) != null
                    || props.getProperty("ro.confg.hw_systemversion", null) != null) {
                SYS = SYS_EMUI;// 华为
            } else if (getMeizuFlymeOSFlag().toLowerCase().contains("flyme")) {
                SYS = SYS_FLYME;//魅族
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SYS;
    }

    public static boolean doXiaomiSplash() {
        // Both helpers are called again for this log line, so the package lookup runs twice per
        // call.
        MJLogger.v("zdxsplashbid",
                "   MIUI版本   "+DeviceTool.getMIUIVersion()+"     miui  -ad -versioncode"+getMIUIMSAVersionCode()+"   是否展示小米开屏  "+(DeviceTool.getMIUIVersion() > 0 && getMIUIMSAVersionCode() >= 2019090401));

        // True only when DeviceTool reports a positive version and the package's version code is
        // at or above the fixed threshold. A missing package gives code 0 and therefore false.
        return DeviceTool.getMIUIVersion() > 0 && getMIUIMSAVersionCode() >= 2019090401;
    }

    /**
     * 获取MIUI广告服务的版本号
     *
     * @return 版本号，获取失败时为0
     */
    public static long getMIUIMSAVersionCode() {
        Context context = AppDelegate.getAppContext();
        //使用指定包名称获取其版本号
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        long code = 0;
        try {
            // Looks up the named package. If it is absent, getPackageInfo throws, which is caught,
            // so the method returns 0.
            packageInfo = packageManager.getPackageInfo("com.miui.systemAdSolution", PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo != null) {
                // getLongVersionCode exists from API 28; older releases only have the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= 28) {
                    code = packageInfo.getLongVersionCode();
                } else {
                    code = packageInfo.versionCode;
                }
            }

        } catch (Exception e) {
            MJLogger.e("splash", e);
        }
        return code;

    }

    /**
     * 关闭当前的广告view, 使用透明度动画
     *
     * @param view
     * @param delay
     */
    public static void alphaToCloseView(final View view, final long delay) {
        // Views that are not visible are left untouched.
        if (view.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(delay);
            // With fillAfter false the view returns to full opacity when the animation ends, so
            // the delayed hide is what actually removes it.
            alphaAnimation.setFillAfter(false);
            view.startAnimation(alphaAnimation);
            // A Handler built with no arguments posts to the calling thread's Looper, so this must
            // run on a thread that has one. The delay equals the animation duration.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the avatar switch is on, the view is not hidden and shows again at full
                    // opacity.
                    if (!new DefaultPrefer().getAvatarSwitch())
                        view.setVisibility(View.GONE);
                }
            }, delay);
        }
    }

    public static boolean isNeedShowAd(AdCommonInterface.AdPosition position) {
        if (position != null) {
            // Reads the close time stored under this position's enum name. The result is true
            // unless that time falls on today's local date. A null position gives false.
            long closeTime = new MojiAdPreference().getMojiCloseAdInfo(position.name());
            return !isToday(new Date(closeTime));
        }
        return false;
    }

    public static boolean isNeedShowAd(AdCommon adCommon) {
        if (adCommon != null && adCommon.position != null) {
            // Same rule as the AdPosition overload; a null AdCommon or a null position gives
            // false.
            long closeTime = new MojiAdPreference().getMojiCloseAdInfo(adCommon.position.name());
            return !isToday(new Date(closeTime));
        }
        return false;
    }

    public static synchronized boolean isUseAdBg() {
        try {
            // A missing key counts as true, and any exception while reading gives false. This
            // method shares the class lock with mjAdLog.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext());
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean("setting_personality_function_weather_background_default", true);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 点击链接
     * 直接调用，直接跳转之类的都可以
     *
     * @param context      不能为空
     * @param originClick  url
     * @param openType{@link MojiAdOpenType}
     * @param skipType{@link MojiAdSkipType}
     *
     * @param resetParams
     */
    public static void setMojiClick(Context context, String originClick, MojiAdOpenType openType,
                                    MojiAdSkipType skipType, MojiAdSdkType sdkType, IResetIntentParams resetParams) {
        // Passes addParams 0, so no macro is replaced, and a null position, so the game gate
        // branch never matches. Property type is 0.
        setMojiClick(context, originClick, 0, 0, 0, 0, 0, 0, 0, "", openType, skipType, sdkType, null, resetParams,0);

    }

    public static void setMojiClick(Context context, String clickurl, MojiAdOpenType openType,
                                    MojiAdSkipType skipType, MojiAdSdkType sdkType, IResetIntentParams resetParams,int property_type) {
        // Same as the overload above, but forwards property_type to openH5Url.
        setMojiClick(context, clickurl, 0, 0, 0, 0, 0, 0, 0, "", openType, skipType, sdkType, null, resetParams,property_type);
    }

    /**
     * 广告的点击和解析
     *
     * @param context      不能为空
     * @param adCommon{@link AdCommon}
     *
     * @param resetParams
     */
    public static void setMojiClick(Context context, AdCommon adCommon, IResetIntentParams resetParams) {
        // Unpacks every click field from adCommon, which must not be null; property type is always
        // 0 here.
        setMojiClick(context, adCommon.clickUrl, adCommon.addCoordinate, adCommon.viewWidth, adCommon.adViewHeight,
                adCommon.down_x, adCommon.down_y, adCommon.up_x, adCommon.up_y,
                adCommon.title, adCommon.openType, adCommon.skipType, adCommon.sdkType, adCommon.position, resetParams,0);
    }

    /**
     * 根据配置，点击逻辑被集中在这个函数
     *
     * @param context      不能为空
     * @param originClick  url
     * @param addParams    1 添加位置信息
     * @param width        未添加不需要填充
     * @param height       未添加不需要填充
     * @param down_x       未添加不需要填充
     * @param down_y       未添加不需要填充
     * @param up_x         未添加不需要填充
     * @param up_y         未添加不需要填充
     * @param title{自定义Url的title}
     * @param openType{@link MojiAdOpenType}
     * @param skipType{@link MojiAdSkipType}
     * @param sdkType{@link MojiAdSdkType}
     * @param position{@link MojiAdPosition}
     * @param resetParams
     */
    public static void setMojiClick(Context context, String originClick, int addParams, int width, int height,
                                    int down_x, int down_y, int up_x, int up_y, String title, MojiAdOpenType openType,
                                    MojiAdSkipType skipType, MojiAdSdkType sdkType, MojiAdPosition position,
                                    IResetIntentParams resetParams,int propertyType) {

        String clickUrl = originClick;
        // Macros are replaced only when addParams is 1 and the URL is not empty. replaceAll treats
        // each placeholder as a regex, but they hold only letters and underscores, so they match
        // literally: "x?w=__WIDTH__" with width 320 becomes "x?w=320".
        if (addParams == 1 && !TextUtils.isEmpty(originClick)) {
            clickUrl = originClick.replaceAll("__WIDTH__", String.valueOf(width));
            clickUrl = clickUrl.replaceAll("__HEIGHT__", String.valueOf(height));
            clickUrl = clickUrl.replaceAll("__DOWN_X__", String.valueOf(down_x));
            clickUrl = clickUrl.replaceAll("__DOWN_Y__", String.valueOf(down_y));
            clickUrl = clickUrl.replaceAll("__UP_X__", String.valueOf(up_x));
            clickUrl = clickUrl.replaceAll("__UP_Y__", String.valueOf(up_y));
        }
        // openType must not be null, because a switch on a null enum throws NullPointerException.
        // OPEN_MINI_PROGRAM has no case and does nothing.
        switch (openType) {
            case OPEN_DEFAULT_URL:
                // SKIPOUT hands the trimmed URL to any app that can view it. If none resolves, the
                // click is only logged.
                if (skipType == MojiAdSkipType.SKIPOUT) {
                    if (!TextUtils.isEmpty(clickUrl)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(clickUrl.trim()));
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            if (!(context instanceof Activity)) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        } else {
                            MJLogger.d("AdClickDataControl", "clickurl:" + clickUrl);
                        }
                    }
                } else if (skipType == MojiAdSkipType.SKIPIN && !TextUtils.isEmpty(clickUrl)) {

                    // Under SKIPIN the URL is tested in order. A feeds marker opens the feed
                    // details screen; an ".apk" suffix or the download marker starts a download;
                    // anything else opens the in-app browser. An empty URL or any other skip type
                    // does nothing.
                    if (clickUrl.contains("opentype=feeds")) {
                        Intent intent = new Intent();
                        if (!(context instanceof Activity)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // The component is named by string, so a missing activity is caught by
                        // resolveActivity below and only logged.
                        intent.setComponent(new ComponentName(context, "com.dradenix.mjweather.feed.details.FeedDetailsActivity"));
                        intent.putExtra("feeddetail_feed_url", clickUrl.trim());
                        if (!TextUtils.isEmpty(title)) {
                            intent.putExtra("feeddetail_title", title);
                        }
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            MJLogger.d("sea", "sea AdClickDataControl SKIPIN not find FeedDetailsActivity");
                        }
                        return;
                    } else if (clickUrl.endsWith(".apk") || clickUrl.contains("download=MJWeather")) {
                        // A download returns at once; the browser is not opened as well.
                        MojiAdAppDownload.getInstance().startDownLoad(clickUrl, null, context, null);
                        return;
                    }
                    openH5Url(context, clickUrl,propertyType);
                }
                break;

            case OPEN_NATIVE:
                if (!TextUtils.isEmpty(clickUrl)) {
                    //判断如果是游戏入口广告位
                    if (null != position && position == MojiAdPosition.POS_GAME_GATE) {
                        // Only the game gate position checks this marker. A match opens the root
                        // feed screen and returns, even when the launch fails.
                        if (clickUrl.contains("\"ids\":\"f\"")) {
                            try {
                                Intent intent = new Intent();
                                if (!(context instanceof Activity)) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                intent.setComponent(new ComponentName(context, "com.dradenix.mjweather.feed.ZakerRootActivity"));
                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(intent);
                                } else {
                                    MJLogger.d("sea", "sea---AdClickDataControl no native activity");
                                }
                                return;
                            } catch (Exception e) {
                                MJLogger.e("zdxnative", e);
                                return;
                            }
                        }

                    }
                    // URLs with this marker need a Bundle from resetParams holding a non-empty
                    // "ad_native_params" list. Without resetParams, the bundle or that list, the
                    // click ends with no navigation and never reaches OpenNewPage.
                    if (null != clickUrl && clickUrl.contains("a01")) {
                        if (resetParams != null) {
                            try {
                                Intent intent = new Intent();
                                if (!(context instanceof Activity)) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                Bundle bundle = resetParams.resetIntent();
                                if (null == bundle){
                                    MJLogger.v("zdxnative", " ---AdClickDataControl  缺失BUNDLE 参数，不能跳转native页面");
                                    return;
                                }
                                List parcelableArrayList = bundle.getParcelableArrayList("ad_native_params");
                                if (parcelableArrayList == null || parcelableArrayList.size() <= 0) {
                                    MJLogger.v("zdxnative", " ---AdClickDataControl  AD_NATIVE_PARAMS参数为空，不能跳转native页面");
                                    return;
                                }

                                if (bundle != null) {
                                    // This branch has no resolveActivity check; a failed launch is
                                    // caught by the surrounding try and logged.
                                    intent.setComponent(new ComponentName(context, "com.dradenix.mjad.nativepage.AdNativeActivity"));
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } else {
                                    MJLogger.v("zdxnative", " ---AdClickDataControl  AdNativeActivity不可达，不能跳转native页面");
                                }
                            } catch (Exception e) {
                                MJLogger.e("zdxnative", e);
                            }
                        }
                        return;
                    }

                    // Any other native link goes through OpenNewPage with the application context,
                    // not the context passed in.
                    new OpenNewPage(AppDelegate.getAppContext()).jumpToNewPage(clickUrl);
                }
                break;
            case OPEN_SDK:
                // Only OPEN_URL is handled; other SDK types and a null sdkType do nothing.
                if (sdkType == MojiAdSdkType.OPEN_URL && !TextUtils.isEmpty(clickUrl)) {
                    Intent intent = new Intent();
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.setComponent(new ComponentName(context, "com.dradenix.webview.BrowserActivity"));

                    intent.putExtra("target_url", clickUrl);
                    // nocrypt is set to true for the browser, as openH5Url also does.
                    intent.putExtra("nocrypt", true);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        MJLogger.d("sea", "sea AdClickDataControl OPEN_SDK not find BrowserActivity");
                    }
                }
                break;
        }
    }

    public static void openH5Url(Context context, String clickUrl,int propertyType) {
        // An empty URL is ignored.
        if (TextUtils.isEmpty(clickUrl)){
            return;
        }
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // property_type is added only when positive, so 0 leaves the extra absent rather than set
        // to zero.
        Bundle nwBundle = new Bundle(3);
        intent.setComponent(new ComponentName(context, "com.dradenix.webview.BrowserActivity"));
        nwBundle.putString("target_url", clickUrl);
        if (propertyType > 0){
            MJLogger.v("zdxptype","     property_type---  "+propertyType);
            nwBundle.putInt("property_type",propertyType );
        }
        nwBundle.putBoolean("nocrypt",true);
        intent.putExtras(nwBundle);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            MJLogger.d("sea", "sea AdClickDataControl SKIPIN not find BrowserActivity");
        }
    }


    public static String parseSDKTitle(String inMobi, String mobMediaSourceTitle) {
        // If both texts are empty, the result is the fixed prompt. Otherwise the inMobi text is
        // kept, unless inMobi is empty and the mob title is non-empty and differs from the prompt,
        // which also gives the prompt. An empty inMobi with a mob title equal to the prompt
        // returns the empty inMobi.
        String SDKTitle = TextUtils.isEmpty(inMobi) && TextUtils.isEmpty(mobMediaSourceTitle) ? "戳这里了解详情" : inMobi;
        if (TextUtils.isEmpty(inMobi) && !TextUtils.isEmpty(mobMediaSourceTitle)
                && !TextUtils.equals("戳这里了解详情", mobMediaSourceTitle)) {
            SDKTitle = "戳这里了解详情";
        }
        return SDKTitle;
    }

    public static String parseSDKDes(String AdxDES, String mobMediaSourceDES) {
        // Starts from the mob text and switches to the fixed prompt in three cases. First, the ADX
        // text is non-empty and not the prompt while the mob text is empty. Second, both are at
        // least five characters, neither is the prompt, and they share their first five, e.g.
        // "abcdefg" and "abcdexyz". Third, both are shorter than five and equal.
        String SDKDES = mobMediaSourceDES;
        //adx 判断
        if (!TextUtils.isEmpty(AdxDES) && !TextUtils.equals("戳这里了解详情", AdxDES) && TextUtils.isEmpty(mobMediaSourceDES)) {
            SDKDES = "戳这里了解详情";
        }
        //mob 判断
        if (!TextUtils.isEmpty(AdxDES) && !TextUtils.isEmpty(mobMediaSourceDES) && !TextUtils.equals("戳这里了解详情", AdxDES) && !TextUtils.equals("戳这里了解详情", mobMediaSourceDES)
                && AdxDES.length() >= 5 && mobMediaSourceDES.length() >= 5
                && TextUtils.equals(AdxDES.substring(0, 5), mobMediaSourceDES.substring(0, 5))) {
            SDKDES = "戳这里了解详情";
        }
        if (!TextUtils.isEmpty(AdxDES) && !TextUtils.isEmpty(mobMediaSourceDES)
                && AdxDES.length() < 5 && mobMediaSourceDES.length() < 5
                && TextUtils.equals(AdxDES, mobMediaSourceDES)) {
            SDKDES = "戳这里了解详情";
        }
        return SDKDES;
    }

    public static void editCloseBtnPadding(AdCommon adCommon, ImageView imageView) {
        // Does nothing for a null view or ad. Otherwise close_btn_show decides whether the button
        // is shown and sized or hidden.
        if (imageView == null||adCommon==null)return;
        MJLogger.d("closeBtn","adCommon.close_btn_show:"+adCommon.close_btn_show);
        if (adCommon.close_btn_show){
            // Base size of the close icon, 20 by 20, used for all comparisons below.
            int defW = 20;// closeBtn current W dp
            int defHeight = 20;// closeBtn current H dp
            imageView.setVisibility(View.VISIBLE);
            int  curShowW,curShowH;
            Drawable drawable = imageView.getDrawable();
            // Without a drawable both intrinsic sizes count as 0, which are equal, so the icon is
            // treated as square.
            if (null != drawable){
                curShowW = drawable.getIntrinsicWidth();
                curShowH = drawable.getIntrinsicHeight();
            } else {
                curShowW = 0;
                curShowH = 0;
            }
            //真实dp/原图尺寸/2
            curShowW = curShowW == curShowH ? defW * 2 / 2 : defW * 4 / 2;
            //真实dp  /原图尺寸/2
            curShowH = defHeight * 2 / 2;
            // Just above, a square drawable gives a base width of 20 and any other shape gives 40,
            // a 2:1 icon; the base height is always 20.
            MJLogger.d("closeBtn","curShowW:"+curShowW);
            MJLogger.d("closeBtn","curShowH:"+curShowH);
            // A server size of 0 or less falls back to the base size. A matching size on either
            // axis fits none of the branches below, so nothing changes.
            int serverWDp = adCommon.close_btn_width > 0 ? adCommon.close_btn_width : curShowW;
            int serverHDp = adCommon.close_btn_height > 0 ? adCommon.close_btn_height : curShowH;
            MJLogger.d("closeBtn","serverWDp:"+serverWDp);
            MJLogger.d("closeBtn","serverHDp:"+serverHDp);
            // When both server sizes are smaller, the view shrinks and keeps its shape. A square
            // icon takes the smaller side, e.g. 16x12 gives 12x12. A 2:1 icon compares integer
            // ratios: 30x10 gives 40/30=1 ≤ 20/10=2, so width 30 and height 15.
            if (serverWDp < curShowW && serverHDp < defHeight) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                if (curShowW == defW) {
                    if (serverWDp < serverHDp) {
                        layoutParams.width = serverWDp;
                        layoutParams.height = serverWDp;
                    }
                    else {
                        layoutParams.width = serverHDp;
                        layoutParams.height = serverHDp;
                    }
                }
                else {
                    if (curShowW / serverWDp <= defHeight / serverHDp) {
                        layoutParams.width = serverWDp;
                        layoutParams.height = serverWDp / 2;
                    }
                    else {
                        layoutParams.height = serverHDp;
                        layoutParams.width = serverHDp * 2;
                    }
                }
                imageView.setLayoutParams(layoutParams);
            }
            else if (serverWDp < curShowW && serverHDp > defHeight) {
                // Width smaller but height larger: the extra height is split evenly into top and
                // bottom padding, e.g. a height of 30 pads 5 above and 5 below. The width is left
                // alone.
                int paddingH = serverHDp - defHeight;
                imageView.setPadding(0, (int) (paddingH > 0 ? paddingH / 2.f : 0), 0, (int) (paddingH > 0 ? paddingH / 2.f : 0));
            }
            else if (serverWDp > curShowW && serverHDp < defHeight) {
                // Width larger, height smaller: the extra width is split into left and right
                // padding, e.g. 50 against a base of 40 pads 5 on each side.
                int paddingW = serverWDp - curShowW;
                imageView.setPadding((int) (paddingW > 0 ? paddingW / 2.f : 0), 0, (int) (paddingW > 0 ? paddingW / 2.f : 0), 0);
            }
            else if (serverWDp > curShowW && serverHDp > defHeight) {
                // Both larger: padding goes on all four sides, each half of its excess, and odd
                // excesses round down through the int cast.
                int paddingW = serverWDp - curShowW;
                int paddingH = serverHDp - defHeight;
                imageView.setPadding((int) (paddingW > 0 ? paddingW / 2.f : 0), (int) (paddingH > 0 ? paddingH / 2.f : 0), (int) (paddingW > 0 ? paddingW / 2.f : 0), (int) (paddingH > 0 ? paddingH / 2.f : 0));
            }
        }else {
            // The button is hidden when the ad does not ask for one.
            imageView.setVisibility(View.GONE);
        }

    }

    public static boolean checkShowByScreenSize() {

        // Height divided by width. True for ratios from 16:9 up to 2.3: 1080x2400 gives about 2.22
        // (true), 1080x2520 about 2.33 (false). Landscape sizes give less than 1 and are false.
        float rateHW = (float) DeviceTool.getScreenHeight() / (float) DeviceTool.getScreenWidth() * 1.0f;
        MJLogger.v("zdxbgv2","  屏幕尺寸---  "+rateHW+"     h-"+DeviceTool.getScreenHeight()+"  w-  "+DeviceTool.getScreenWidth()+"    "+(rateHW >= 16f/9f && rateHW <= 2.3));
        return rateHW >= 16f / 9f && rateHW <= 2.3;
    }

    public static void setMojiClick(Context context, String originClick, MojiAdSkipType skipType,int propertyType) {
        // Empty input does nothing.
        if (!TextUtils.isEmpty(originClick)) {
            MojiAdOpenType openType = MojiAdOpenType.OPEN_DEFAULT_URL;
            int sdcType = 0;
            MojiAdSdkType sdkType = null;
            String url = originClick;
            try {
                // originClick may be a JSON object with open_type, sdk_type and url, and any
                // missing key keeps its default. Text that is not JSON is logged and used whole as
                // a URL with OPEN_DEFAULT_URL. Example: {"open_type":2,"sdk_type":0,"url":"u"}
                // opens "u" in the OPEN_SDK browser path.
                JSONObject jsonObject = new JSONObject(originClick);
                if (jsonObject.has("open_type")) {
                    sdcType = jsonObject.getInt("open_type");
                    openType = getOpenTypeById(sdcType);
                }
                if (jsonObject.has("sdk_type")) {
                    int sdcType2 = jsonObject.getInt("sdk_type");
                    sdkType = getSdkTypeById(sdcType2);
                }
                if (jsonObject.has("url")) {
                    url = jsonObject.getString("url");
                }
            }catch (JSONException e){
                MJLogger.e("zdxnative",e);
            }


            // resetParams is null here, so a native link with the marker checked in setMojiClick
            // ends without navigation. A missing sdk_type leaves sdkType null, so OPEN_SDK does
            // nothing either.
            setMojiClick(context, url, openType, skipType, sdkType, null,propertyType);
        }
    }

    //是否为折叠屏设备
    public static boolean isFoldDevice(){
        boolean isFoldFlag = false;
        String currentModel = Build.MODEL;
        // First an exact match of the model against the list; failing that, either of two model
        // prefixes is accepted. A null or empty model gives false.
        isFoldFlag = foldDeviceModels.contains(currentModel);
        if (!isFoldFlag){//三星折叠屏单独列出来
            isFoldFlag = !TextUtils.isEmpty(currentModel) && (currentModel.startsWith("SM-F9") || currentModel.startsWith("SM-W202"));
        }
        return isFoldFlag;
    }
    /**
     * Exact model strings for isFoldDevice, filled by the instance initializer of an anonymous
     * ArrayList subclass.
     */
    static List<String > foldDeviceModels=new ArrayList<String>(){
        {
            add("TAH-AN00");
            add("TAH-AN00m");
            add("TAH-N29");
            add("TAH-N29m");
            add("RLI-AN00");
            add("RLI-N29");
            add("RHA-AN00m");
            add("RHA-N29m");
        }
    };

    //是否包含x86架构
    public static boolean hasX86CPU() {
        String CPU_ABI2 = null;
        String CPU_ABI = Build.CPU_ABI;
        try {
            // CPU_ABI2 is read by reflection. If that fails, the method returns false without
            // checking CPU_ABI.
            Field CPU_ABI2Field = Build.class.getDeclaredField("CPU_ABI2");
            CPU_ABI2 = (String) CPU_ABI2Field.get(null);
        }
        catch (Exception e) {
            return false;
        }
        // Either ABI string starting with x86, in either case, is enough. Otherwise /proc/cpuinfo
        // is scanned line by line.
        if (CPU_ABI.startsWith("x86") || CPU_ABI.startsWith("X86")) {
            return true;
        }
        if (CPU_ABI2.startsWith("x86") || CPU_ABI2.startsWith("X86")) {
            return true;
        }
        FileReader fr = null;
        try {
            try {
                fr = new FileReader("/proc/cpuinfo");
                BufferedReader br = new BufferedReader(fr);
                String line = br.readLine();
                while (null != line) {
                    // The first line containing x86 returns true, and the finally block still
                    // closes the reader. Read errors fall through to false.
                    if (line.contains("x86") ||
                            line.contains("X86")) {
                        return true;
                    }
                    line = br.readLine();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        }
        finally {
            if (null != fr) {
                try {
                    fr.close();
                }
                catch (IOException e) {
                    MJLogger.e("adutil",e);
                }
            }

        }
        return false;
    }
}

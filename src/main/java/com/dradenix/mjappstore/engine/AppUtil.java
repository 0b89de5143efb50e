package com.dradenix.mjappstore.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dradenix.http.appmoji001.data.AppDetailInfoResult.AppDetailInfo;
import com.dradenix.mjappstore.data.Constants;
import com.dradenix.http.appmoji001.data.AppInfoResult.AppInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用商店的公共方法和下载状态。
 * 应用状态 softstate：1 已安装（打开）、2 未安装（下载）、3 有新版本（更新）、4 下载中、5 已下载（安装）。
 */
public class AppUtil {
    /** 正在下载或已下载的应用：appid -> 状态（4 下载中） */
    public static final Map<String, Integer> stateMap = new ConcurrentHashMap<>();
    /** 从商店下载的应用：包名 -> appid，安装成功后用于统计 */
    public static final Map<String, String> appIdMap = new ConcurrentHashMap<>();

    private static final long CLICK_INTERVAL = 500;
    private static long sLastClickTime;
    /** 已安装应用的版本号：包名 -> versionCode */
    private static Map<String, Integer> sInstalled;

    /**
     * Guards against quick repeated taps: false when the previous allowed tap was less than half a
     * second ago.
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    public static String getStringById(int resId) {
        return AppDelegate.getAppContext().getString(resId);
    }

    public static SpannableString getEmojiText(String text) {
        return Util.getEmojiText(text);
    }

    public static String formatNull(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isSnsLogin() {
        return new ProcessPrefer().isLogin();
    }

    /**
     * Whether the current default input method is one of Google's.
     */
    public static boolean isGoogleInputMethod(Context context) {
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return ime != null && ime.startsWith("com.google.android");
    }

    public static void lanchApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Whether the downloaded package file of that name is in the store's download folder.
     */
    public static boolean judgeFileExist(Activity activity, String fileName) {
        return !TextUtils.isEmpty(fileName) && new File(Constants.PATH_SD_DOWNLOAD_FILE, fileName).exists();
    }

    /**
     * Reads the installed packages again, after an install or removal.
     */
    public static synchronized void refresh(Context context) {
        Map<String, Integer> installed = new HashMap<>();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                installed.put(info.packageName, info.versionCode);
            }
        } catch (Exception e) {
            MJLogger.e("AppUtil", e);
        }
        sInstalled = installed;
    }

    private static synchronized int installedState(Context context, String packageName, int versionCode) {
        if (sInstalled == null) {
            refresh(context);
        }
        Integer installed = sInstalled.get(packageName);
        if (installed == null) {
            return 2;
        }
        return installed < versionCode ? 3 : 1;
    }

    /**
     * Sets the app's state from what is installed: 1 same or newer version installed, 3 an older
     * version installed, 2 not installed. A download in progress (stateMap) is left to its own
     * state.
     */
    public static void refreshState(Context context, AppInfo info) {
        if (info != null) {
            String appId = info.getPkgName() == null ? null : appIdMap.get(info.getPkgName());
            Integer state = appId == null ? null : stateMap.get(appId);
            if (state != null && state == 4) {
                info.setSoftstate(4);
                return;
            }
            info.setSoftstate(installedState(context, info.getPkgName(), info.getVersioncode()));
        }
    }

    public static void refreshState(Context context, AppDetailInfo info) {
        if (info != null) {
            info.setSoftstate(installedState(context, info.getPkgName(), info.getVersioncode()));
        }
    }
}

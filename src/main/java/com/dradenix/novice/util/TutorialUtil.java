/*
 * Static helpers for the tutorial: a shared click throttle, an install check built on getAllApps,
 * and reflective detection and hiding of the navigation bar. hide does nothing unless hasSmartBar
 * returns true.
 */
package com.dradenix.novice.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;

import com.dradenix.http.appmoji001.data.TutorialAppResult;
import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TutorialUtil {
    /**
     * Static, so one throttle window is shared by every canClick caller; it starts at 0, so the
     * first call passes.
     */
    private static long lastClickTime;

    public static boolean canClick() {
        return canClick(500);
    }

    /**
     * Returns 1 when the package is listed at versionCode or newer, 3 when it is listed but older,
     * and 2 when it is not listed; with the empty list from getAllApps the loop never runs and 2
     * is returned.
     */
    public static int check(Context context, String packageName, int versionCode) {
        List<PackageInfo> infoList = getAllApps(context);
        for (PackageInfo packageInfo : infoList) {
            if (packageName.equalsIgnoreCase(packageInfo.applicationInfo.packageName)) {
                int result = 1;
                try {
                    // Example: required 5 with installed 4 gives 3; required 4 with installed 4
                    // gives 1.
                    if (versionCode > packageInfo.versionCode) {
                        result = 3;
                    }

                } catch (Exception e) {
                    MJLogger.e("TutorialUtil", e);

                }
                return result;
            }

        }
        return 2;
    }

    public static boolean checkIfInstalled(Context context, TutorialAppResult.TutorialAppInfo info) {
        String packageName = info.packageName;
        int vcode = info.versionCode;
        int i;
        try {
            i = check(context, packageName, vcode);

        } catch (Exception e) {
            MJLogger.e("TutorialUtil", "", e);
            i = 2;
        }
        // Only code 1 counts as installed; an exception is mapped to 2 and so gives false.
        return 1 == i;

    }


    public static List<PackageInfo> getAllApps(Context context) {
        //不查询已安装应用，始终返回空列表
        List<PackageInfo> apps = new ArrayList();
        return apps;
    }

    public static boolean canClick(long millisInterval) {
        // With interval 500 and lastClickTime 1000, a call at 1400 returns false and one at 1501
        // returns true and moves the window.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > millisInterval) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }

    }

    public static boolean hasSmartBar() {
        try {
            // Looks up a static hasSmartBar on Build; where it is absent, the exception is logged
            // and the device-name check below decides.
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            MJLogger.w("MeizuTool", e.getMessage());
        }
        if ("mx2".equals(android.os.Build.DEVICE)) {
            return true;
        }
        if ("mx".equals(android.os.Build.DEVICE)) {

        } else if ("m9".equals(android.os.Build.DEVICE)) {

        }
        return false;
    }

    public static void hide(View view) {
        if (!hasSmartBar()) {//如果该手机具有smart bar则执行下述代码
            return;
        }
        // If reading the flag field fails, the argument stays null and invoke throws for the int
        // parameter, which the outer catch logs.
        try {
            Method method = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
            Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
            Object[] object = new Object[1];
            try {
                object[0] = field.get(null);
            } catch (Exception e) {
                MJLogger.w("TutorialUtil", e.getMessage());
            }
            method.invoke(view, object);
        } catch (Exception e) {
            MJLogger.e("TutorialUtil", e);
        }
    }


}

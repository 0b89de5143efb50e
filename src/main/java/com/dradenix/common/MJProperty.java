/*
 * Exposes static getters for device, app and user values, most of them read from one shared
 * ProcessPrefer, plus a screen size captured once when the class is first loaded. Other sources
 * are a fresh DefaultPrefer for the avatar ID, SettingCenter for the voice language, DeviceTool
 * and Build for hardware, package and network values, and the system clock for the timestamp.
 * Apart from the screen size, this class stores nothing, so each getter reads its source at call
 * time.
 */
package com.dradenix.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

public class MJProperty {
    /**
     * Shared by every getter that reads process preferences; it is created when the class loads.
     */
    static ProcessPrefer processPrefer = new ProcessPrefer();
    static int screenWidth;
    static int screenHeight;

    static {
        // Screen size is read only once, so later rotation or display changes do not show up in
        // getWidth or getHeight. When there is no context or no resources, both values fall back
        // to 256 and an error is logged.
        Context context = AppDelegate.getAppContext();
        if (context != null && context.getResources() != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }else {
            screenWidth = 256;
            screenHeight = 256;
            MJLogger.e("Property", "AppDelegate.getAppContext() is null or getResource null");
        }
    }

    public static String getAppVersion() {
        return processPrefer.getString(ProcessPrefer.KeyConstant.VERSION, "");
    }

    public static String getAvatarVersion() {
        String ret = "";
        // Any failure here, including a null app context, is swallowed and gives the empty string.
        try {
            ret = AppDelegate.getAppContext().getSharedPreferences("avatar_animation", Context.MODE_PRIVATE).getString("avatarVersion", "");
        } catch (Exception e) {
            ;
        }
        return ret;
    }

    public static String getChannel() {
        return processPrefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
    }

    public static long getCityID() {
        AreaInfo areaInfo = processPrefer.getCurrentArea();
        // -1 means no current area is set.
        return areaInfo != null ? areaInfo.cityId : -1L;
    }

    public static int getCurrAvatarID() {
        return new DefaultPrefer().getAvatarId();
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static int getHeight() {
        return screenHeight;
    }

    public static String getIdentifier() {
        return DeviceTool.getIMEI();
    }

    public static String getLanguage() {
        return processPrefer.getCurrentLanguage();
    }

    public static String getMJUASuffix(int appid) {
        // Example: appid 7 gives " mojia/7"; the leading space is part of the result.
        return " mojia/" + appid;
    }

    public static String getNetType() {
        return DeviceTool.getNetworkType();
    }

    public static String getOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getPackageName() {
        return DeviceTool.getPackageName();
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getSessionId() {
        return processPrefer.getSessionId();
    }

    public static String getSnsid() {
        return processPrefer.getSnsId();
    }

    public static String getTemperatureUnit() {
        // Returns the HTTP tag of the current temperature unit, not its enum name.
        return processPrefer.getCurrentUnitTemperature().getHttpTag();
    }

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getToken() {
        return processPrefer.getClientId();
    }

    public static String getUAID() {
        return processPrefer.getUAID();
    }

    public static String getUid() {
        return processPrefer.getUserID();
    }

    public static String getVoiceLanguage() {
        return SettingCenter.getInstance().getVoicetLanguage().name();
    }

    public static int getWidth() {
        return screenWidth;
    }

    public static String getWindSpeedUnit() {
        return processPrefer.getCurrentUnitSpeed().getHttpTag();
    }

    public static int isLocationCity() {
        AreaInfo areaInfo = processPrefer.getCurrentArea();
        // Returns 0 when the current area is the located city and 1 otherwise, including when no
        // area is set.
        boolean isLocationCity = (areaInfo != null) && areaInfo.isLocation;
        return isLocationCity ? 0 : 1;
    }

}

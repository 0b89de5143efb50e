/*
 * Stores the weather scene settings in a private preference file named after the WEATHER_BG_PREFER
 * constant. It uses the getBoolean, getString and set helpers inherited from BasePreferences, each
 * keyed by a KeyConstants entry. Most methods are getter and setter pairs that apply a default on
 * read. getUsingThemeId holds the one piece of logic: while the USED_GRAVITY flag is unset, it
 * returns the system theme id and sets the flag, so that call can differ from every later one.
 * getUsingConfig builds on getUsingThemeId and picks between the stored system MD5 and a
 * LocalSceneDAO lookup.
 */
package com.dradenix.weathersence.data;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;
import com.dradenix.weathersence.theme.LocalSceneDAO;

public class WeatherScenePreference extends BasePreferences {

    /**
     * Returns true when the key has never been written, so animation starts enabled.
     */
    public boolean getSceneAnimEnable() {
        return this.getBoolean(KeyConstants.PREF_ANIMATION_ENABLE, true);
    }

    public WeatherScenePreference() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.WEATHER_BG_PREFER.name();
    }

    public void setSceneAnimEnable(boolean isOpen) {
        this.setBoolean(KeyConstants.PREF_ANIMATION_ENABLE, isOpen);
    }

    /**
     * Like the animation flag, this defaults to true until something stores false.
     */
    public boolean getUseAdBackGround() {
        return this.getBoolean(KeyConstants.PREF_AD_ENABLE, true);
    }

    public void setUseAdBackGround(boolean isOpen) {
        this.setBoolean(KeyConstants.PREF_AD_ENABLE, isOpen);
    }

    /**
     * Yields an empty string until an MD5 has been stored.
     */
    public String getSystemConfigMD5() {
        return this.getString(KeyConstants.SYSTEM_CONFIG_MD5, "");
    }

    public void setSystemConfigMD5(String md5) {
        this.setString(KeyConstants.SYSTEM_CONFIG_MD5, md5);
    }

    /**
     * Reads the same SYSTEM_URL key that setSystemSceneUrl writes.
     */
    public String getSystemThemeurl() {
        return this.getString(KeyConstants.SYSTEM_URL, "");
    }

    public void setSystemSceneUrl(String url) {
        this.setString(KeyConstants.SYSTEM_URL, url);
    }

    /**
     * Example: stored "s0001" with the flag unset rewrites the stored id to "gs0001", sets the
     * flag and returns "gs0001". Stored "x" with the flag unset keeps "x" stored but still returns
     * "gs0001" this once, then "x" on later calls.
     */
    public String getUsingThemeId() {
        String systemThemeId = getSystemThemeId();
        // Falls back to the system id when no theme id has been stored yet.
        String usingThemeId = this.getString(KeyConstants.USING_THEME_ID, systemThemeId);
        boolean loaded = isGravityUsed();
        if (!loaded) {
            // Only the "s0001" value is migrated to the system id; any other stored id is kept as
            // it is.
            if ("s0001".equals(usingThemeId)) {
                setUsingScene(systemThemeId);
            }
            // Setting the flag before returning makes this branch run at most once per preference
            // file until the key is cleared.
            markGravityUsed();
            return systemThemeId;
        }
        return usingThemeId;
    }

    private boolean isGravityUsed() {
        boolean used = this.getBoolean(KeyConstants.USED_GRAVITY, false);
        return used;
    }

    private void markGravityUsed() {
        this.setBoolean(KeyConstants.USED_GRAVITY, true);
    }

    public void setUsingScene(String id) {
        this.setString(KeyConstants.USING_THEME_ID, id);
    }

    /**
     * Fixed value; getUsingConfig compares against the same literal to detect the system theme.
     */
    public String getSystemThemeId() {
        return "gs0001";
    }

    public boolean getSceneInfo() {
        return this.getBoolean(KeyConstants.SCENE_DEBUG_INFO, false);
    }

    public void setSceneInfo(boolean isopen) {
        this.setBoolean(KeyConstants.SCENE_DEBUG_INFO, isopen);
    }

    public boolean getScene4UI() {
        return this.getBoolean(KeyConstants.SCENE_DEBUG4UI, false);
    }

    public void setScene4UI(boolean isopen) {
        this.setBoolean(KeyConstants.SCENE_DEBUG4UI, isopen);
    }

    /**
     * 注意，此方法暂对非系统主题有效
     */
    @Deprecated
    public String getUsingConfig() {
        String usingThemeId = getUsingThemeId();
        // For the system theme, the config is identified by the MD5 held in these preferences
        // rather than by a LocalSceneDAO record.
        if ("gs0001".equals(usingThemeId)) {
            return getSystemConfigMD5();
        }
        // Opens a new DAO with the application context on every call.
        LocalSceneDAO dao = new LocalSceneDAO(AppDelegate.getAppContext());
        String usingTheme = dao.getThemeConfig(usingThemeId);
        return usingTheme;
    }

    public enum KeyConstants implements IPreferKey {
        /**
         * 系统天景配置MD5
         */
        SYSTEM_CONFIG_MD5,
        /**
         * 系统天景配置下载地址
         */
        SYSTEM_URL,
        /**
         * 是否打开天景实况
         */
        PREF_ANIMATION_ENABLE,
        /**
         * 是否打开复眼广告；
         */
        PREF_AD_ENABLE,
        /**
         * 是否打开背景信息控制
         */
        SCENE_DEBUG_INFO,
        /**
         * 是否打开天气UI调试背景控制
         */
        SCENE_DEBUG4UI,
        USING_THEME_ID,
        USED_GRAVITY,
        USING_SCENE,
    }

}

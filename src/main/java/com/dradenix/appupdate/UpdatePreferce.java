/*
 * Persists update-flow state in the preference file named by PreferenceNameEnum.APP_UPDATE, using
 * the typed getters and setters of BasePreferences with one KeyConstant per value. It stores the
 * id and timestamp of the last dismissed upgrade prompt and the last dismissed install prompt,
 * which UpgradeBaseCenter reads to throttle prompts. It also stores the cached MD5 of the app's
 * signing certificate, two show counters and a config request time. Unset strings read as "" and
 * unset numbers as 0.
 */
package com.dradenix.appupdate;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class UpdatePreferce extends BasePreferences {

    /**
     * Each constant identifies one stored value.
     */
    public enum KeyConstant implements IPreferKey {
        CANCLE_UPDATE_ID, LAST_SHOW_TIME, CANCLE_INSTALL_ID, APP_SIGN, UPDATE_SHOW_COUNT, INSTALL_SHOW_COUNT, CHECK_UPDATE_TIME, LAST_INSTALL_SHOW_TIME
    }

    public UpdatePreferce() {
        // Binding to the application context keeps an instance from holding on to an Activity.
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.APP_UPDATE.toString();
    }

    /**
     * 上一次取消升级的id
     */
    public String getLastUpdateId() {
        // The "" default means nothing was dismissed, so any non-empty id compares as different in
        // isNeedShowUpdate.
        return getString(KeyConstant.CANCLE_UPDATE_ID, "");
    }

    /**
     * 上一次取消升级的显示时间戳
     */
    public long getLastUpdateShowTime() {
        // The 0 default makes the elapsed time since the epoch exceed the five-day window.
        return getLong(KeyConstant.LAST_SHOW_TIME, 0L);
    }

    /**
     * 上一次取消安装的id
     */
    public String getLastInstallId() {
        return getString(KeyConstant.CANCLE_INSTALL_ID, "");
    }

    /**
     * 上一次取消安装的显示时间戳
     */
    public long getLastInstallShowTime() {
        // Defaults to 0, like the upgrade timestamp, so an install prompt is not throttled until a
        // time has been stored.
        return getLong(KeyConstant.LAST_INSTALL_SHOW_TIME, 0L);
    }


    /**
     * 上一次取消升级的id
     *
     * @param LastUpdateId
     */
    public void setLastUpdateId(String LastUpdateId) {
        setString(KeyConstant.CANCLE_UPDATE_ID, LastUpdateId);
    }

    /**
     * 上一次取消升级的显示时间戳
     */
    public void setLastUpdateShowTime(long time) {
        setLong(KeyConstant.LAST_SHOW_TIME, time);
    }

    /**
     * 上一次取消安装的id
     */
    public void setLastInstallId(String cancle_install_id) {
        setString(KeyConstant.CANCLE_INSTALL_ID, cancle_install_id);
    }

    /**
     * 上一次取消安装的显示时间戳
     */
    public void setLastInstallShowTime(long last_install_show) {
        setLong(KeyConstant.LAST_INSTALL_SHOW_TIME, last_install_show);
    }


    /**
     * 获取app的签名信息
     */
    public String getAppSign() {
        // Empty means not yet cached. getSignMD5 then computes the value from the installed
        // package and stores it here.
        return getString(KeyConstant.APP_SIGN, "");
    }

    /**
     * 设置app的签名信息
     *
     * @param sign
     */
    public void setAppSign(String sign) {
        setString(KeyConstant.APP_SIGN, sign);
    }

    public int getUpdateShowCount() {
        // Both show counters default to 0 when never written.
        return getInt(KeyConstant.UPDATE_SHOW_COUNT, 0);
    }

    public void setUpdateShowCount(int count) {
        setInt(KeyConstant.UPDATE_SHOW_COUNT, count);
    }


    public int getInstallShowCount() {
        return getInt(KeyConstant.INSTALL_SHOW_COUNT, 0);
    }

    public void setInstallShowCount(int count) {
        setInt(KeyConstant.INSTALL_SHOW_COUNT, count);
    }

    public long getRequestConfigTime() {
        // A 0 result means no request time has been stored.
        return getLong(KeyConstant.CHECK_UPDATE_TIME, 0L);
    }

    public void setRequestConfigTime(long check_update_time) {
        setLong(KeyConstant.CHECK_UPDATE_TIME, check_update_time);
    }

    @Override
    public int getFileMode() {
        return Context.MODE_APPEND;
    }
}

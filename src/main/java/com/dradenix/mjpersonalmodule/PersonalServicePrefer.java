/*
 * Stores the personal page's persisted settings in one private preference file: the list mode, the
 * expansion state of edit mode, the checksum of the last server data, and the show-once flags for
 * the close, add and edit guides. A single lazily created instance wraps BasePreferences, and each
 * getter supplies the default used when a key was never written.
 */
package com.dradenix.mjpersonalmodule;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class PersonalServicePrefer extends BasePreferences {

    private static PersonalServicePrefer instance;
    /**
     * Read once when the class loads, so AppDelegate must already hold the application context by
     * then.
     */
    private static Context appContext = AppDelegate.getAppContext();

    public enum KeyConstant implements IPreferKey {
        CURRENTMODE_LIST_MODE, // 列表当前模式

        LAST_DATA_MD5, // 服务端数据Md5校验码

        LAST_EXPANSION_MODE, // 编辑模式的折叠状态

        FIRST_SHOW_CLOSE,// 第一次显示向上关闭手势

        FIRST_SHOW_ADD, // 第一次显示添加引导

        FIRST_SHOW_EDIT // 第一次显示编辑引导

    }

    private PersonalServicePrefer() {
        super(appContext);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PersonalServicePrefer getInstance() {
        if (instance == null) {
            instance = new PersonalServicePrefer();
        }
        return instance;
    }

    /**
     * False until setCloseGuideShow runs; the main fragment uses this pair to show the close guide
     * once.
     */
    boolean isCloseGuideShow() {
        return getBoolean(KeyConstant.FIRST_SHOW_CLOSE, false);
    }

    void setCloseGuideShow() {
        setBoolean(KeyConstant.FIRST_SHOW_CLOSE, true);
    }

    public int getCurrentMode() {
        // Mode 2 is returned until setCurrentMode stores a value.
        return getInt(KeyConstant.CURRENTMODE_LIST_MODE, 2);
    }

    public int getExpansionMode() {
        return getInt(KeyConstant.LAST_EXPANSION_MODE, 0);
    }

    public String getLastMd5() {
        return getString(KeyConstant.LAST_DATA_MD5, "");
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.PERSONAL_PREFERENCE.name();
    }

    public boolean isAddGuideShow() {
        return getBoolean(KeyConstant.FIRST_SHOW_ADD, false);
    }

    public boolean isEditGuideShow() {
        return getBoolean(KeyConstant.FIRST_SHOW_EDIT, false);
    }

    public void setAddGuideShow() {
        setBoolean(KeyConstant.FIRST_SHOW_ADD, true);
    }

    public void setCurrentMode(int currentMode) {
        setInt(KeyConstant.CURRENTMODE_LIST_MODE, currentMode);
    }

    public void setEditGuideShow() {
        setBoolean(KeyConstant.FIRST_SHOW_EDIT, true);
    }

    public void setExpansionMode(int expansionMode) {
        setInt(KeyConstant.LAST_EXPANSION_MODE, expansionMode);
    }

    public void setLastMd5(String lastMd5) {
        setString(KeyConstant.LAST_DATA_MD5, lastMd5);
    }
}

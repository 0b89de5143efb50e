/*
 * Reads and writes the city-management settings. These cover whether a location was moved or
 * deleted, whether quick add was cancelled, the cached city-search header name, content and
 * background URL, and two 0/1 display flags. The class is a lazily created singleton over
 * BasePreferences, which stores every value in the private preference file named by
 * SETTING_PREFERENCE. Each value is addressed by a KeyConstant entry. Every getter falls back to
 * false, an empty string or 0 when nothing has been stored.
 */
package com.garvenia.area;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class AreaManagePrefer extends BasePreferences {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AreaManagePrefer instance;
    /**
     * Application context, captured once when the class is first loaded and handed to the base
     * class by the private constructor.
     */
    private static Context appContext = AppDelegate.getAppContext();

    private AreaManagePrefer() {
        super(appContext);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return the
     * stored one.
     */
    public static synchronized AreaManagePrefer getInstance() {
        if (instance == null) {
            instance = new AreaManagePrefer();
        }
        return instance;
    }

    public boolean getHasMovedLocation() {
        return getBoolean(KeyConstant.KEY_HAS_MOVED_LOCATION, false);
    }

    public boolean getHasDeletedLocation() {
        return getBoolean(KeyConstant.KEY_HAS_DELETED_LOCATION, false);
    }

    public void setHasDeletedLocation(boolean hasDeletedLocation) {
        setBoolean(KeyConstant.KEY_HAS_DELETED_LOCATION, hasDeletedLocation);
    }

    /**
     * Only a read of this key is provided here; it yields false until something else stores a
     * value.
     */
    public boolean getHasCancelQuickAddLocation() {
        return getBoolean(KeyConstant.KEY_HAS_CANCEL_SHOW_QUICK_ADD_LOCATION, false);
    }

    public void setHasMovedLocation(boolean hasMoved) {
        setBoolean(KeyConstant.KEY_HAS_MOVED_LOCATION, hasMoved);
    }

    public String getCitySearchHeaderName() {
        return getString(KeyConstant.KEY_CITY_SEARCH_HEADER_NAME, "");
    }

    public void saveCitySearchHeaderName(String str) {
        setString(KeyConstant.KEY_CITY_SEARCH_HEADER_NAME, str);
    }

    public String getCitySearchBgUrl() {
        return getString(KeyConstant.CITY_SEARCH_BACKGROUND_URL, "");
    }

    public void saveCitySearchBgUrl(String str) {
        setString(KeyConstant.CITY_SEARCH_BACKGROUND_URL, str);
    }

    public String getCitySearchHeaderContent() {
        return getString(KeyConstant.CITY_SEARCH_HEADER_CONTENT, "");
    }

    public void saveCitySearchHeaderContent(String str) {
        setString(KeyConstant.CITY_SEARCH_HEADER_CONTENT, str);
    }

    /**
     * An unset value reads as 0, so the animation hint counts as shown until 1 is saved.
     */
    public int getIsHideAutoLocationAnimation() {
        return getInt(KeyConstant.CITY_HIDE_AUTO_LOCATION_ANIMATION, 0);
    }

    public void saveIsHideAutoLocationAnimation(int isHide) {
        setInt(KeyConstant.CITY_HIDE_AUTO_LOCATION_ANIMATION, isHide);
    }

    /**
     * An unset value reads as 0, so the first-run permission dialog counts as shown until 1 is
     * saved.
     */
    public int getIsHideFirstRunPermissionDialogForever() {
        return getInt(KeyConstant.IS_HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER, 0);
    }

    public void saveIsHideFirstRunPermissionDialogForever(int isHide) {
        setInt(KeyConstant.IS_HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER, isHide);
    }

    /**
     * Names the preference file that BasePreferences opens; every key of this class is stored in
     * it.
     */
    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.SETTING_PREFERENCE.toString();
    }

    @Override
    public int getFileMode() {
        // MODE_PRIVATE limits the file to this app.
        return android.content.Context.MODE_PRIVATE;
    }

    /**
     * Each getter and setter pair uses the same constant, so both touch one stored entry. A
     * constant must always be read and written with the same value type.
     */
    private enum KeyConstant implements IPreferKey {
        KEY_HAS_CANCEL_SHOW_QUICK_ADD_LOCATION,
        KEY_HAS_MOVED_LOCATION,
        KEY_HAS_DELETED_LOCATION,
        KEY_CITY_SEARCH_HEADER_NAME,
        CITY_SEARCH_BACKGROUND_URL,
        CITY_SEARCH_HEADER_CONTENT,
        /**
         * 是否隐藏自动定位动效提示，0：显示；1：隐藏
         */
        CITY_HIDE_AUTO_LOCATION_ANIMATION,
        /**
         * 首启时的权限申请dialog是否不再显示，0：显示；1：不显示
         */
        IS_HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER,

    }

}

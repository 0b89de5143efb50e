/*
 * Keeps two string values, under MEMBER_HOME_BLOCKING_URL and MEMBER_TAB_BLOCKING_URL, in a
 * private preference file named after PreferenceNameEnum.MEMBER, through the BasePreferences get
 * and set helpers keyed by KeyConstant. One lazily created instance is handed out, and getInstance
 * is synchronized so that concurrent first calls build only one.
 */
package com.dradenix.newmember;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class MemberPrefer extends BasePreferences {
    private static MemberPrefer instance;
    /**
     * Read once when the class initialises, so AppDelegate must already hold the application
     * context before MemberPrefer is first touched.
     */
    private static Context appContext = AppDelegate.getAppContext();

    protected MemberPrefer() {
        super(appContext);
    }

    public static synchronized MemberPrefer getInstance() {
        if (instance == null) {
            instance = new MemberPrefer();
        }
        return instance;
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.MEMBER.name();
    }

    public enum KeyConstant implements IPreferKey {
        MEMBER_HOME_BLOCKING_URL,
        MEMBER_TAB_BLOCKING_URL
    }

    public String getHomeBlockingUrl() {
        return getString(KeyConstant.MEMBER_HOME_BLOCKING_URL, "");
    }

    public String getTabBlockingUrl() {
        return getString(KeyConstant.MEMBER_TAB_BLOCKING_URL, "");
    }

    public void setHomeBlockingUrl(String url) {
        setString(KeyConstant.MEMBER_HOME_BLOCKING_URL, url);
    }

    public void setTabBlockingUrl(String url) {
        setString(KeyConstant.MEMBER_TAB_BLOCKING_URL, url);
    }
}

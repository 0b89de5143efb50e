/*
 * Stores the login video MD5 in a preference file named "operationprefer", using the base class's
 * string accessors and the one key declared in KeyConstant.
 */
package com.dradenix.opevent.util;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

public class OperationPrefer extends BaseProcessSafePreference {

    public static enum KeyConstant implements IPreferKey {
        LOGIN_VIDEOBG_MD5
    }

    private static OperationPrefer instance;

    public OperationPrefer() {
        super(AppDelegate.getAppContext(), true);
    }

    /**
     * Creates the shared instance on first use. The method is synchronized so that concurrent
     * first calls get one object.
     */
    public synchronized static OperationPrefer getInstance() {
        if (instance == null) {
            instance = new OperationPrefer();
        }
        return instance;
    }


    /**
     * Returns an empty string when nothing was saved. LoginBgManage also saves an empty string to
     * clear the value.
     */
    public String getLoginVideoMD5() {
        return getString(KeyConstant.LOGIN_VIDEOBG_MD5, "");
    }

    public void saveLoginVideoMD5(String md5) {
        setString(KeyConstant.LOGIN_VIDEOBG_MD5, md5);
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return "operationprefer";
    }
}

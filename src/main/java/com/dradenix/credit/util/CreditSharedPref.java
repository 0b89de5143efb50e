/*
 * Reads and writes credit feature timestamps and flags in the preference file named by
 * PreferenceNameEnum.CREDIT. Each accessor passes a KeyConstant entry to the typed get and set
 * methods of BasePreferences. When nothing has been stored, getters return 0 or false.
 */
package com.dradenix.credit.util;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 信用存储类
 */

public class CreditSharedPref extends BasePreferences {

    public CreditSharedPref(Context mContext) {
        super(mContext);
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.CREDIT.toString();
    }

    @Override
    public int getFileMode() {
        // 0 is the value of Context.MODE_PRIVATE.
        return 0;
    }

    public void setMyCreditDateTime(long lastUpdateTime) {
        setLong(KeyConstant.MY_CREDIT_DATE_TIME, lastUpdateTime);
    }

    public long getMyCreditDateTime() {
        // 0 means no time has been stored yet.
        return getLong(KeyConstant.MY_CREDIT_DATE_TIME, 0L);
    }

    public void setHasTaskReceiveGuideShown(boolean hasShown){
        setBoolean(KeyConstant.HAS_TASK_RECEIVE_GUIDE_SHOWN, hasShown);

    }
    public boolean getHasTaskReceiveGuideShown(){
        // Returns false until setHasTaskReceiveGuideShown(true) has been called.
        return getBoolean(KeyConstant.HAS_TASK_RECEIVE_GUIDE_SHOWN,false);
    }


    public void setLastRefreshTipStatusTimeMills(long time) {
        setLong(KeyConstant.LAST_REFRESH_TIPS_STATUS_TIME_MILLS, time);
    }

    public long getLastRefreshTipStatusTimeMills() {
        return getLong(KeyConstant.LAST_REFRESH_TIPS_STATUS_TIME_MILLS, 0L);
    }

    /**
     * Each constant serves as a preference key. LAST_UPDATE_TIME and USER_CREDIT have no accessors
     * in this class.
     */
    public enum KeyConstant implements IPreferKey {
        LAST_UPDATE_TIME,
        /**
         * 信用信息
         */
        USER_CREDIT,
        /**
         * 信用中心-提示引导
         */
        HAS_TASK_RECEIVE_GUIDE_SHOWN,

        /**
         * 我的信用分页，数据请求的时间
         */
        MY_CREDIT_DATE_TIME,

        LAST_REFRESH_TIPS_STATUS_TIME_MILLS,
    }
}

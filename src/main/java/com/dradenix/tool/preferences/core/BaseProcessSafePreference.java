package com.dradenix.tool.preferences.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 跨进程偏好设置：every read takes the file afresh from disk when another process has changed
 * it, and every write reaches the file before it returns, so the processes of the app see one
 * another's values.
 */
public abstract class BaseProcessSafePreference extends BasePreferences {

    /**
     * @param cacheFlag kept for the callers; reads always follow the file
     */
    public BaseProcessSafePreference(Context context, boolean cacheFlag) {
        super(context);
    }

    /**
     * @param cacheFlag kept for the callers; reads always follow the file
     * @param syncFlag  kept for the callers; writes always reach the file at once
     */
    public BaseProcessSafePreference(Context context, boolean cacheFlag, boolean syncFlag) {
        super(context);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected SharedPreferences prefs() {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when it changed on disk.
        mPref = mContext.getSharedPreferences(getPreferenceName(), getFileMode() | Context.MODE_MULTI_PROCESS);
        return mPref;
    }

    @Override
    protected void save(SharedPreferences.Editor editor) {
        editor.commit();
    }
}

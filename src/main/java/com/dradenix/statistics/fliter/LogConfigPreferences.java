/*
 * Process-safe preference store named logConfig, opened in private mode, holding the log config
 * version, update time, white-list flag and last event upload time.
 */
package com.dradenix.statistics.fliter;

import android.content.Context;

import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

public class LogConfigPreferences extends BaseProcessSafePreference {
    public LogConfigPreferences(Context context) {
        super(context, false);
    }

    /**
     * Returns 0 when no upload time has been stored.
     */
    public long getLastEventUploadTime() {
        return getLong(Key.DOT_LAST_EVENT_UPLOAD_TIME, 0);
    }

    public void setLastEventUploadTime(long time) {
        setLong(Key.DOT_LAST_EVENT_UPLOAD_TIME, time);
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return "logConfig";
    }

    /**
     * FilterConfigHelper reads DOT_ID with -1 as its absent marker.
     */
    public enum Key implements IPreferKey {
        // 日志配置版本号
        DOT_ID,
        // 日志更新时间
        DOT_UPDATE_TIME,
        DOT_WHITE_LIST_EMPTY,
        /**
         * 最后一次上传事件的时间
         */
        DOT_LAST_EVENT_UPLOAD_TIME
    }
}

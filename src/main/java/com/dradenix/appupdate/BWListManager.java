/*
 * On an IO thread, refreshes two content-provider tables under the app's package authority, a URL
 * white list and a log-tag black list, from a DotConfigResp. A config is applied only if its
 * dot_id is non-zero and either differs from the stored id or the stored copy is more than seven
 * days old. Rows tagged with the old id are deleted before new rows go in, and the new id and time
 * are saved last. Updates run under the class lock, so the writes of two managers never
 * interleave.
 */
package com.dradenix.appupdate;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dradenix.http.upt.bean.DotConfigResp;
import com.dradenix.statistics.fliter.LogConfigPreferences;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.util.List;

public class BWListManager {
    private DotConfigResp config;

    public BWListManager(DotConfigResp config) {
        this.config = config;
    }

    private void updateFilterRules(Context context, DotConfigResp result) {
        BaseProcessSafePreference preferences = new LogConfigPreferences(context);
        // 如果没有过期，无需更新
        long oldConfigId = preferences.getLong(LogConfigPreferences.Key.DOT_ID, -1L);
        long updateTime = preferences.getLong(LogConfigPreferences.Key.DOT_UPDATE_TIME, 0L);
        // 7*24*60*60*1000L is 604,800,000 ms, one week, and the long factor keeps the product in
        // long range. With no stored time (0), any current clock counts as expired.
        boolean isExpired = System.currentTimeMillis() - updateTime > 7 * 24 * 60 * 60 * 1000L;
        if (result == null || result.dot_id == 0 // invalid data
                || (result.dot_id == oldConfigId && !isExpired)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".mjlog.filter/http_url");
        // A null MIME type means no provider answered for this URI. Nothing is changed, and
        // because the stored id stays, a later run tries again.
        String type = resolver.getType(uri);
        if (type == null) {
            return;
        }
        resolver.delete(uri, "dot_id = ?", new String[]{String.valueOf(oldConfigId)});
        List<String> urls = result.white_list;
        if (urls != null) {
            for (String url : urls) {
                ContentValues cv = new ContentValues(2);
                cv.put("url", url);
                cv.put("dot_id", result.dot_id);
                resolver.insert(uri, cv);
            }
            // The flag is true when the white list is null or has no entries.
            preferences.setBoolean(LogConfigPreferences.Key.DOT_WHITE_LIST_EMPTY, result.white_list.size() > 0 ? false : true);
        } else {
            preferences.setBoolean(LogConfigPreferences.Key.DOT_WHITE_LIST_EMPTY, true);
        }
        uri = Uri.parse("content://" + context.getPackageName() + ".mjlog.filter/log_tag");
        type = resolver.getType(uri);
        // Returning here skips saving the new id and time, so a later run applies this config
        // again.
        if (type == null) {
            return;
        }
        resolver.delete(uri, "dot_id = ?", new String[]{String.valueOf(oldConfigId)});
        urls = result.black_list;
        if (urls != null) {
            for (String url : urls) {
                ContentValues cv = new ContentValues(2);
                cv.put("tag", url.toLowerCase());
                cv.put("dot_id", result.dot_id);
                resolver.insert(uri, cv);
            }
        }
        // 保存新的dot id和更新时间
        preferences.setLong(LogConfigPreferences.Key.DOT_ID, result.dot_id);
        // The id and time are written only after both tables are updated, so an exception earlier
        // leaves the old id and lets the next run retry.
        preferences.setLong(LogConfigPreferences.Key.DOT_UPDATE_TIME, System.currentTimeMillis());
    }

    /**
     * 在IO线程中根据dot id和更新时间检查并更新黑白名单配置
     */
    void executeUpdate() {
        //更新配置
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.LOW) {
            @Override
            public void run() {
                // The exception is logged and reported, so it does not escape the worker thread.
                synchronized (BWListManager.class) {
                    try {
                        updateFilterRules(AppDelegate.getAppContext(), config);
                    } catch (Exception e) {
                        MJLogger.e("BWListManager", e);
                        MJLogger.postCatchedException(e);
                    }
                }
            }
        }, ThreadType.IO_THREAD);
    }
}

package com.cmcm.cmgame.activity;

import android.util.Log;

import com.cmcm.cmgame.localdata.GlobalConfig;
import com.cmcm.cmgame.report.PageType2;

/**
 * 页面加载耗时：from {@link #markStart} to {@link #reportLoad}, written to the log in debug mode.
 */
public class PageLoadTracker {

    private static final String TAG = "cmgame_page_load";
    private long startTime;

    public void markStart(long time) {
        startTime = time;
    }

    /**
     * @param customKernel whether the page runs in a custom web kernel
     */
    public void reportLoad(String gameId, String title, PageType2 pageType, boolean customKernel) {
        if (startTime <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        startTime = 0;
        if (GlobalConfig.isDebugMode()) {
            Log.d(TAG, pageType + " " + gameId + " " + title + " loaded in " + duration + " ms"
                    + (customKernel ? " (custom kernel)" : ""));
        }
    }
}

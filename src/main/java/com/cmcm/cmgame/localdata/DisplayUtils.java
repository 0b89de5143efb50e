/*
 * Returns the current display width in pixels as a float, read from the context's resource display
 * metrics.
 */
package com.cmcm.cmgame.localdata;

import android.content.Context;

/**
 * 该类主要是计算屏幕尺寸
 */
public class DisplayUtils {
    public final static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

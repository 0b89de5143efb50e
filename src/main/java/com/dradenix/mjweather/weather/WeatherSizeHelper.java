/*
 * Supplies pixel heights read from dimension resources, plus one remembered list height. That
 * height lives in a static field shared by all callers: setIndexListView stores the measured
 * value, and getIndexListView returns it once it is positive.
 */
package com.dradenix.mjweather.weather;

import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

/**
 * 首页各区域的高度：底部 tab 栏、tab 栏加两日天气、天气列表（IndexListView 量出后记下）
 */
public class WeatherSizeHelper {

    private static int sIndexListViewHeight;

    private WeatherSizeHelper() {
    }

    public static int getTabHeigh() {
        return (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height);
    }

    /**
     * 首页底部被 tab 栏和两日天气占去的高度
     */
    public static int getBottomHeight() {
        return getTabHeigh() + (int) DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height);
    }

    public static void setIndexListView(int height) {
        sIndexListViewHeight = height;
    }

    /**
     * 天气列表的高度；列表还没有布局时按屏幕高度减去状态栏和标题栏估算
     */
    public static int getIndexListView() {
        // Until a positive height is stored, the result is estimated as screen height minus status
        // bar minus title bar. A stored zero or negative value also falls back to this estimate.
        if (sIndexListViewHeight > 0) {
            return sIndexListViewHeight;
        }
        return DeviceTool.getScreenHeight() - DeviceTool.getStatusHeight()
                - (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
    }
}

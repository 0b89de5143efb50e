package com.dradenix.base;

/**
 * MJActivity 在应用前后台切换时回调
 */
public interface ISwitchFrontAndBack {

    /**
     * 应用从后台回到前台
     */
    void onBackToForeground();

    /**
     * 应用从前台进入后台
     */
    void onForeToBackground();
}

/*
 * Bundles everything one fetch returns for the tab area: red dot data, the tab style and up to
 * four blocking ads for the live view, me, home weather and disaster positions. It is a plain
 * holder: callers set and read the public fields directly, and any of them may be null.
 */
package com.dradenix.mjad.tab.data;

import com.dradenix.mjad.reddot.data.AdRedDot;

/**
 * 广告数据和红点数据集成
 */
public class AdTabAndBlocking {

    /**
     * 红点数据
     */
    public AdRedDot adRedDot;

    /**
     * tab样式
     */
    public AdTab mAdTab;

    /**
     * 直播页插屏
     */
    public AdBlocking mAdLiveViewBlocking;

    /**
     * 个人页插屏
     */
    public AdBlocking mAdMeBlocking;

    /**
     * 首页弹出广告
     */
    public AdBlocking mAdWeatherBlocking;

    /**
     * 灾害预警插屏
     */
    public AdBlocking adDisasterBlocking;



    /**
     * Each field goes through its own toString, and a null field prints as an empty string.
     */
    @Override
    public String toString() {
        return "AdTabAndBlocking{" +
                "adRedDot=" + (adRedDot == null ? "" : adRedDot.toString()) +
                ", mAdTab=" + (mAdTab == null ? "" : mAdTab.toString()) +
                ", mAdLiveViewBlocking=" + (mAdLiveViewBlocking == null ? "" : mAdLiveViewBlocking.toString()) +
                ", mAdMeBlocking=" + (mAdMeBlocking == null ? "" : mAdMeBlocking.toString()) +
                ", mAdWeatherBlocking=" + (mAdWeatherBlocking == null ? "" : mAdWeatherBlocking.toString()) +
                '}';
    }
}

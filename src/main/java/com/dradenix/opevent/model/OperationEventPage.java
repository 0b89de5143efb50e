/*
 * Lists the pages that operation events can be placed on. Each constant carries a short page code,
 * which is read through getPageStr.
 */
package com.dradenix.opevent.model;

public enum OperationEventPage {
    /**
     * 天气首页
     */
    P_WEATHER_MAIN("w"),
    /**
     * sakura 樱花
     */
    P_SAKURA_MAIN("sk1"),
    /**
     * 短时详情
     */
    P_SHORT_DETAIL("w6"),
    /**
     * 天气纠错
     */
    P_WEATHER_CORRECT("wc1"),
    /**
     * 反馈有奖
     */
    P_WEATHER_FEEDBACK("fb0"),
    /**
     * 空气页
     */
    P_AQI("w22"),
    /**
     * 天气日详情
     */
    P_DAILY_DETAIL("w4"),
    /**
     * 红叶
     */
    P_RED_LEAVES("w9"),
    /**
     * 会员
     */
    P_MEMBER("v1"),
    /**
     * 会员订单
     */
    P_MEMBER_ORDER("v2"),
    /**
     * 分布图
     */
    P_THUNDER_MAP("w10"),
    /**
     * m8:我的设置
     */
    P_SETTING_FRAGMENT("m8"),
    /**
     * hs1:中暑指数主页
     */
    P_SUNSTROKE_MAIN("hs1"),
    /**
     * my:我的
     */
    P_ME("my"),
    /**
     * 初雪
     */
    P_SNOW("sn"),
    /**
     * 滑雪
     */
    P_SKI("ski"),
    /**
     * 赏花
     */
    P_RFLOWERS("rf0"),
    /**
     * 星空观测
     */
    P_STAR_GAZE("star0"),
    /**
     * 悬浮球
     */
    P_FLOAT_BALL("float0"),
    /**
     * 赏月
     */
    P_MOON("moon"),
    /**
     * 过敏
     */
    P_ALLERGY("al1"),
    /**
     * 台风
     */
    P_TYPHOON("ty01")
    ;
    /**
     * Page code of this constant. Every constant in this enum has a distinct one, and it forms the
     * first part of the keys built in OperationEventPreference.
     */
    private String mPage;

    OperationEventPage(String region) {
        this.mPage = region;
    }

    /**
     * Returns the code, for example "w" for P_WEATHER_MAIN.
     */
    public String getPageStr() {
        return this.mPage;
    }
}

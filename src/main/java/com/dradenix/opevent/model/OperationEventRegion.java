/*
 * Lists the regions inside pages where an operation event can be shown, each with a region code
 * read through getRegionStr. A code only means something together with a page, because many
 * constants share one. For example, R_VIP_MEMBER_RIGHTS, R_MOON_BANNER and R_MAIN_VIP_INFO all use
 * "#2". Most codes are a hash sign and a number, while the constants starting with R_ME_ carry a
 * "my#" prefix. OperationEventPreference keys its stored values on page code plus region code plus
 * city ID.
 */
package com.dradenix.opevent.model;

/**
 * 运营活动, 区域
 */

public enum OperationEventRegion {

    /**
     * 个性化标签
     */
    R_VIP_MEMBER_NOW("#1"),
    /**
     * 会员权益
     */
    R_VIP_MEMBER_RIGHTS("#2"),
    /**
     * 会员活动
     */
    R_VIP_MEMBER_ACTIVE("#3"),
    /**
     * push
     */
    R_VIP_MEMBER_PUSH("#4"),
    /**
     * 会员卡片
     */
    R_VIP_MEMBER_CARD("#5"),
    /**
     * 广告卡片
     */
    R_VIP_MEMBER_AD_CARD("#6"),
    /**
     * 会员消息
     */
    R_VIP_MEMBER_MSG("#7"),
    /**
     * tab
     */
    R_VIP_MEMBER_TAB_BLOCK("#8"),
    /**
     * 部分功能
     */
    R_VIP_MEMBER_HOME_BLOCK("#9"),
    /**
     * 月球地球顶部banner
     */
    R_MOON_BANNER("#2"),
    /**
     * 会员中心会员订单特权
     */
    R_VIP_MEMBER_ORDER_PRIVILEGE("#1"),
    /**
     * 天气首页左下角天气纠错button
     */
    R_MAIN_WEATHER_CORRECT_BUTTON("#0"),
    /**
     * 天气首页顶部banner
     */
    R_MAIN_BANNER("#1"),
    /**
     * 天气首页左上角vip icon
     */
    R_MAIN_VIP_INFO("#2"),
    /**
     * 天气首页负一屏右下角icon
     */
    R_MAIN_NEGATIVE_ICON("#3"),
    /**
     * 天气首页负一屏下部banner
     */
    R_MAIN_NEGATIVE_FLOOR_BANNER("#7"),
    /**
     * 标题栏中VIP标签
     */
    R_MAIN_TITLE_VIP("#8"),
    /**
     * tab
     */
    R_MAIN_TAB_MEMBER("#9"),
    /**
     * 登录动态背景
     */
    R_MAIN_LOGIN_DYNAMIC_BG("#5"),
    /**
     * 天气首页反馈有奖
     */
    R_MAIN_WEATHER_FEEDBACK_ACTIVITY("#4"),
    /**
     * 天气首页星座
     */
    R_MAIN_ZODIAC("#6"),
    /**
     * 天气纠错底部banner
     */
    R_WEATHER_CORRECT_BOTTOM_BANNER("#1"),
    /**
     * 反馈底部banner
     */
    R_WEATHER_FEEDBACK_BOTTOM_BANNER("#1"),
    /**
     * 反馈拦截
     */
    R_WEATHER_FEEDBACK_BLOCKING("#2"),
    /**
     * 反馈有奖lottery
     */
    R_WEATHER_FEEDBACK_LOTTERY("#3"),
    /**
     * 日详情左上角纠错
     */
    R_SHORT_DETAIL_CORRECT_BUTTON("#0"),
    /**
     * 日详情顶部服务图标
     */
    R_SHORT_DETAIL_SERVICE_TOP_ICON("#1"),
    /**
     * 日详情顶部服务文案
     */
    R_SHORT_DETAIL_SERVICE_TOP_CONTENT("#2"),
    /**
     * 雨云图
     */
    R_SHORT_DETAIL_RAIN_MAP("#3"),
    /**
     * 雷电云图
     */
    R_SHORT_DETAIL_THUNDER_MAP("#4"),
    /**
     * 降雪
     */
    R_SHORT_DETAIL_SNOW_SUB("#5"),
    /**
     * 雷电分布页面（查看详情）
     */
    R_THUNDER_DETAIL("#1"),
    /**
     * 空气主页顶部banner
     */
    R_AQI_BANNER("#0"),
    /**
     * 空气主页评论区预留位
     */
    R_AQI_LIVE_TIP("#1"),
    /**
     * 天气日详情UC
     */
    R_DAILY_DETAIL_UC("#1"),
    /**
     * 天气日详情红叶广告
     */
    R_DAILY_DETAIL_RED_LEAVES("#2"),
    /**
     * 天气日详情恋爱运势广告
     */
    R_DAILY_DETAIL_ZODIAC("#3"),
    /**
     * 红叶顶部banner
     */
    R_RED_LEAVES_BANNER("#0"),
    /**
     * 红叶lives
     */
    R_RED_LEAVES_LIVE_VIEW("#1"),
    /**
     * 分享
     */
    R_RED_LEAVES_SHARE("#2"),
    /**
     * 订阅
     */
    R_RED_LEAVES_SUBSCRIBE("#3"),
    /**
     * 工具模块
     */
    R_ME_TOOL("my#0"),
    /**
     * banner模块
     */
    R_ME_BANNER("my#1"),
    /**
     * 服务模块
     */
    R_ME_SERVICE("my#6"),
    /**
     * TAB2
     */
    R_ME_TAB_P2("my#2"),
    /**
     * TAB3
     */
    R_ME_TAB_P3("my#3"),
    /**
     * TAB4
     */
    R_ME_TAB_P4("my#4"),
    /**
     * TAB5
     */
    R_ME_TAB_P5("my#5"),
    /**
     * 3.5区域
     */
    R_ME_35("my#12"),

    /**
     * 设置中tab的红点
     */
    R_ME_SETTINGS_BADGE("my#13"),
    /**
     * 广告合作 #1
     */
    R_SETTING_COOPERATION("#1"),
    /**
     * 无广体验 #2
     */
    R_SETTING_NO_AD("#2"),
    /**
     * 广告个性化设置 #4
     */
    R_SETTING_AD_CONTROL("#4"),
    /**
     * 个性化推荐设置 #5
     */
    R_SETTING_PER_CONTROL("#5"),
    /**
     * 桌面悬浮球 #3
     */
    R_SETTING_DESKTOP_BALL_BADGE("#3"),
    /**
     * 过敏banner
     */
    R_ALLERGY_BANNER("#1"),
    /**
     * 中暑banner
     */
    R_SUNSTROKE_BANNER("#1"),
    /**
     * 雪天首页banner
     */
    R_SNOW_BANNER("#0"),
    /**
     * 雪天首页下部活动
     */
    R_SNOW_ACTIVITY("#1"),
    /**
     * 滑雪banner
     */
    R_SKI_BANNER("#0"),
    /**
     * 赏花首页顶部banner
     */
    R_FLOWERS_BANNER("#1"),
    /**
     * 星空顶部banner
     */
    R_STARRY_BANNER("#1"),
    /**
     * 星空月球
     */
    R_STARRY_MOON("#2"),
    /**
     * 星空zodiac
     */
    R_STARRY_ZODIAC("#3"),
    /**
     * 桌面悬浮球顶部 banner
     */
    R_BALL_BANNER("#0"),
    /**
     * 顶部头图
     */
    R_SAKURA_TOP_BANNER("#1"),
    /**
     * 赏樱国
     */
    R_SAKURA_COUNTRY("#2"),
    /**
     * 热门景点
     */
    R_SAKURA_HOT_SPOT("#3"),
    /**
     * 中部banner
     */
    R_SAKURA_MIDDLE_BANNER("#4"),
    /**
     * 现场直播
     */
    R_SAKURA_LIVE_VIEW("#5"),
    /**
     * 订阅攻略
     */
    R_SAKURA_SUBSCRIBE_GUIDE("#6"),
    /**
     * 会员入口
     */
    R_ME_VIP_ICON("my#7"),
    /**
     * 背景banner
     */
    R_ME_BACKGROUND("my#8"),
    /**
     * 灯泡
     */
    R_ME_BULB("my#14"),
    /**
     * 台风查询
     */
    R_TYTHOON_QUERY("#1"),
    /**
     * 台风实况
     */
    R_TYTHOON_LIVE("#2")
    ;

    /**
     * Region code of this constant. It is not unique across the enum, so this string alone cannot
     * tell apart constants such as R_MAIN_BANNER and R_AQI_LIVE_TIP, which both use "#1". Compare
     * the constants themselves when the exact region matters.
     */
    private String mRegion;

    /**
     * Stores the code given in each constant declaration, and nothing changes it afterwards.
     */
    OperationEventRegion(String region) {
        this.mRegion = region;
    }

    /**
     * Returns the code used in preference keys. With page "w" and region R_MAIN_BANNER the key
     * part becomes "w#1", and a city ID is appended after it, so the page code is what separates
     * regions that share a code.
     */
    public String getRegionStr() {
        return this.mRegion;
    }
}

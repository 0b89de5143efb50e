package com.dradenix.mjad.enumdata;

/**
 * Each constant maps to a numeric ad position code. Constants are not listed in code order. Each
 * code must be unique, because getPosition returns the first constant whose code matches.
 */
public enum MojiAdPosition {
    POS_SPLASH(1), // 开屏广告

    //弹窗皮肤
    POS_WEATHER_BACKGROUND(101),//天气详情页背景

    //弹窗Icon
    POS_WEATHER_TOP_ICON(102),//天气详情页Icon

    POS_GAME_GATE(301), //运营位，积分游戏
    POS_DISCOUNT_ENTRY(302), //运营位，特价入口
    POS_VOICE_BROADCAST_ABOVE(303), //语音上
    POS_VOICE_BROADCAST_UNDER(304), //语音下
    POS_WEATHER_FRONT_PAGE_TOP(305), //信息流首页推荐位置顶部
    POS_WEATHER_FRONT_PAGE_MIDDLE(306), //信息流首页推荐位置中部
    POS_WEATHER_FRONT_PAGE_BOTTOM(307), //信息流首页推荐位置底部
    POS_WEATHER_HOME_INDEX_ENTRY(308), //皮肤下钻
    POS_SHARE_ENTRANCE(309), //分享入口
    POS_DRESS_ASSISTANT(201), //穿衣助手页面添加雷达图片
    POS_BELOW_CITY_SELECTION(1001), //城市选择列表底部banner
    POS_LIVE_DETAILS_BOTTOM(1002), //实况详情底部广告位，添加到生活指数列表底部
    POS_DRESSING_INDEX(1003), //穿衣指数
    POS_LOWER_DAILY_DETAILS(1004), // 日详情下方通栏广告位置
    POS_INDEX_H5_BELOW(1005), // 指数详情页广告
    POS_LITTLE_INK_SISTER_TIPS(1006), // 小墨姐旁tips广告位
    POS_AIR_INDEX_REVIEW_LIST(1007),// 空气指标商家评分展示位
    POS_TIME_VIEW_COMMENTS_LIST(1009),//时景评论列表-夹心位  ,新列表后 改成时景详情底部广告
    POS_THEMATIC_COMMENT_BANNER(1021),//专题评论页悬浮banner
    POS_MY_PAGE_DYNAMIC_MENU(2002),//会员中心头部动态运营位
    POS_MY_PAGE_DYNAMIC_MENU_TWO(2003),//会员中心头部动态运营位2
    POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT(2005),//会员中心头部动态运营位 部服务增加娱乐位
    POS_MY_PAGE_DYNAMIC_MENU_RELAX(2006),//会员中心头部动态运营位 休闲服务位
    POS_MY_PAGE_DYNAMIC_MENU_GAME(2007),//会员中心头部动态运营位 游戏服务位
    POS_MY_PAGE_DYNAMIC_MENU_LOCAL(2004),//会员中心头部动态运营位 本地服务位
    POS_MY_PAGE_OPERATE_BANNER(2008),//会员中心羡慕banner
    POS_FEED_STREAM_MIDDLE_ARTICLE(3003),//资讯列表位广告(支持多条), 添加到发现页
    POS_FEED_STREAM_CARD_CENTER_ENTRY(4002),//资讯流广告卡片2(居中)入口
    POS_TAB_PAGE(5001),
    POS_DISCOURSE_DARD(202), // 所有的文字内广告均走这个位置
    POS_DRESS_ASSISTANT_CARD_ONE(203), //穿衣助手页面卡片
    POS_DRESS_ASSISTANT_CARD_TWO(204), //穿衣助手页面卡片
    POS_DRESS_ASSISTANT_CARD_THREE(205), //穿衣助手页面卡片
    POS_DISPLAY_WINDOW_CARD(206), //穿衣助手页面窗口卡片
    POS_AIR_INDEX_MIDDLE_BANNER(1013),//空气指数详情页，按钮中间
    POS_LIVE_DETAIDLS(1012), //生活详情页下方广告栏
    POS_FEED_STREAM_BANNER(4003),// 发现页浮窗广告
    POS_FEED_STREAM_INFORMATION(4004),// 发现页下方资讯广告
    POS_FEED_STREAM_DETAILS(4007),// 发现页详情页
    POS_FEED_TOP_BANNER(4010),// 发现页顶部广告,
    POS_FEED_ARTICLE_STREAM(4008),//文章页ScrollView
    POS_BLOCKING_TAB_TIME_PAGE(5002),//页面时景天气
    POS_BLOCKING_TAB_MY_PAGE(5003),//页面我的
    POS_BLOCKING_TAB_HOME_PAGE(5005),//页面小组首页
    POS_ASSIST_REPLACE(210), //穿衣助手·形象换装页(tab)
    POS_AVATAR_SUIT_CLOTHES(211),//形象套装页
    POS_INDEX_ARTICLE_UPPER_BANNER(1015),//文章上方banner
    POS_INDEX_ARTICLE_RECOMMENDATION(1016),//文章吸底banner
    POS_TIME_SCENE_BANNER_TOP(1017),//时景详情顶部banner广告
    POS_TIME_SCENE_BANNER_BOTTOM(1018),//时景详情底部banner广告
    POS_TIME_SCENE_ICON(1019),//时景详情顶部icon广告
    POS_TIME_CITY_CLASSIFCATION(1020),//实况时景城市筛选底部banner广告
    POS_AVATAR_SUIT_CLOTHES_ATTIRE(21101),//形象套装页按钮
    POS_AVATAR_SUIT_CLOTHES_PROPS(21102),//形象套装页按钮
    POS_AVATAR_SUIT_CLOTHES_CARD(21103),//形象套装页按钮
    POS_TIME_VIEW_COMMENTS_LIST_NEW(5004),//没有新列表的分支
    POS_WEATHER_INDEX_COLOR_EGG(103),//添加置顶功能点击广告
    POS_SHORT_VIDEO(6001),//找附近我的页面下广告
    POS_FEED_CLICK(9),//发现页面观光浮层
    POS_MESSAGE_BOTTOM(1031),//消息中心底部
    POS_FIFTEEN_DAY_FORECAST_TOP_BANNER(310), //找附近15日预报顶部banner广告
    POS_TWENTY_FOUR_FORECAST_TOP_BANNER(311),//24小时预报顶部banner广告
    POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON(312), //找附近15日预报顶部icon广告
    POS_HOME_INDEX_WORD_LINK(220),
    POS_FRONT_PAGE_UNDER_WORD_LINK(218),
    POS_MESSAGE_BOARD(1033),
    POS_TIME_SCENE_DETAIL_ICON(1032),//时景详情ICON广告
    POS_FEED_STREAM_FLOTAGE_ICON(4011),//feeds流旁边Icon广告

    //背景和Icon是一块的弹窗
    POS_NEW_WEATHER_BACKGROUND(104),//Weather附近的写法

    //锁屏广告
    POS_LOCK_SCREEN_STREAM(7001),//锁屏Feed流广告
    POS_DISASTER_SPECIAL_BLOCKING(216),//首页 自然灾害-专题运营位
    POS_FRONT_PAGE_FEED_STREAM_TOP(4014),//首页feed流产品化发现置顶
    POS_FRONT_PAGE_FEED_STAY_CORD(4013); //首页feed流停留广告卡片
    /**
     * Numeric position code that getPosition matches against.
     */
    public int value;

    MojiAdPosition(int value) {
        this.value = value;
    }

    /**
     * Scans all constants in declaration order and returns null when no constant has this code, so
     * an unknown position from the server yields null, not an exception.
     */
    public static MojiAdPosition getPosition(int value) {
        for (MojiAdPosition position : MojiAdPosition.values()) {
            if (position.value == value) {
                return position;
            }
        }
        return null;
    }

    /**
     * Returns true for any non-null argument; the constant this is called on has no effect on the
     * result.
     */
    public boolean isValid(MojiAdPosition position) {
        if (position != null) {
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Enumerates share origins, each constant holding one fixed string that getShareFrom hands back to
 * callers that need a tag for where a share started. The string is set once through the
 * constructor, and nothing else in the enum reads or changes it, so the constants work as a lookup
 * from screen to tag.
 */
package com.dradenix.share.entity;

/**
 * 对应online_param 新媒体配置
 * 该字段规则
 * module_item
 */
public enum ShareFromType {

    /**
     * 首页-天气
     */
    WeatherMainAct("_weather"),

    /**
     * 首页-星座
     */
    ZodiacMain("_zodiac"),

    /**
     * 冰雪主界面
     */
    SnowMain("_snow_main"),

    /**
     * 冰雪更多界面
     */
    SnowMore("_snow_more"),
    /**
     * 冰雪详情
     */
    SkiInfo("_ski_info"),


    /**
     * 天气预警
     */
    WeatherAlertAct("_alert"),
    /**
     * 底部tab图片分享
     */
    PictureFragment("_pic"),
    /**
     * 皮肤详情界面
     */
    SkinDetailAct("_skin_detail"),
    /**
     * 皮肤下载完成详情界面
     */
    SkinDownloadDetailAct("_skin_download"),
    /**
     * aqi排行界面
     */
    AqiSortAct("_aqi_rank"),
    /**
     * AqiCamera has no doc comment of its own; the doc comment that follows it belongs to
     * WebviewAct.
     */
    AqiCamera("_aqi_camera"), /**
     * 网页分享
     */
    WebviewAct("_web_page"),

    /**
     * 文章分享
     */
    SnapScreen("SnapScreen"),

    ////////////////////////////////////气校///////////////////////////////////////////////////////////////
    /**
     * 云工主页分享
     */
    CloudHomePage("cloud_home_page"),
    /**
     * 云工分类分享
     */
    CloudClassifyPage("cloud_classify_page"),


    /////////////////PM2.5详情///////////////////////////////////
    AqiDetail("_aqi_detail"),
    /////////////////天气详情///////////////////////////////////
    DailyDetail("_weather_detail"),
    /////////////////AQI预警///////////////////////////////////
    AqiWarn("_aqi_warn"),

    /////////////////潮汐///////////////////////////////////
    TideDetail("_tide_detail"),

//////////////////////////////////首页入口界面///////////////////////////////////////////////////

    /**
     * 动态
     */
    Feed("_feed"),
    /**
     * 活动（小编推荐）,也就是运营位
     */
    Operation("_operation"),
    /**
     * 论坛
     */
    Forum("_forum_topic"),

    /**
     * 首页（短时天气）
     */
    ShortTime("_short_time"),

    /**
     * 锁屏
     */
    WeatherScreen("_weather_screen"),

    ////////////////////////////////发现///////////////////////////////////////////////////////////
    FeedSubject("_feed_subject"),


    /**
     * H5SHARE and WEATHER_CORRECT use a different naming style from the other constants but work
     * the same way.
     */
    H5SHARE("_h5_share"),
    ////////////////关于///////////////////////////////////////////////////////////
    MojiAbout("_moji_about"),

    ////////////////新纠错///////////////////////////////////////////////////////////
    WEATHER_CORRECT("_weather_correct"),

    ////////////////新直播 ///////////////////////////////////////////////////////////
    NewLiveviewSubject("_newliveview_subject"),


    RedLeaves("_red_leaves"),
    /**
     * Holds the same string as AqiWarn, so anything matching on getShareFrom values cannot tell
     * these two origins apart.
     */
    AQIWarn("_aqi_warn"),
    PostCard("_post_card"),
    Sakura("_sakura"),
    SakuraDetail("_sakura_detail"),
    Allergy("_allergy"),
    SunStroke("_sunstroke"),
    NewCorrect("_new_correct"),
    SunStrokeDetail("_sunstroke_detail"),
    SunStrokeIntroduce("_sunstroke_introduce"),
    Rainbow("_rainbow"),
    MoonPhase("_moon_phase"),
    SkiDetail("_ski_detail"),
    RFlowersInfo("_rflowers_info"),
    RFlowersDetail("_rflowers_detail"),
    TyphoonDetail("_typhoon_detail"),
    StarGaze("_star_gaze"),
    Sunglow("_sunglow"),
    AqiAct("_aqi"),
    AirnutHome("_airnut_home"),        //空气质量-home
    AirnutHistroy("_airnut_history"),  //空气质量-历史
    AirnutCard("_airnut_card"),        //空气质量-传感器卡片
    ImproveAct("_airnut_improve"),     //空气质量-我要改善
    Typhoon("_typhoon"),    //台风分享

    WEATHERINDEX("_weather_index"),//生活指数
    Summary("_annual_report"),         //年度总结（页面和报告总结）
    UnusualWeather("_unusual_weather"),         //天气异常

    /**
     * end is declared last, so it has the highest ordinal and comes last in values().
     */
    end("_end");

    /**
     * Assigned only in the constructor; it is not final, but no shown code writes to it again.
     */
    private String mType;

    ShareFromType(String type) {
        this.mType = type;
    }

    /**
     * Returns the string given at declaration, so SkinDetailAct gives "_skin_detail"; most values
     * begin with an underscore, while SnapScreen, CloudHomePage and CloudClassifyPage do not.
     */
    public String getShareFrom() {
        return mType;
    }
}

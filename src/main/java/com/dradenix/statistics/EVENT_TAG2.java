/*
 * Declares the fixed catalogue of analytics event tags. Each constant pairs a Chinese description
 * with the EVENT_RECEIVER values that getNodes reports for it. The receiver constants SERVER,
 * UMENG, TALKING_DATA, AD_SERVER and AD_MONITOR are statically imported, so each entry lists them
 * bare. The constructor stores both values and the two IEVENT_TAG accessors return them unchanged,
 * so a constant's receivers are fixed once the enum class initialises. Most feature events name
 * SERVER and UMENG, advertising events mix UMENG, AD_MONITOR and AD_SERVER, and the API and SDK ad
 * lifecycle events name SERVER alone.
 */
package com.dradenix.statistics;

import static com.dradenix.statistics.EVENT_RECEIVER.*;

/**
 * 事件注册
 */

public enum EVENT_TAG2 implements IEVENT_TAG {

    /**
     * 事件：我页面签到入口点击
     */
    ME_CHECK_CLICK("我页面签到入口点击", SERVER, UMENG),

    /**
     * 事件：签到页加载时长
     */
    ME_CHECK_DETAIL_DURATION("签到页面加载时长", SERVER, UMENG),

    //空气质量首页入口pv/uv
    AQI_INDEXICON_SHOW("AQI入口展示uv、pv", SERVER, UMENG),
    //空气质量首页点击地图定位icon
    AQI_MAP_LOCATION_CLICK("地图定位按钮", SERVER, UMENG),
    //空气质量首页停留时长
    AQI_PAGE_STAY_TIME("AQI页面停留时长", SERVER, UMENG),

    // 设置页内测申请入口曝光量
    ME_SET_ALPHA_APPLICATION_ENTRANCE_SHOW("设置页面内测申请曝光", SERVER, UMENG),
    // 设置页内测申请入口点击量
    ME_SET_ALPHA_APPLICATION_ENTRANCE_CLICK("设置页面内测申请点击", SERVER, UMENG),
    // 内测申请页面点击申请事件
    ME_SET_ALPHA_APPLICATION_DETAIL_CLICK("内测申请页点击申请按钮", SERVER, UMENG),

    /**
     * Shown when short-term radar forecast data is missing. This and the two short-term map events
     * after it all name SERVER and UMENG.
     */
    SHOWER_MAP_LACK("短时雷达预报数据缺失时的展示", SERVER, UMENG),
    /**
     * Counts displays of the beginner guide for the newly added short-term prediction feature.
     */
    SHOWER_MAP_NEWDIRECTION("短时预报新增预测功能新手引导展示", SERVER, UMENG),
    /**
     * Its description ties it to the case where all four hours of short-term data are missing, as
     * opposed to the general missing-data display two lines up.
     */
    SHOWER_MAP_LACKTOAST("短时预报4小时数据全部缺失时tosat展示", SERVER, UMENG),

    //上传埋点zip文件
    EVENT_ZIP_UPLOAD("上传埋点日志zip文件", SERVER, TALKING_DATA),

    // 短时模块停留时长
    SHOWER_PAGE_STAY_TIME("短时模块停留时长", SERVER, UMENG),

    //观云识天页面曝光
    NEWLIVEVIEW_CLOUDWEATHER_SHOW("观云识天页面曝光", SERVER, UMENG),
    //云类型点击
    NEWLIVEVIEW_CLOUDWEATHER_CLOUDTYPE_CLICK("云类型点击", SERVER, UMENG),
    //云类型页图片点击
    NEWLIVEVIEW_CLOUDWEATHER_CLOUDTYPE_PIC_CLICK("云类型页图片点击", SERVER, UMENG),
    //最美云图图片点击
    NEWLIVEVIEW_CLOUDWEATHER_PIC_CLICK("最美云图图片点击", SERVER, UMENG),
    //拍照识云按钮点击
    NEWLIVEVIEW_CLOUDWEATHER_CAMERA_CLICK("拍照识云按钮点击", SERVER, UMENG),
    //点击拍照上拉框页面点击
    NEWLIVEVIEW_CLOUDWEATHER_CAMERA_INDEX_CLICK("点击拍照上拉框页面点击", SERVER, UMENG),
    //从相册点击图片或拍摄图片后上传
    NEWLIVEVIEW_CLOUDWEATHER_CAMERA_INDEX_UPLOAD("从相册点击图片或拍摄图片后上传", SERVER, UMENG),
    //分享按钮点击
    NEWLIVEVIEW_CLOUDWEATHER_SHARE("观云识天分享按钮点击", SERVER, UMENG),
    //网络问题识别失败页点击“点击重试”按钮
    NEWLIVEVIEW_CLOUDWEATHER_CAMERA_RESULT_RETRY("网络问题识别失败页点击“点击重试”按钮", SERVER, UMENG),
    //识别不是云页点击“再拍一张”按钮
    NEWLIVEVIEW_CLOUDWEATHER_CAMERA_RESULT_AGAIN("识别不是云页点击“再拍一张”按钮", SERVER, UMENG),
    //识别结果页曝光
    NEWLIVEVIEW_CLOUDWEATHER_CAMERA_RESULT("识别结果页曝光", SERVER, UMENG),



    //落地页面入口曝光
    ACT_FEEDBACK_ENTRANCE_SHOW("主页活动入口展示",SERVER, UMENG),
    //落地页面入口点击量
    ACT_FEEDBACK_ENTRANCE_CLICK("主页活动入口点击",SERVER, UMENG),

    //活动详情页入口曝光
    ACT_DETAIL_ENTRANCE_SHOW("天气详情页入口展示",SERVER, UMENG),
    //活动详情页入口点击
    ACT_DETAIL_ENTRANCE_CLICK("天气详情页入口点击",SERVER, UMENG),

    //活动详情页banner曝光
    ACT_DETAIL_BANNER_SHOW("天气详情页宣传入口展示", SERVER, UMENG),
    //活动详情页banner点击
    ACT_DETAIL_BANNER_CLICK("天气详情页宣传入口点击", SERVER, UMENG),

    //活动详情页banner-拍照结果页banner曝光
    ACT_SUCCEED_BANNER_SHOW("拍照反馈成功-banner展示", SERVER, UMENG),
    //活动详情页banner-拍照结果页banner点击
    ACT_SUCCEED_BANNER_CLICK("拍照反馈成功-banner点击", SERVER, UMENG),

    /**
     * 新手Bloking入口
     */
    ACT_FEEDBACK_BLOCKING_SHOW("新手bloking展示", SERVER, UMENG),

    /**积雪首页*/
    //积雪首页展示
    MAIN_SERVICE_SNOWPILEUP_PAGE_SW("页面展示", SERVER, UMENG),
    //分享按钮点击
    MAIN_SERVICE_SNOWPILEUP_SHAREBUTTON_CK("页面展示", SERVER, UMENG),
    //查看全部点击
    MAIN_SERVICE_SNOWPILEUP_RECORDSEEMORE_CK("页面展示", SERVER, UMENG),
    /**
     * Unlike its neighbours, this snow-pile slide event has no label comment. Like every snow-pile
     * constant, it reuses the description "页面展示" (page shown), so only the constant name separates
     * it from MAIN_SERVICE_SNOWPILEUP_CURVERIGHT_SD below.
     */
    SNOWPILEUP_CURVE_RIGHT_SLIDE("页面展示", SERVER, UMENG),
    //24h积雪曲线右滑
    MAIN_SERVICE_SNOWPILEUP_CURVERIGHT_SD("页面展示", SERVER, UMENG),
    //详情曲线右滑
    MAIN_SERVICE_SNOWPILEUP_DETAILSCURVERIGHT_SD("页面展示", SERVER, UMENG),
    //banner点击
    MAIN_SERVICE_SNOWPILEUP_BANNER_CK("页面展示", SERVER, UMENG),
    //地图左右滑动
    MAIN_SERVICE_SNOWPILEUP_MAP_SD("页面展示", SERVER, UMENG),
    //top1场点击
    MAIN_SERVICE_SNOWPILEUP_TOPCITY_CK("页面展示", SERVER, UMENG),
    //地图播放按钮点击
    SNOWPILEUP_MAP_PLAY_CLICK("页面展示", SERVER, UMENG),
    //地图播放拖动
    SNOWPILEUP_MAP_PLAY_SLIDE("页面展示", SERVER, UMENG),
    //排行列表展示
    MAIN_SERVICE_SNOWPILEUP_TOP_SW("页面展示", SERVER, UMENG),
    //详情分享按钮点击
    MAIN_SERVICE_SNOWPILEUP_DETAILSSHAREBUTTON_CK("页面展示", SERVER, UMENG),
    //活动按钮展示
    MAIN_SERVICE_SNOWPILEUP_ACTIVITY_SW("页面展示", SERVER, UMENG),
    //排行查看全部点击
    MAIN_SERVICE_SNOWPILEUP_TOPSEEMORE_CK("页面展示", SERVER, UMENG),
    //活动弹窗展示
    SNOWPILEUP_ACTIVITY_SHOW("页面展示", SERVER, UMENG),
    //活动参与按钮点击
    MAIN_SERVICE_SNOWPILEUP_ACTIVITYSEEMORE_CK("页面展示", SERVER, UMENG),
    //活动参与此照片按钮点击
    MAIN_SERVICE_SNOWPILEUP_ACTIVITYPHOTO_CK("页面展示", SERVER, UMENG),
    //信息流feeds点击
    SNOWPILEUP_FEEDS_CLICK("页面展示", SERVER, UMENG),
    //参与按钮点击
    MAIN_SERVICE_SNOWPILEUP_JOINBUTTON_CK("页面展示", SERVER, UMENG),
    //详情弹窗展示
    MAIN_SERVICE_SNOWPILEUP_DETAILS_SW("页面展示", SERVER, UMENG),
    //详情上滑
    MAIN_SERVICE_SNOWPILEUP_DETAILSCURVEUP_SD("页面展示", SERVER, UMENG),
    //feeds流展示
    SNOWPILEUP_FEEDS_SHOW("页面展示", SERVER, UMENG),

    //日本-页面展示
    LEAF_JAPAN_LIST_SHOW("日本-页面展示", SERVER, UMENG),
    //-地图区域button点击
    LEAF_JAPAN_MAP_BUTTON_CLICK("日本-地图区域button", SERVER, UMENG),
    //-Top10点击
    LEAF_JAPAN_TOP10_CLICK("日本-Top10点击", SERVER, UMENG),
    //-景区详情页分享按钮点击
    LEAF_JAPAN_DETAILS_SHARE_BUTTON_CLICK("日本-景区详情页分享按钮点击", SERVER, UMENG),
    //-景区详情页面展示
    LEAF_JAPAN_DETAILS_SHOW("日本-景区详情页面展示", SERVER, UMENG),

    //中暑页面底部购买会员按钮点击
    MAIN_SERVICE_HOTDETAIL_VIPBUY_CK("中暑页面底部购买会员按钮点击", SERVER, UMENG),
    //天气首页右上角会员入口曝光
    MAIN_VIP_WEATHERHOME_ENTRANCE_SW("天气首页右上角会员入口曝光", SERVER, UMENG),
    //天气首页右上角会员入口点击
    MAIN_VIP_WEATHERHOME_ENTRANCE_CK("天气首页右上角会员入口点击", SERVER, UMENG),
    //我页面小视频红点设置开关点击
    SET_SUBSCRIBE_VIDEO_REDDOT("我页面小视频红点设置开关点击", SERVER, UMENG),
    //我页面时景红点设置开关点击
    SET_SUBSCRIBE_LIVEVIEW_REDDOT("我页面时景红点设置开关点击", SERVER, UMENG),
    //我页面公告红点设置开关点击
    SET_SUBSCRIBE_NOTICE_REDDOT("我页面公告红点设置开关点击", SERVER, UMENG),

    // 消息 网络请求失败 埋点
    MAIN_NEWLIVEVIEW_NEWS_LISTFAIL_CK("点击消息请求消息列表失败统计", SERVER, UMENG),
    /**
     * Counterpart of the message-list failure event above, recorded when the notice-list request
     * fails. Both events name SERVER and UMENG.
     */
    MAIN_NEWLIVEVIEW_MOJINOTICE_LISTFAIL_CK("点击公告请求公告列表失败统计", SERVER, UMENG),
    /**记录设备性能统计事件**/
    SET_DEVICE_YEAR("设备性能统计", TALKING_DATA),

    /**----------------------------图片详情页---------------------------**/
    // 详情页微信服务号入口
    MAIN_NEWLIVEVIEW_PICDETAIL_SERVICE_SW("图片详情页服务号入口曝光", SERVER, UMENG),
    // 详情页微信服务号入口
    MAIN_NEWLIVEVIEW_PICDETAIL_SERVICE_CK("图片详情页服务号入口点击", SERVER, UMENG),
    // 点击复制
    MAIN_NEWLIVEVIEW_PICDETAIL_COPY_CK("图片详情页服务号弹窗点击复制", SERVER, UMENG),


    /**------------------------开屏广告----------------------------**/
    // 广点通 开屏广告请求
    NEW_AD_GDT_SPLASH_REQUEST("广点通开屏广告请求", UMENG),
    // 广点通 开屏广告获取状态
    NEW_AD_GDT_SPLASH_GET_STAT("广点通开屏广告获取状态", UMENG),
    // 广点通 开屏广告展示
    NEW_AD_GDT_SPLASH_SHOW("广点通开屏广告展示", UMENG),
    // 广点通半屏广告请求
    NEW_AD_GDT_SMALL_SPLASH_REQUEST("广点通半屏广告请求", UMENG),
    // 广点通半屏广告获取状态
    NEW_AD_GDT_SMALL_SPLASH_GET_STAT("广点通半屏广告获取状态", UMENG),
    // 广点通半屏广告展示
    NEW_AD_GDT_SMALL_SPLASH_SHOW("广点通半屏广告展示", UMENG),

    /**------------------------视频广告----------------------------**/
    // 单次视频播放时长
    NEW_AD_VIDEO_PLAY_DU("单次视频播放时长", AD_SERVER),

    /**-----------------------开屏规则埋点---------------------------**/
    // 开屏规则方案的展示pv
    NEW_AD_SPLASH_SHOW_TYPE("开屏调起类型【开屏和插屏】", UMENG),

    /**三级splash背板曝光打点**/
    NEW_AD_SPLASH_NATIVE_BG_SHOW("splash背板展示类型", UMENG),
    /**三级splash背板点击打点**/
    NEW_AD_SPLASH_NATIVE_BG_CLICK("splash点击背板类型", UMENG),

    /**三级splash区视频广告曝光点击事件**/
    NEW_AD_SPLASH_SHOW_FORAPPLE("视频播放完毕后曝光打点", UMENG),

    /**原生广告落地页**/
    NEW_AD_NATIVE_LANDPAGE_SHOW("原生广告落地页面展示", UMENG),
    /**
     * Item exposures on the native-ad landing page name AD_SERVER alone, not UMENG like the
     * page-show event above.
     */
    NEW_AD_NATIVE_LANDPAGE_ITEM_SHOW("原生广告落地页面item展示", AD_SERVER),
    /**
     * The landing-page click is the only one of these four events that names two receivers, UMENG
     * first and then AD_SERVER.
     */
    NEW_AD_NATIVE_LANDPAGE_CLICK("原生广告落地页面点击", UMENG, AD_SERVER),
    /**
     * Slides on the landing page name only UMENG.
     */
    NEW_AD_NATIVE_LANDPAGE_SLIDE("原生广告落地页面滑动", UMENG),

    /**动态片段埋点**/
    NEW_AD_WEATHER_AVATAR_DYNAMIC_SHOW("动态穿衣助手的动作展示", UMENG),

    /**广告下载埋点**/
    //下载开始
    NEW_AD_DOWNLOAD_START("广告下载开始", UMENG, AD_MONITOR, AD_SERVER),
    //下载完成
    NEW_AD_DOWNLOAD_END("广告下载完成", UMENG, AD_MONITOR, AD_SERVER),

    /**广告安装埋点**/
    //安装完成
    NEW_AD_INSTALLATION_END("广告安装完成", UMENG, AD_MONITOR, AD_SERVER),
    //安装完成首次启动
    NEW_AD_INSTALLATION_SUCCESS_ACTIVE("广告安装完成后首次启动", AD_MONITOR, AD_SERVER),

    /**
     * 公告信息流Banner,PV
     */
    MAIN_AD_NOTIFICATION_FLOW_SW("墨迹公告Banner曝光", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Banner click, with the same receivers as the exposure above: UMENG, AD_MONITOR and AD_SERVER
     * in that order.
     */
    MAIN_AD_NOTIFICATION_FLOW_CK("墨迹公告Banner点击", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Banner close uses the same three receivers, so exposure, click and close report to identical
     * destinations.
     */
    MAIN_AD_NOTIFICATION_FLOW_CL("墨迹公告Banner关闭", UMENG, AD_MONITOR, AD_SERVER),

    /**
     * Closing the home-page weather icon ad names UMENG only, with no ad-side receiver.
     */
    NEW_AD_WEATHER_LOGO_CLOSE("首页天气icon广告关闭量", UMENG),
    //视频进度打点
    NEW_AD_VIDEO_PROGRESS("视频进度打点", AD_MONITOR),

    //feed流悬浮广告位的展示、点击、关闭PV,UV
    MAIN_AD_FEED_FLOAT_SW("feed信息流悬浮广告位的展示PV，UV", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Click on the floating feed ad, with the same three receivers as its exposure.
     */
    MAIN_AD_FEED_FLOAT_CK("feed信息流悬浮广告位的点击PV，UV", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Close of the floating feed ad.
     */
    MAIN_AD_FEED_FLOAT_CL("feed信息流悬浮广告位的关闭PV，UV", UMENG, AD_MONITOR, AD_SERVER),

    /**
     * Exposure of the home weather background (easter-egg) ad.
     */
    MAIN_AD_WEATHER_BGANDEGG_SW("首页天气背景（彩蛋）广告的展示PV，UV", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Click on the same background ad.
     */
    MAIN_AD_WEATHER_BGANDEGG_CK("首页天气背景（彩蛋）广告的点击PV，UV", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Lock-screen feed ad. Its description reads as a click count even though the name ends in
     * _SW, so search by constant name rather than wording.
     */
    MAIN_AD_FEED_LOCKSCREEN_SW("锁屏信息流广告的点击PV，UV", UMENG, AD_MONITOR, AD_SERVER),

    /**
     * Exposure of the image-and-text ad at the top of the home feed.
     */
    MAIN_AD_FEED_TOPBANNER_SW("首页信息流顶部图文广告的展示量PV,UV", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Click on the top-of-feed ad.
     */
    MAIN_AD_FEED_TOPBANNER_CK("首页信息流顶部图文广告的点及量PV,UV", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Close of the top-of-feed ad.
     */
    MAIN_AD_FEED_TOPBANNER_CL("首页信息流顶部图文广告的关闭量PV,UV", UMENG, AD_MONITOR, AD_SERVER),

    /**
     * Exposure of the pull-cord ad in the home feed.
     */
    MAIN_AD_FEED_PUSH_SW("首页信息流拉绳广告的展示量PV,UV", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Click on the pull-cord ad.
     */
    MAIN_AD_FEED_PUSH_CK("首页信息流拉绳广告的点击量PV,UV", UMENG, AD_MONITOR, AD_SERVER),
    /**
     * Close of the pull-cord ad.
     */
    MAIN_AD_FEED_PUSH_CL("首页信息流拉绳广告的关闭量PV,UV", UMENG, AD_MONITOR, AD_SERVER),


    /**api的后台埋点**/
    MAIN_APP_AD_REQUEST_START("广告发起请求", SERVER),
    /**
     * The ad request to the API failed. Like every API ad lifecycle event in this group, it names
     * SERVER as its only receiver.
     */
    MAIN_APP_AD_REQUEST_ERROR("广告请求异常", SERVER),
    /**
     * The API ad response succeeded.
     */
    MAIN_APP_AD_RESPONSE_SUCCESS("广告响应成功", SERVER),
    /**
     * The API ad response came back as an error.
     */
    MAIN_APP_AD_RESPONSE_ERROR("广告响应异常", SERVER),
    /**
     * The description marks this timeout as measured by a local timer rather than reported by the
     * API.
     */
    MAIN_APP_AD_RESPONSE_TIMEOUT("广告响应超时（本地计时）", SERVER),

    /**SDK的后台埋点**/
    MAIN_APP_ADSDK_REQUEST_START("SDK发起请求", SERVER),
    /**
     * The SDK request failed. The SDK lifecycle set mirrors the API set above, with SERVER as the
     * sole receiver.
     */
    MAIN_APP_ADSDK_REQUEST_ERROR("SDK请求异常", SERVER),
    /**
     * The SDK responded with a failure.
     */
    MAIN_APP_ADSDK_RESPONSE_ERROR("SDK响应失败", SERVER),
    /**
     * The SDK responded but filled no ad (no fill), which is kept apart from the failure case
     * above.
     */
    MAIN_APP_ADSDK_RESPONSE_NODATA("SDK无填充", SERVER),
    /**
     * The SDK responded successfully.
     */
    MAIN_APP_ADSDK_RESPONSE_SUCCESS("SDK响应成功", SERVER),

    /**
     * 星座
     */
    //星座窗口关闭点击
    CONSTELLATION_CLOSE_WINDOW_CLICK("登录引导_关闭窗口button点击", SERVER, UMENG),
    //静默登陆提示框
    CONSTELLATION_NOTLOGIN_CLICK("登录引导_关闭窗口button点击", SERVER, UMENG),
    //登陆提示框
    CONSTELLATION_LOGIN_CLICK("登录引导_关闭窗口button点击", SERVER, UMENG),
    //星缘提示框
    CONSTELLATION_LOGIN_SHOW("登录引导_关闭窗口button点击", SERVER, UMENG),
    //星座静默登录按钮点击
    CONSTELLATION_SETTINGS_CLICK("登录引导_关闭窗口button点击", SERVER, UMENG),
    //星座切换窗口点击
    CONSTELLATION_CHANGE_CLICK("登录引导_关闭窗口button点击", SERVER, UMENG),
    //星座运势详情页，查看全部
    CONSTELLATION_TAB_SHOW("登录引导_关闭窗口button点击", SERVER, UMENG),
    //总星座运势停留时长
    CONSTELLATION_STAY_TIME("登录引导_关闭窗口button点击", SERVER, UMENG),
    //星座访问量
    CONSTELLATION_SHOW("登录引导_关闭窗口button点击", SERVER, UMENG),
    //首页星座运势模块点击
    WEATHER_CONSTELLATIONS_CLICK("登录引导_关闭窗口button点击", SERVER, UMENG),
    //首页星座运势模块曝光次数
    FORCAST_PAGE_CONSTELLATION_SHOW("登录引导_关闭窗口button点击", SERVER, UMENG),
    //星座模块展示
    WEATHER_CONSTELLATIONS_SHOW("登录引导_关闭窗口button点击", SERVER, UMENG),
    //首页星座模块点击
    FORCAST_PAGE_CONSTELLATION_V2_CLICK("登录引导_关闭窗口button点击", SERVER, UMENG),
    // 分享星座模板及类型
    CONSTELLATION_SHARE_CLICK("登录引导_关闭窗口button点击", SERVER, UMENG),


    /**
     * 反馈天气页面
     */
    //首页进我的记录icon曝光
    FEEDBACK_NEWDETAIL_ME_SHOW("反馈天气页面-我的记录旁头像曝光", SERVER, UMENG),
    //首页进我的记录icon点击
    FEEDBACK_NEWDETAIL_ME_CLICK("反馈天气页面-我的记录旁头像点击", SERVER, UMENG),


    /**
     * 实况页每日详情入口
     */
    WEATHE_LIVE_14DAYFORECAST_CLICK("点击实况页面的每日详情入口按钮", SERVER, UMENG),

    /**
     * 新手学习教程打点
     */
    // 新手教程展示
    NEW_TUTORIAL_SHOW("新手教程展示", SERVER, UMENG),
    // 新手教程滑动
    NEW_TUTORIAL_SLIDE("新手教程滑动", SERVER, UMENG),
    // 新手教程点击进入
    NEW_TUTORIAL_CLICK("新手教程点击进入", SERVER, UMENG),

    /**
     * 通知开关关闭情况统计
     */
    PUSH_PERMISSION_CLOSED_DEVICE("通知开关关闭情况统计", SERVER, UMENG),

    /**
     * 月相数据埋点
     */
    //月相首页曝光量
    MAIN_MOON_HOME_PAGE_SW("月相首页曝光", SERVER, UMENG),
    //月相首页停留时长
    MAIN_MOON_HOME_PAGE_DU("月相首页停留总时长", SERVER, UMENG),
    //月相首页分享icon点击量
    MAIN_MOON_HOME_SHARE_CK("分享icon点击", SERVER, UMENG),
    //月相首页分享渠道点击量
    MAIN_MOON_HOME_SHAREPATH_CK("分享渠道点击", SERVER, UMENG),
    //月相首页详情展开曝光
    MAIN_MOON_HOME_DETAILEXPAND_SW("用户展开月相详情", SERVER, UMENG),
    //月相首页详情收起点击量
    MAIN_MOON_HOME_DETAILCLOSE_SW("用户缩小月相详情", SERVER, UMENG),
    //月相首页现在按钮曝光
    MAIN_MOON_HOME_NOW_SW("现在icon曝光", SERVER, UMENG),
    //月相首页现在按钮点击
    MAIN_MOON_HOME_NOW_CK("现在icon点击", SERVER, UMENG),
    //月相下载点击量
    MAIN_MOON_HOME_DOWNLOAD_CK("合作方导流下载点击", SERVER, UMENG),
    //每日详情月相icon点击量
    MAIN_WEATHER_FORCASTDETAIL_MOREMOON_CLICK("每日详情更多月相点击", SERVER, UMENG),

    //月相日历icon点击量
    MAIN_MOON_HOME_CALENDAR_CK("月相日历icon点击", SERVER, UMENG),
    //日历年份左右滑动
    MAIN_MOON_CALENDAR_YEAR_SD("月相年份轴左右滑动", SERVER, UMENG),
    //月相选择其他月份点击量
    MAIN_MOON_CALENDAR_OTHERMONTH_CK("月相月份选择", SERVER, UMENG),
    //点击月相选择日期点击量
    MAIN_MOON_CALENDAR_DAY_CK("月相日期选择", SERVER, UMENG),
    //日历取消icon点击量
    MAIN_MOON_CALENDAR_DAY_CKCANCEL_CK("日历取消icon点击", SERVER, UMENG),
    //月相banner曝光量
    MAIN_MOON_HOME_BANNER_SW("月相顶部banner曝光", SERVER, UMENG),
    //月相banner点击量
    MAIN_MOON_HOME_BANNER_CK("月相顶部banner点击", SERVER, UMENG),
    //实况页月相icon点击量
    MAIN_WEATHER_LIVEDETAIL_MOREMOON_CLICK("实况更多月相点击", SERVER, UMENG),


    /**
     * 滑雪预报首页
     */
    //滑雪预报首页展示
    MAIN_SERVICE_SKIINGTOP_PAGE_SW("滑雪预报首页", SERVER, UMENG),
    //滑雪预报首页展示时长
    MAIN_SERVICE_SKIINGTOP_PAGE_DU("滑雪预报首页", SERVER, UMENG),
    //滑雪预报首页上滑
    MAIN_SERVICE_SKIINGTOP_PAGEUP_SD("滑雪预报首页", SERVER, UMENG),
    //分享点击
    MAIN_SERVICE_SKIINGTOP_SHARE_CK("滑雪预报首页", SERVER, UMENG),
    //滑雪预报首页点击
    MAIN_SERVICE_SKIINGTOP_PAGE_CK("滑雪预报首页", SERVER, UMENG),
    //附近最近滑雪场 查看更多点击
    MAIN_SERVICE_SKIINGTOP_NEARMORE_CK("滑雪预报首页", SERVER, UMENG),
    //最近滑雪场图片横滑
    MAIN_SERVICE_SKIINGTOP_NEARPHOTO_SD("滑雪预报首页", SERVER, UMENG),
    //最近滑雪场点击
    MAIN_SERVICE_SKIINGTOP_NEARPHOTO_CK("滑雪预报首页", SERVER, UMENG),
    //Banner点击
    MAIN_SERVICE_SKIINGTOP_BANNER_CK("滑雪预报首页", SERVER, UMENG),
    //Banner展示
    MAIN_SERVICE_SKIINGTOP_BANNER_SW("滑雪预报首页", SERVER, UMENG),
    //综合推荐列表点击
    MAIN_SERVICE_SKIINGTOP_LIST_CK("滑雪预报首页", SERVER, UMENG),
    //反馈模块展示
    MAIN_SERVICE_SKIINGTOP_FEEDBACK_SW("滑雪预报首页", SERVER, UMENG),
    //反馈按钮点击
    MAIN_SERVICE_SKIINGTOP_FEEDBACK_CK("滑雪预报首页", SERVER, UMENG),
    //反馈弹框展示
    MAIN_SERVICE_SKIINGTOP_ALERT_SW("滑雪预报首页", SERVER, UMENG),
    //反馈弹框提交button点击
    MAIN_SERVICE_SKIINGTOP_ALERTSUBMIT_CK("滑雪预报首页", SERVER, UMENG),
    //反馈弹框 关闭
    MAIN_SERVICE_SKIINGTOP_ALERTCLOSE_CK("滑雪预报首页", SERVER, UMENG),
    //反馈弹框-不清楚button点击
    MAIN_SERVICE_SKIINGTOP_ALERTUNKNOWN_CK("滑雪预报首页", SERVER, UMENG),
    //最近点击列表展示
    MAIN_SERVICE_SKIINGLISTNEAR_PAGE_SW("滑雪预报首页", SERVER, UMENG),
    //区域列表展示
    MAIN_SERVICE_SKIINGLISTAREA_PAGE_SW("滑雪预报首页", SERVER, UMENG),
    //最近点击列表上滑
    MAIN_SERVICE_SKIINGLISTNEAR_PAGEUP_SD("滑雪预报首页", SERVER, UMENG),
    //区域列表上滑
    MAIN_SERVICE_SKIINGLISTAREA_PAGEUP_SD("滑雪预报首页", SERVER, UMENG),
    //最近列表300KM以外点击
    MAIN_SERVICE_SKIINGLISTNEAR_300KMOUT_CK("滑雪预报首页", SERVER, UMENG),
    //最近列表会员按钮点击
    MAIN_SERVICE_SKIINGLISTNEAR_VIP_CK("滑雪预报首页", SERVER, UMENG),
    //区域列表会员按钮点击
    MAIN_SERVICE_SKIINGLISTAREA_VIP_CK("滑雪预报首页", SERVER, UMENG),
    //最近列表点击
    MAIN_SERVICE_SKIINGLISTNEAR_LISTPHOTO_CK("滑雪预报首页", SERVER, UMENG),
    //区域列表点击
    MAIN_SERVICE_SKIINGLISTAREA_LISTPHOTO_CK("滑雪预报首页", SERVER, UMENG),
    //滑雪场详情页展示
    MAIN_SERVICE_SKIINGDETAILS_PAGE_SW("滑雪场详情页展示", SERVER, UMENG),
    //滑雪场详情页上滑
    MAIN_SERVICE_SKIINGDETAILS_PAGEUP_SD("滑雪场详情页上滑", SERVER, UMENG),
    //滑雪场详情页分享
    MAIN_SERVICE_SKIINGDETAILS_SHARE_CK("滑雪场详情页分享", SERVER, UMENG),
    //雪质实况会员button点击
    MAIN_SERVICE_SKIINGDETAILS_VIPNOW_CK("雪质实况会员查看button点击", SERVER, UMENG),
    //等级说明窗口点击
    MAIN_SERVICE_SKIINGDETAILS_RANK_CK("等级说明点击", SERVER, UMENG),
    //雪质预报会员button点击
    MAIN_SERVICE_SKIINGDETAILS_VIPFUTURE_CK("雪质预报会员查看button点击", SERVER, UMENG),
    //滑雪场详情图片点击
    MAIN_SERVICE_SKIINGDETAILS_PHOTO_CK("滑雪场详情图片点击", SERVER, UMENG),
    //滑雪场地图线路button点击
    MAIN_SERVICE_SKIINGDETAILS_MAPGPS_CK("滑雪场地图线路button点击", SERVER, UMENG),

    //指数潮汐显示
    MAIN_INDEX_FISH_TIDE_SW("指数潮汐", SERVER, UMENG),
    //指数icon曝光
    MAIN_INDEX_SUGGEST_ICON_SW("指数icon曝光", SERVER, UMENG),
    //指数添加链接状态下
    MAIN_INDEX_SUGGEST_AREA_CK("指数添加链接状态下", SERVER, UMENG),
    //复制曝光
    MAIN_INDEX_SUGGEST_COPY_SW("指数添加链接状态下", SERVER, UMENG),


    /**
     * 油菜花首页
     */
    //油菜花首页展示
    MAIN_SERVICE_COLEFLOWERSTOP_PAGE_SW("油菜花首页展示", SERVER, UMENG),
    //油菜花首页停留时长
    MAIN_SERVICE_COLEFLOWERSTOP_PAGE_DU("停留时长", SERVER, UMENG),
    //油菜花滑雪首页上滑
    MAIN_SERVICE_COLEFLOWERSTOP_PAGEUP_SD("油菜花滑雪首页上滑", SERVER, UMENG),
    //分享按钮点击
    MAIN_SERVICE_COLEFLOWERSTOP_SHARE_CK("分享按钮点击", SERVER, UMENG),
    //地图景区气泡点击
    MAIN_SERVICE_COLEFLOWERSTOP_PAGE_CK("地图景区气泡点击", SERVER, UMENG),
    //地图景区icon点击
    MAIN_SERVICE_COLEFLOWERSTOP_NAME_CK("地图景区icon点击", SERVER, UMENG),
    //最近油菜花景区 查看更多点击
    MAIN_SERVICE_COLEFLOWERSTOP_NEARMORE_CK("最近油菜花景区 查看更多button点击", SERVER, UMENG),
    //最近油菜花景区  图片横滑
    MAIN_SERVICE_COLEFLOWERSTOP_NEARPHOTO_SD("最近油菜花景区  图片横滑", SERVER, UMENG),
    //最近油菜花景区  图片点击
    MAIN_SERVICE_COLEFLOWERSTOP_NEARPHOTO_CK("最近油菜花景区  图片点击", SERVER, UMENG),
    //banner展示
    MAIN_SERVICE_COLEFLOWERSTOP_BANNER_SW("banner展示", SERVER, UMENG),
    //banner点击
    MAIN_SERVICE_COLEFLOWERSTOP_BANNER_CK("banner点击", SERVER, UMENG),
    //区域查找list点击
    MAIN_SERVICE_COLEFLOWERSTOP_LIST_CK("区域查找list点击", SERVER, UMENG),
    //反馈展示
    MAIN_SERVICE_COLEFLOWERSTOP_FEEDBACK_SW("反馈展示", SERVER, UMENG),
    //反馈点击
    MAIN_SERVICE_COLEFLOWERSTOP_FEEDBACK_CK("反馈点击", SERVER, UMENG),
    //反馈弹框展示
    MAIN_SERVICE_COLEFLOWERSTOP_ALERT_SW("反馈弹框展示", SERVER, UMENG),
    //反馈弹框提交button点击
    MAIN_SERVICE_COLEFLOWERSTOP_ALERTSUBMIT_CK("反馈弹框提交button点击", SERVER, UMENG),
    //反馈弹框关闭
    MAIN_SERVICE_COLEFLOWERSTOP_ALERTCLOSE_CK("反馈弹框关闭", SERVER, UMENG),
    //反馈弹框 不清楚 button点击
    MAIN_SERVICE_COLEFLOWERSTOP_ALERTUNKNOWN_CK("反馈弹框不清楚 button点击", SERVER, UMENG),

    /**
     * 油菜花 列表页
     */
    //附近列表页展示
    MAIN_SERVICE_COLEFLOWERSLISTNEAR_PAGE_SW("附近列表页展示", SERVER, UMENG),
    //附近列表页上滑
    MAIN_SERVICE_COLEFLOWERSLISTNEAR_PAGEUP_SD("附近列表页上滑", SERVER, UMENG),
    //附近列表页300KM外button点击
    MAIN_SERVICE_COLEFLOWERSLISTNEAR_300KMOUT_CK("附近列表页300KM外button点击", SERVER, UMENG),
    //附近列表页会员查看button点击
    MAIN_SERVICE_COLEFLOWERSLISTNEAR_VIP_CK("附近列表页会员查看button点击", SERVER, UMENG),
    //附近列表页list点击
    MAIN_SERVICE_COLEFLOWERSLISTNEAR_LISTPHOTO_CK("附近列表页list点击", SERVER, UMENG),
    //区域列表页展示
    MAIN_SERVICE_COLEFLOWERSLISTAREA_PAGE_SW("区域列表页展示", SERVER, UMENG),
    //区域列表页上滑
    MAIN_SERVICE_COLEFLOWERSLISTAREA_PAGEUP_SD("区域列表页上滑", SERVER, UMENG),
    //区域列表页会员查看button点击
    MAIN_SERVICE_COLEFLOWERSLISTAREA_VIP_CK("区域列表页会员查看button点击", SERVER, UMENG),
    //区域列表页list点击
    MAIN_SERVICE_COLEFLOWERSLISTAREA_LISTPHOTO_CK("区域列表页list点击", SERVER, UMENG),

    /**
     * 油菜花 详情页
     */
    //景区详情展示
    MAIN_SERVICE_COLEFLOWERSDETAILS_PAGE_SW("景区详情展示", SERVER, UMENG),
    //景区详情页上滑
    MAIN_SERVICE_COLEFLOWERSDETAILS_PAGEUP_SD("景区详情页上滑", SERVER, UMENG),
    //景区详情页分享
    MAIN_SERVICE_COLEFLOWERSDETAILS_SHARE_CK("景区详情页分享", SERVER, UMENG),
    //提示开通会员查看button点击
    MAIN_SERVICE_COLEFLOWERSDETAILS_VIPFUTURE_CK("提示开通会员查看button点击", SERVER, UMENG),
    //油菜花预报提示订阅button点击
    MAIN_SERVICE_COLEFLOWERSDETAILS_VIPSUBSCRIBE_CK("油菜花预报提示订阅button点击", SERVER, UMENG),
    //景区详情景区图片点击
    MAIN_SERVICE_COLEFLOWERSDETAILS_PHOTO_CK("景区详情景区图片点击", SERVER, UMENG),
    //景区详情地址线路点击
    MAIN_SERVICE_COLEFLOWERSDETAILS_MAPGPS_CK("景区详情地图线路button点击", SERVER, UMENG),


    /**
     * 油菜花 首页打点
     */

    //油菜花预报订阅点击
    MAIN_SERVICE_COLEFLOWERSTOP_SUBSCRIBE_CK("油菜花预报订阅icon点击", SERVER, UMENG),
    //油菜花预报列表曝光
    MAIN_SERVICE_COLEFLOWERSTOP_LIST_SW("油菜花预报订阅icon点击", SERVER, UMENG),
    //油菜花预报热门列表
    MAIN_SERVICE_COLEFLOWERSTOP_HOTPARK_CK("油菜花预报订阅icon点击", SERVER, UMENG),
    //油菜花预报首页地图趋势地图icon点击
    MAIN_SERVICE_COLEFLOWERSTOP_TRENDICON_CK("油菜花预报首页地图趋势地图icon点击", SERVER, UMENG),
    //油菜花预报首页地图分布地图icon点击
    MAIN_SERVICE_COLEFLOWERSTOP_ADDICON_CK("油菜花预报首页地图分布地图icon点击", SERVER, UMENG),

    /**
     * 我-账号管理
     */
    MAIN_ME_ACCOUNTSET_NUMBER_CK("账号管理页点击绑定手机号", SERVER, UMENG),
    /**
     * Click on customer service from the verification page for changing the bound phone number.
     */
    MAIN_ME_ACCOUNTSET_SERVICE_CK("更换手机号验证页点击客服", SERVER, UMENG),
    /**
     * Records whether changing the bound phone number succeeded.
     */
    MAIN_ME_ACCOUNTSET_CHANGERESULT_ST("更换手机号是否成功统计", SERVER, UMENG),

    /**
     * 灾害预警入口
     */
    MAIN_WEATHER_HOME_DISASTERENTRANCE_SW("预警入口展示", SERVER, UMENG),
    /**
     * Click on the warning entrance on the weather home page, paired with its exposure above.
     */
    MAIN_WEATHER_HOME_DISASTERENTRANCE_CK("预警入口点击", SERVER, UMENG),
    /**
     * The warning detail page was shown.
     */
    MAIN_DISASTER_DISASTERDETAIL_PAGE_SW("预警详情页面展示", SERVER, UMENG),
    /**
     * Left-right swipe between multiple warnings on the detail page.
     */
    MAIN_DISASTER_DISASTERDETAIL_MULTI_SW("左右滑动切换", SERVER, UMENG),
    /**
     * The warning card at the top of the detail page was displayed.
     */
    MAIN_DISASTER_DISASTERDETAIL_TOPCARD_ST("预警展示", SERVER, UMENG),
    /**
     * The operations slot on the warning detail page was shown.
     */
    MAIN_DISASTER_DISASTERDETAIL_BOOKENTRANCE_SW("预警运营位展示", SERVER, UMENG),
    /**
     * The operations slot on the warning detail page was clicked.
     */
    MAIN_DISASTER_DISASTERDETAIL_BOOKENTRANCE_CK("预警运营位点击", SERVER, UMENG),
    /**
     * The live-scene operations slot was shown.
     */
    MAIN_DISASTER_DISASTERDETAIL_LIVEENTRANCE_SW("实景运营位展示", SERVER, UMENG),
    /**
     * Despite the _CK suffix, its description counts the first two live pictures being shown.
     */
    MAIN_DISASTER_DISASTERDETAIL_LIVEPICTURE_CK("实景前两张展示", SERVER, UMENG),
    /**
     * Also described as a display (the third live-scene slot shown) rather than a click.
     */
    MAIN_DISASTER_DISASTERDETAIL_LIVEENTRANCE_CK("实景第三张运营位展示", SERVER, UMENG),
    /**
     * The expired-warning hint was shown.
     */
    MAIN_DISASTER_DISASTERDETAIL_OVERDUETIPS_SW("预警过期提示展示", SERVER, UMENG),
    /**
     * The expired-warning hint was clicked.
     */
    MAIN_DISASTER_DISASTERDETAIL_OVERDUETIPS_CK("预警过期提示点击", SERVER, UMENG),
    /**
     * Per its description, the default warning icon shown when the client has no matching image.
     */
    MAIN_DISASTER_DISASTERDETAIL_DEFAULTICON_SW("预警icon默认图展示（客户端无对应图)", SERVER, UMENG),
    /**
     * 15天预报冠名广告曝光
     */
    MAIN_AD_15DAYS_SW("15天预报冠名广告展示量", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Click on the 15-day forecast sponsored ad. The three 15DAYS constants each name four
     * receivers, the most any constant here has, in the order UMENG, AD_SERVER, AD_MONITOR,
     * SERVER.
     */
    MAIN_AD_15DAYS_CK("15天预报冠名广告点击量", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Close of the 15-day forecast sponsored ad.
     */
    MAIN_AD_15DAYS_CL("15天预报冠名广告关闭量", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * 生活指数文字链曝光
     */
    MAIN_AD_LIFE_SCROLLINGTEXT_SW("生活指数文字链展示量pv,uv", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Click on the life-index text link ad, with the same four receivers.
     */
    MAIN_AD_LIFE_SCROLLINGTEXT_CK("生活指数文字链点击量pv,uv", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Close of the life-index text link ad.
     */
    MAIN_AD_LIFE_SCROLLINGTEXT_CL("生活指数文字链关闭量pv,uv", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * 天气首页短时下方文字链
     */
    MAIN_AD_HOMEWEATHER_SHORTUNDER_SW("天气首页短时下方文字链pv,uv", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Shares its description with the exposure above, so only the _CK suffix marks it as the
     * click.
     */
    MAIN_AD_HOMEWEATHER_SHORTUNDER_CK("天气首页短时下方文字链pv,uv", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * 广告
     * 时景详情页icon广告
     */
    // 时景详情页icon广告展示、点击
    MAIN_AD_LIVEVIEW_ICON_SW("时景详情页icon广告展示量", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Click on the icon ad on the live-scene detail page.
     */
    MAIN_AD_LIVEVIEW_ICON_CK("时景详情页icon广告点击量", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    //feed信息流悬浮广告位的分布PV,UV
    NEW_AD_FEEDFLOAT_SW("feed信息流悬浮广告位的展示PV，UV", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Click on the floating feed ad. MAIN_AD_FEED_FLOAT_CK earlier has matching wording, but this
     * constant also names SERVER and lists AD_SERVER before AD_MONITOR.
     */
    NEW_AD_FEEDFLOAT_CK("feed信息流悬浮广告位的点击PV，UV", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    // 关闭按钮的点击量PV,UV
    NEW_AD_FEEDFLOAT_C("feed信息流悬浮广告位关闭按钮的点击PV，UV", UMENG, AD_SERVER, AD_MONITOR, SERVER),

    /**前两张广告打点(根据返回素材确定展示曝光埋点)**/
    //开屏第一屏素材的展示PV,UV
    MAIN_AD_SPLASH_IMAGE_SH_PAGE_1("开屏第一屏素材的展示PV，UV",UMENG, AD_SERVER, AD_MONITOR),
    //开屏第二屏素材的展示PV,UV
    MAIN_AD_SPLASH_IMAGE_SH_PAGE_2("开屏第二屏素材的展示PV，UV", UMENG, AD_SERVER, AD_MONITOR),

    //预警专题文章详情页弹窗PV,UV
    MAIN_AD_DISASTERARTICLE_BLOCKING_SW("预警专题文章详情页弹窗的展示量PV，UV",UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Click on the pop-up on warning-topic article detail pages.
     */
    MAIN_AD_DISASTERARTICLE_BLOCKING_CK("预警专题文章详情页弹窗的点击量PV，UV", UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Close of the same warning-topic pop-up.
     */
    MAIN_AD_DISASTERARTICLE_BLOCKING_CL("预警专题文章详情页弹窗的关闭量PV，UV", UMENG, AD_SERVER, AD_MONITOR, SERVER),

    //预警专题文章详情页弹窗icon展示
    MAIN_AD_DISASTERARTICLE_BLOCKINGICON_SW("预警专题文章详情页弹窗icon的展示量PV，UV",UMENG, AD_SERVER, AD_MONITOR, SERVER),
    /**
     * Click on the icon of that pop-up.
     */
    MAIN_AD_DISASTERARTICLE_BLOCKINGICON_CK("预警专题文章详情页弹窗icon的点击量PV，UV", UMENG, AD_SERVER, AD_MONITOR, SERVER),

    // 设置页广告设置
    MAIN_ME_SET_AD_SW("设置页广告设置入口曝光", SERVER, UMENG),
    /**
     * Click on the ad settings entrance in the settings page.
     */
    MAIN_ME_SET_AD_CK("设置页广告入口点击", SERVER, UMENG),
    /**
     * The ad settings page was shown.
     */
    MAIN_ME_SET_ADPAGE_SW("广告设置页页面曝光", SERVER, UMENG),
    /**
     * A switch was toggled on the ad settings page.
     */
    MAIN_ME_SET_ADPAGE_CK("广告设置页开关点击", SERVER, UMENG),
    // 设置页权限管理
    MAIN_ME_SET_RIGHT_CK("设置页权限管理入口点击", SERVER, UMENG),
    /**
     * The permission management page was shown, following the entrance click above.
     */
    MAIN_ME_SET_RIGHTPAGE_SW("权限管理页曝光", SERVER, UMENG),

    // feeds搜索
    MAIN_FEEDS_HOMEPAGE_SEARCH_SW("feeds搜索入口曝光", SERVER, UMENG),
    /**
     * Click on the feeds search entrance.
     */
    MAIN_FEEDS_HOMEPAGE_SEARCH_CK("feeds搜索入口点击", SERVER, UMENG),
    /**
     * The search page was shown.
     */
    MAIN_FEEDS_SEADETAIL_PAGE_SW("搜索页曝光", SERVER, UMENG),
    /**
     * Counts the search requests sent from the search page.
     */
    MAIN_FEEDS_SEADETAIL_SEARCH_ST("搜索请求次数", SERVER, UMENG),
    /**
     * A hot search term was clicked.
     */
    MAIN_FEEDS_SEADETAIL_HOT_CK("热门搜索词点击", SERVER, UMENG),
    /**
     * An entry in the search history list was clicked.
     */
    MAIN_FEEDS_SEADETAIL_HISTORY_CK("历史搜索记录列表点击", SERVER, UMENG),
    /**
     * The delete button on the search history was clicked.
     */
    MAIN_FEEDS_SEADETAIL_DELETE_CK("历史搜索记录删除按钮点击", SERVER, UMENG),
    /**
     * The search result page was shown.
     */
    MAIN_FEEDS_SEARESULT_PAGE_SW("搜索结果页曝光", SERVER, UMENG),
    /**
     * A content item on the search result page was clicked.
     */
    MAIN_FEEDS_SEARESULT_CONTENT_CK("搜索结果页内容点击", SERVER, UMENG),
    /**
     * The search result page was loading, as marked by the _LD suffix.
     */
    MAIN_FEEDS_SEARESULT_CONTENT_LD("搜索结果页加载", SERVER, UMENG),
    // feeds视频页
    MAIN_FEEDS_VIDEO_PAGE_SW("feeds视频页面曝光", SERVER, UMENG),
    /**
     * A single video was clicked on the feeds video page.
     */
    MAIN_FEEDS_VIDEO_PAGE_CK("feeds视频页面点击单个视频", SERVER, UMENG),
    /**
     * The feeds video page was loading.
     */
    MAIN_FEEDS_VIDEO_PAGE_LD("feeds视频页面加载", SERVER, UMENG),

    // 会员免费试用
    MAIN_VIP_TRIAL_PAGE_SW("会员免费试用页面曝光", SERVER, UMENG),
    /**
     * The claim button on the free-trial page was clicked.
     */
    MAIN_VIP_TRIAL_RECEIVE_CK("会员免费试用页领取按钮点击", SERVER, UMENG),
    // 公告展示
    MAIN_ME_ANCEMT_DETAIL_SW("小墨公告展示", SERVER, UMENG),
    // 樱花、枫叶景区详情页
    MAIN_SERVICE_SAKURAPARK_DETAIL_SW("樱花景区详情页展示", SERVER, UMENG),
    /**
     * The maple-leaf scenic spot detail page was shown, the companion of the cherry-blossom event
     * above.
     */
    MAIN_SERVICE_LEAFPARK_DETAIL_SW("枫叶景区详情页展示", SERVER, UMENG),

    // 定位引导弹层
    MAIN_WEATHER_HOME_ADDPLACETIPS_SW("用户开启定位权限，引导添加定位地点弹层展示", SERVER, UMENG),
    /**
     * Add was tapped on the add-location pop-up shown to users who granted location permission.
     */
    MAIN_WEATHER_HOME_ADDPLACETIPSADD_CK("用户开启定位权限，引导添加定位地点弹层点击添加", SERVER, UMENG),
    /**
     * Cancel, or the area outside, was tapped on that add-location pop-up.
     */
    MAIN_WEATHER_HOME_ADDPLACETIPSCANCEL_CK("用户开启定位权限，引导添加定位地点弹层点击取消或其他区域", SERVER, UMENG),
    /**
     * The pop-up guiding users without location permission to enable it was shown.
     */
    MAIN_WEATHER_HOME_LOCATIONTIPS_SW("用户未开启定位权限，引导开启定位弹层展示", SERVER, UMENG),
    /**
     * Open was tapped on the enable-location pop-up.
     */
    MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK("用户开启定位权限，引导开启定位弹层点击添加", SERVER, UMENG),
    /**
     * "Later" was tapped on the enable-location pop-up.
     */
    MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK("用户开启定位权限，引导开启定位弹点击以后再说", SERVER, UMENG),
    /**
     * Close was tapped on the enable-location pop-up.
     */
    MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK("用户开启定位权限，引导开启定位弹点击关闭", SERVER, UMENG),
    /**
     * The explanation pop-up shown when location fails on older Android versions.
     */
    MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPS_SW("安卓端低版本用户定位获取失败，引导如何开启定位说明弹层展示", SERVER, UMENG),
    /**
     * "See how to enable" was tapped on that explanation pop-up.
     */
    MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSOPEN_CK("安卓端低版本用户定位获取失败，引导如何开启定位说明弹层点击“查看如何开启”", SERVER, UMENG),
    /**
     * Cancel was tapped on that explanation pop-up.
     */
    MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSCLOSE_CK("安卓端低版本用户定位获取失败，引导如何开启定位说明弹层点击“取消”", SERVER, UMENG),
    // 天气首页第一屏
    MAIN_WEATHER_HOME_PAGE_SW("天气首页第一屏展示", SERVER, UMENG),

    // 樱花预报条件检索
    MAIN_SERVICE_SAKURADETAIL_SEARCH_SW("樱花预报首页按条件检索button展示", SERVER, UMENG),
    /**
     * The condition-search button on the cherry-blossom forecast home was clicked.
     */
    MAIN_SERVICE_SAKURADETAIL_SEARCH_CK("樱花预报首页按条件检索button点击", SERVER, UMENG),
    /**
     * The condition-search list was shown.
     */
    MAIN_SERVICE_SAKURASEARCH_LIST_SW("樱花预报条件检索list展示", SERVER, UMENG),
    /**
     * A condition tab in the search list was clicked.
     */
    MAIN_SERVICE_SAKURASEARCH_TAB_CK("樱花预报条件检索list条件tab点击", SERVER, UMENG),
    /**
     * A scenic spot in the search list was clicked.
     */
    MAIN_SERVICE_SAKURASEARCH_LIST_CK("樱花预报条件检索list景区点击", SERVER, UMENG),

    // 设备状态、来源及调起
    MAIN_APP_DEVICE_XPOSED_STATUS("设备Xposed状态", SERVER, UMENG),
    /**
     * Records the device registration together with its source.
     */
    DOWNLOAD_FROM_ST("设备注册加来源", SERVER, UMENG),
    /**
     * Records an H5 page calling up the native app.
     */
    CALL_UP_ST("h5调起native", SERVER, UMENG),
    // 首页滑动
    WEATHER_FORCAST_OUT_SLIDE("15天预报外部滑动", SERVER, UMENG),
    /**
     * The 24-hour forecast strip was slid.
     */
    WEATHER_24HOUR_SLIDE("24小时滑动", SERVER, UMENG),
    /**
     * An ad position exposure on the weather page. It names SERVER and UMENG rather than the ad
     * receivers.
     */
    MAIN_WEATHER_PAGE_ADVERTISEMENT_SW("广告位置曝光", SERVER, UMENG),

    // 会员首页
    MAIN_VIP_HOME_PAGE_SW("会员首页曝光", SERVER, UMENG),
    /**
     * The open-now or renew button on the member card was clicked.
     */
    MAIN_VIP_HOME_JOIN_CK("会员卡立即开通、立即续费按钮点击", SERVER, UMENG),
    /**
     * The bottom open-now or renew button was clicked, kept separate from the card button above.
     */
    MAIN_VIP_HOME_JOINNOW_CK("底部立即开通、立即续费按钮点击", SERVER, UMENG),
    /**
     * A single member privilege was exposed.
     */
    MAIN_VIP_HOME_RIGHT_SW("会员特权，单个权益曝光", SERVER, UMENG),
    /**
     * A single member privilege was clicked.
     */
    MAIN_VIP_HOME_RIGHT_CK("会员特权，单个权益点击", SERVER, UMENG),
    /**
     * The "view all" privileges button was clicked.
     */
    MAIN_VIP_HOME_ALLPRIVILEGES_CK("会员权益'查看全部'按钮点击", SERVER, UMENG),
    /**
     * The member activity banner was exposed.
     */
    MAIN_VIP_HOME_ACTIVITY_SW("会员活动banner曝光", SERVER, UMENG),
    /**
     * The member activity banner was clicked.
     */
    MAIN_VIP_HOME_ACTIVITY_CK("会员活动banner点击", SERVER, UMENG),
    /**
     * The "my subscription" blocking was exposed.
     */
    MAIN_VIP_HOME_SUBSCRIBE_SW("'我的订阅'blocking曝光", SERVER, UMENG),
    /**
     * Carries the same exposure wording as the line above, so only the _CK suffix marks it as the
     * click.
     */
    MAIN_VIP_HOME_SUBSCRIBE_CK("'我的订阅'blocking曝光", SERVER, UMENG),
    /**
     * The "my family SMS" blocking was exposed.
     */
    MAIN_VIP_HOME_MYMAIL_SW("'我的亲情短信'blocking曝光", SERVER, UMENG),
    /**
     * The "my family SMS" blocking was clicked. Its description omits the action word.
     */
    MAIN_VIP_HOME_MYMAIL_CK("'我的亲情短信'blocking", SERVER, UMENG),
    /**
     * The "my customer service" blocking was exposed.
     */
    MAIN_VIP_HOME_SERVICE_SW("'我的客服'blocking曝光", SERVER, UMENG),
    /**
     * The "my customer service" blocking was clicked.
     */
    MAIN_VIP_HOME_SERVICE_CK("'我的客服'blocking点击", SERVER, UMENG),
    // 会员权益详情页
    MAIN_VIP_PRIVILAGES_RIGHT_SW("权益详情页曝光", SERVER, UMENG),
    /**
     * The open or renew button on the privilege detail page was clicked.
     */
    MAIN_VIP_PRIVILAGES_JOINNOW_CK("权益详情页立即开通、立即续费按钮点击", SERVER, UMENG),
    // 会员购买
    MAIN_VIP_BUY_PAGE_SW("购买会员页曝光", SERVER, UMENG),
    /**
     * The top avatar on the purchase page was tapped.
     */
    MAIN_VIP_BUY_LOGIN_CK("用户点击顶部头像", SERVER, UMENG),
    /**
     * Counts each tap on the pay button.
     */
    MAIN_VIP_BUY_JOINNOW_CK("支付按钮点击一次", SERVER, UMENG),
    /**
     * The entrance to all privileges was clicked.
     */
    MAIN_VIP_BUY_ALLPRIVILAGES_CK("全部特权入口点击", SERVER, UMENG),
    /**
     * A single membership type was clicked.
     */
    MAIN_VIP_BUY_TYPE_CK("单个会员类型点击", SERVER, UMENG),
    /**
     * The payment-failure pop-up on the pay page was shown.
     */
    MAIN_VIP_BUY_FALL_SW("支付页支付失败弹窗展示", SERVER, UMENG),
    /**
     * The membership rules were clicked.
     */
    MAIN_VIP_BUY_AGREEMENT_CK("会员规则点击", SERVER, UMENG),
    /**
     * The purchase success page was shown.
     */
    MAIN_VIP_SUCCESS_PAGE_SW("购买成功页曝光", SERVER, UMENG),
    /**
     * A "my benefits" item was exposed.
     */
    MAIN_VIP_HOME_COUPON_SW("我的权益item曝光", SERVER, UMENG),
    /**
     * A "my benefits" item was clicked.
     */
    MAIN_VIP_HOME_COUPON_CK("我的权益item点击", SERVER, UMENG),
    /**
     * The joint membership was exposed.
     */
    MAIN_VIP_HOME_VIPPLUS_SW("联合会员曝光", SERVER, UMENG),
    /**
     * The joint membership was clicked.
     */
    MAIN_VIP_HOME_VIPPLUS_CK("联合会员点击", SERVER, UMENG),
    // 会员亲情短信
    MAIN_VIP_FAMILYLIST_PAGE_SW("会员亲情短信列表页曝光", SERVER, UMENG),
    /**
     * The add button on the family SMS list was clicked.
     */
    MAIN_VIP_FAMILYLIST_ADD_CK("会员亲情短信列表页添加按钮点击", SERVER, UMENG),
    /**
     * The edit button on the family SMS list was clicked.
     */
    MAIN_VIP_FAMILYLIST_EDITOR_CK("会员亲情短信列表页编辑按钮点击", SERVER, UMENG),
    /**
     * The delete button on the family SMS list was clicked.
     */
    MAIN_VIP_FAMILYLIST_DELETE_CK("会员亲情短信列表页删除按钮点击", SERVER, UMENG),
    /**
     * The add-relationship button on the family SMS list was clicked.
     */
    MAIN_VIP_FAMILYLIST_ADD_RELATION_CK("会员亲情短信列表页添加订阅人关系按钮点击", SERVER, UMENG),
    /**
     * The family SMS subscriber page was shown.
     */
    MAIN_VIP_FAMILYSUB_PAGE_SW("会员亲情短信订阅人页曝光", SERVER, UMENG),
    /**
     * An identity was chosen on the subscriber page.
     */
    MAIN_VIP_FAMILYSUB_IDENTITY_ST("会员亲情短信订阅人页身份选择", SERVER, UMENG),
    /**
     * The family SMS edit info page was shown.
     */
    MAIN_VIP_FAMILYEDI_PAGE_SW("会员亲情短信编辑信息页曝光", SERVER, UMENG),
    /**
     * Save was tapped on the edit info page.
     */
    MAIN_VIP_FAMILYEDI_SAVE_CK("会员亲情短信编辑信息页点击保存", SERVER, UMENG),
    // 关闭广告
    MAIN_VIP_SET_FREEAD_SW("设置页面关闭广告入口曝光", SERVER, UMENG),
    /**
     * The ad-free entrance in settings was clicked.
     */
    MAIN_VIP_SET_FREEAD_CK("设置页面关闭广告入口点击", SERVER, UMENG),
    /**
     * A button on the ad-free home was clicked.
     */
    MAIN_VIP_FREEADHOME_PAGE_CK("关闭广告首页按钮点击", SERVER, UMENG),
    /**
     * The ad-free pay page was shown.
     */
    MAIN_VIP_FREEADPAY_PAGE_SW("关闭广告支付页曝光", SERVER, UMENG),
    /**
     * Pay now was tapped on the ad-free pay page.
     */
    MAIN_VIP_FREEADPAY_PAY_CK("关闭广告支付页点击立即支付", SERVER, UMENG),
    /**
     * The ad-free purchase succeeded.
     */
    MAIN_VIP_FREEAD_SUCCESS_ST("关闭广告支付成功", SERVER, UMENG),
    /**
     * "Use now" was clicked on a privilege detail page. It sits in the ad-free group even though
     * it belongs to the privilege pages.
     */
    MAIN_VIP_PRIVILAGES_USENOW_CK("会员特权详情页去使用按钮点击", SERVER, UMENG),
    // 会员blocking弹窗
    MAIN_VIP_TAB_BLOCKING_SW("tab页会员blocking弹窗展示", SERVER, UMENG),
    /**
     * The member pop-up on the tab page was clicked.
     */
    MAIN_VIP_TAB_BLOCKING_CK("tab页会员blocking弹窗点击", SERVER, UMENG),
    /**
     * The member pop-up on the member home was shown.
     */
    MAIN_VIP_HOME_BLOCKING_SW("会员首页blocking弹窗展示", SERVER, UMENG),
    /**
     * The member pop-up on the member home was clicked.
     */
    MAIN_VIP_HOME_BLOCKING_CK("会员首页blocking弹窗点击", SERVER, UMENG),
    // 会员tab页
    MAIN_VIP_TAB_PAGE_SW("会员tab页曝光", SERVER, UMENG),
    /**
     * "Open now" on the tab-page member card was clicked.
     */
    MAIN_VIP_TAB_JOIN_CK("会员tab页会员卡'立即开通'按钮点击", SERVER, UMENG),
    /**
     * The hot-recommendation banner was exposed.
     */
    MAIN_VIP_TAB_BANNER_SW("会员tab页热门推荐banner位曝光", SERVER, UMENG),
    /**
     * Described with the same exposure text as the line above; the _CK name marks it as the click.
     */
    MAIN_VIP_TAB_BANNER_CK("会员tab页热门推荐banner位曝光", SERVER, UMENG),
    /**
     * The member mall was exposed.
     */
    MAIN_VIP_TAB_MALL_SW("会员tab页会员商城曝光", SERVER, UMENG),
    /**
     * An item in the member mall was clicked.
     */
    MAIN_VIP_TAB_MALL_CK("会员tab页会员商城商品点击", SERVER, UMENG),
    /**
     * "More" in the member mall was clicked. Unlike its neighbours, the name has no action suffix.
     */
    MAIN_VIP_TAB_MALL_MORE("会员tab页会员商城'更多'点击", SERVER, UMENG),
    /**
     * The exclusive privilege section was exposed.
     */
    MAIN_VIP_TAB_RIGHT_SW("会员tab页专属特权板块曝光", SERVER, UMENG),
    /**
     * The "expand all 16 privileges" button was exposed.
     */
    MAIN_VIP_TAB_MORERIGHTS_SW("会员tab页'展开全部16项特权'按钮曝光", SERVER, UMENG),
    /**
     * The "expand all 16 privileges" button was clicked.
     */
    MAIN_VIP_TAB_MORERIGHTS_CK("会员tab页'展开全部16项特权'按钮点击", SERVER, UMENG),

    // 过敏预报
    MAIN_SERVICE_ALLERGY_SUBSCRIBE_CK("过敏预报首页订阅icon点击", SERVER, UMENG),
    /**
     * The open-membership button for the VIP 3-hourly allergy forecast was clicked.
     */
    MAIN_SERVICE_ALLERGY_3HOURSVIP_CK("过敏预报首页VIP逐3小时开通会员button", SERVER, UMENG),
    /**
     * The operations banner on the allergy forecast home was clicked.
     */
    MAIN_SERVICE_ALLERGY_BANNER_CK("过敏预报首页运营位banner点击", SERVER, UMENG),
    /**
     * The feedback pop-up on the allergy forecast home was shown.
     */
    MAIN_SERVICE_ALLERGY_ALERT_SW("过敏预报首反馈弹框展示", SERVER, UMENG),
    /**
     * Submit was tapped on the allergy feedback pop-up.
     */
    MAIN_SERVICE_ALLERGY_ALERTSUBMIT_CK("过敏预报首反馈弹框提交button点击", SERVER, UMENG),
    /**
     * "Not sure" was tapped on the allergy feedback pop-up.
     */
    MAIN_SERVICE_ALLERGY_ALERTUNKNOWN_CK("过敏预报首反馈弹框不清楚 button点击", SERVER, UMENG),
    /**
     * The allergy feedback pop-up was closed.
     */
    MAIN_SERVICE_ALLERGY_ALERTCLOSE_CK("过敏预报首反馈弹框关闭", SERVER, UMENG),

    //二楼曝光及我的关注入口点击
    MAIN_WEATHER_UPSTAR_PAGE_SW("二楼曝光", SERVER, UMENG),
    /**
     * "My follows" was clicked on the second-floor page.
     */
    MAIN_WEATHER_UPSTAR_PAGE_CK("二楼我得关注点击", SERVER, UMENG),
    //我的关注添加点击
    MAIN_WEATHER_UPSTAR_FOLLOW_CK("二楼添加关注", SERVER, UMENG),
    //我的关注登录点击
    MAIN_WEATHER_UPSTAR_LOGIN_CK("二楼登录", SERVER, UMENG),


    //星空首页
    MAIN_SERVICE_NIGHTSKY_NIGHTSKYTOP_SW("星空首页展示", SERVER, UMENG),
    //月相模块展示
    MAIN_SERVICE_NIGHTSKY_MOON_SW("月相模块展示", SERVER, UMENG),
    //月相模块点击
    MAIN_SERVICE_NIGHTSKY_MOON_CK("月相模块点击", SERVER, UMENG),
    //星座模块展示
    MAIN_SERVICE_NIGHTSKY_CONSTELLATION_SW("星座模块展示", SERVER, UMENG),
    //星座模块点击
    MAIN_SERVICE_NIGHTSKY_CONSTELLATION_CK("星座模块点击", SERVER, UMENG),
    //Banner展示
    MAIN_SERVICE_NIGHTSKY_BANNER_SW("banner展示", SERVER, UMENG),
    //Banner点击
    MAIN_SERVICE_NIGHTSKY_BANNER_CK("banner点击", SERVER, UMENG),
    //快讯展示
    MAIN_SERVICE_NIGHTSKY_NEWS_SW("快讯展示", SERVER, UMENG),
    //快讯点击
    MAIN_SERVICE_NIGHTSKY_NEWS_CK("快讯点击", SERVER, UMENG),
    //星空预报 订阅定位以及城市点击
    MAIN_SERVICE_NIGHTSKY_SUBSCRIBEBUTTON_CK("星空预报首页订阅icon+快讯订阅点击", SERVER, UMENG),
    //快讯详情页展示
    MAIN_SERVICE_NIGHTSKY_NEWSTOP_SW("快讯详情页展示", SERVER, UMENG),
    //快讯详情页分享
    MAIN_SERVICE_NIGHTSKY_SHAREBUTTON_CK("分享", SERVER, UMENG),
    //城市切换
    MAIN_SERVICE_NIGHTSKY_CITYCHANGE_CK("城市切换", SERVER, UMENG),

    //墨气值埋点
    //墨气值首页展示
    MAIN_LEVEL_MOQIHOME_PAGE_SW("墨气值首页展示", SERVER, UMENG),
    //问号提示点击量、问号提示提示框展示
    MAIN_LEVEL_MOQIHOME_QUESTION_CK("墨气值首页问号点击", SERVER, UMENG),
    //我的页面等级名称按钮点击量
    MAIN_ME_PAGE_LEVELBUTTON_CK("我的页面等级名称按钮点击", SERVER, UMENG),
    //等级升级弹窗展示
    MAIN_LEVEL_POPUP_UPGRADE_SW("等级升级弹窗展示", SERVER, UMENG),
    //等级升级弹窗点击
    MAIN_LEVEL_POPUP_UPGRADE_CK("等级升级弹窗按钮点击", SERVER, UMENG),
    //礼包列表页展示量
    MAIN_LEVEL_GIFTLIST_PAGE_SW("礼包列表页展示", SERVER, UMENG),
    //礼包列表 领取button
    MAIN_LEVEL_GIFTLIST_GETBUTTON_CK("礼包列表页按钮点击", SERVER, UMENG),

    /**
     * The gift detail page was shown.
     */
    MAIN_LEVEL_GIFTDETAIL_PAGE_SW("礼包详情页展示", SERVER, UMENG),
    //礼包详情 使用按钮
    MAIN_LEVEL_GIFTDETAIL_USEBUTTON_CK("礼包详情页按钮点击", SERVER, UMENG),
    //任务列表按钮点击量
    MAIN_LEVEL_MOQIHOME_TASKBUTTON_CK("任务列表按钮点击", SERVER, UMENG),
    //成长奖励弹窗展示
    MAIN_LEVEL_POPUP_REWARD_SW("成长奖励弹窗展示", SERVER, UMENG),
    //成长奖励弹窗按钮点击量
    MAIN_LEVEL_POPUP_REWARD_CK("成长奖励弹窗按钮点击", SERVER, UMENG),
    //成长奖励弹窗关闭弹窗
    MAIN_LEVEL_POPUP_REWARD_CL("成长奖励弹窗关闭弹窗", SERVER, UMENG),


    /**
     * 实况图片流
     */
    MAIN_WEATHER_LIVEDETAIL_LIVEPICTURE_SW("实况“身边此刻”图片流展示", SERVER, UMENG),
    /**
     * A picture in the live "around you now" stream was clicked.
     */
    MAIN_WEATHER_LIVEDETAIL_LIVEPICTURE_CK("实况“身边此刻”图片点击", SERVER, UMENG),
    /**
     * A like was given to a picture in that stream.
     */
    MAIN_WEATHER_LIVEDETAIL_THUMBSUP_CK("实况“身边此刻”图片点赞动作", SERVER, UMENG),
    /**
     * The stream was shown with no pictures.
     */
    MAIN_WEATHER_LIVEDETAIL_NOLIVEPICTURE_SW("实况“身边此刻”无图片流展示", SERVER, UMENG),
    /**
     * "Go post a picture" was tapped while the stream was empty.
     */
    MAIN_WEATHER_NOLIVEDETAIL_LIVEPICTURE_CK("实况“身边此刻”无图片点击去发图", SERVER, UMENG),
    /**
     * 时景相机
     */
    MAIN_WEATHER_LIVEDETAIL_CAMERA_SW("实况“时景相机”展示", SERVER, UMENG),
    /**
     * The description starts with a space. The space is part of the string, so any exact match on
     * the text must include it.
     */
    MAIN_WEATHER_LIVEDETAIL_CAMERA_CK(" 实况“时景相机”点击", SERVER, UMENG),
    /**
     * 城市排名
     */
    MAIN_WEATHER_LIVEDETAIL_CITYRANK_SW("实况“城市排名”展示", SERVER, UMENG),
    /**
     * The city ranking on the live page was clicked.
     */
    MAIN_WEATHER_LIVEDETAIL_CITYRANK_CK("实况“城市排名”点击", SERVER, UMENG),
    /**
     * 一键登录
     */
    MAIN_ME_LOGIN_OAUTH_SW("一键登录页曝光", SERVER, UMENG),
    /**
     * The one-tap login button was clicked.
     */
    MAIN_ME_LOGIN_OAUTH_CK("一键登录按钮点击", SERVER, UMENG),
    /**
     * The other-login-methods button was clicked.
     */
    MAIN_ME_LOGIN_OUTHER_CK("其他登录方式按钮点击", SERVER, UMENG),

    // 台风路径
    // 台风首页曝光
    MAIN_TYPHOON_HOME_PAGE_SW("台风首页曝光", SERVER, UMENG),
    // 台风专区页面停留总时长
    MAIN_TYPHOON_HOME_PAGE_DU("台风专区停留总时长", SERVER, UMENG),
    // 多台风用户切换
    MAIN_TYPHOON_HOME_TOGGLEPAGES_CK("多台风用户切换", SERVER, UMENG),
    // 台风路径点击查看详情
    MAIN_TYPHOON_HOME_DETAILEXPAND_SW("用户点击台风路径点查看台风详情", SERVER, UMENG),
    // 分享点击
    MAIN_TYPHOON_HOME_SHARE_CK("分享icon点击", SERVER, UMENG),
    // 分享渠道点击
    MAIN_TYPHOON_HOME_SHAREPATH_CK("分享渠道点击", SERVER, UMENG),
    // 历史路径icon点击
    MAIN_TYPHOON_HOME_HISTORYTRACK_CK("历史路径icon点击", SERVER, UMENG),
    // 登陆查询icon点击
    MAIN_TYPHOON_HOME_LANDSEARCH_CK("登陆查询icon点击", SERVER, UMENG),
    // 历史查询页面点击确认查询按钮
    MAIN_TYPHOON_HISTORYTRACK_COMFIRM_CK("确认查询按钮点击", SERVER, UMENG),
    // 历史查询页面展开/收起tab按钮
    MAIN_TYPHOON_HISTORYTRACK_EXPAND_CK("收起/展开按钮点击", SERVER, UMENG),
    // 历史查询用户点击台风路径点查看详情
    MAIN_TYPHOON_HISTORYTRACK_DETAILEXPAND_SW("用户点击台风路径点查看台风详情", SERVER, UMENG),
    // 用户点击历史记录台风名进行切换
    MAIN_TYPHOON_HISTORYTRACK_TOGGLEPAGES_CK("用户点击历史记录台风名切换台风", SERVER, UMENG),
    // 历史查询分享点击
    MAIN_TYPHOON_HISTORYTRACK_SHARE_CK("分享icon点击", SERVER, UMENG),
    // 历史查询分享渠道点击
    MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK("分享渠道点击", SERVER, UMENG),
    // 台风路径tab页查看台风直播点击
    MAIN_TYPHOON_HOME_TYPHOONLIVE_CK("台风直播tab点击", SERVER, UMENG),
    // 台风路径tab页查看台风直播曝光
    MAIN_TYPHOON_HOME_TYPHOONLIVE_SW("台风直播tab曝光", SERVER, UMENG),
    // 灾害预警台风入口曝光
    MAIN_DISASTER_DISASTERDETAIL_TYPHOON_SW("预警台风入口曝光", SERVER, UMENG),
    // 灾害预警台风入口点击
    MAIN_DISASTER_DISASTERDETAIL_TYPHOON_CK("预警台风入口曝光", SERVER, UMENG),


    /**
     * 桌面浮窗
     */
    // 窗口关闭点击
    MAIN_APP_DESKTOPWINDOW_CLOSE_CK("桌面浮窗-关闭点击", SERVER, UMENG),
    // 天气信息点击
    MAIN_APP_DESKTOPWINDOW_WEATHER_CK("桌面浮窗-天气信息点击", SERVER, UMENG),
    /**
     * A banner in the desktop floating window was clicked.
     */
    MAIN_APP_DESKTOPWINDOW_BANNER_CK("桌面浮窗-banner点击", SERVER, UMENG),//// banner点击
    /**
     * A live scene in the floating window was clicked.
     */
    MAIN_APP_DESKTOPWINDOW_LIVEVIEW_CK("桌面浮窗-时景点击", SERVER, UMENG),
    /**
     * A live scene in the floating window was slid sideways.
     */
    MAIN_APP_DESKTOPWINDOW_LIVEVIEW_SD("桌面浮窗-时景横滑", SERVER, UMENG),
    /**
     * The floating window was tapped while the user was not logged in.
     */
    MAIN_APP_DESKTOPWINDOW_LOAD_CK("桌面浮窗-未登录点击", SERVER, UMENG),
    /**
     * The avatar in the floating window was tapped while logged in.
     */
    MAIN_APP_DESKTOPWINDOW_PROFILE_CK("桌面浮窗-登录头像点击", SERVER, UMENG),
    /**
     * The user level in the floating window was tapped while logged in.
     */
    MAIN_APP_DESKTOPWINDOW_LEVEL_CK("桌面浮窗-登录用户等级点击", SERVER, UMENG),

    /**
     * 我页卡包入口埋点
     */
    MAIN_HOMEPAGE_H5_CARDPAGE_CK("35度我页面服务下发的卡包入口点击", SERVER, UMENG),

    /**
     * 朝晚霞
     **/
    // 朝晚霞首页曝光
    MAIN_SUNSET_HOME_PAGE_SW("朝晚霞首页曝光", SERVER, UMENG),
    // 朝晚霞页面停留总时长
    MAIN_SUNSET_HOME_PAGE_DU("朝晚霞功能使用时长", SERVER, UMENG),
    //朝晚霞描述问号点击
    MAIN_SUNSET_HOME_ANSWER_CK("朝晚霞描述问号点击", SERVER, UMENG),
    //朝晚霞地图移动
    MAIN_SUNSET_HOME_MAP_CK("朝晚霞地图移动", SERVER, UMENG),
    //朝晚霞地图全屏
    MAIN_SUNSET_HOME_FULLSCREEN_CK("朝晚霞地图全屏", SERVER, UMENG),
    //朝晚霞地图定位
    MAIN_SUNSET_HOME_LOCATION_CK("朝晚霞地图定位", SERVER, UMENG),
    //朝晚霞排行button点击
    MAIN_SUNSET_HOME_RANKING_CK("朝晚霞排行button点击", SERVER, UMENG),
    //朝晚霞图片点击
    MAIN_SUNSET_HOME_PICTURE_CK("朝晚霞图片点击", SERVER, UMENG),
    //朝晚霞拍照点击
    MAIN_SUNSET_HOME_CAMERA_CK("朝晚霞拍照点击", SERVER, UMENG),
    //朝晚霞分享icon点击
    MAIN_SUNSET_HOME_SHARE_CK("朝晚霞分享icon点击", SERVER, UMENG),
    //朝晚霞分享渠道点击
    MAIN_SUNSET_HOME_SHAREPATH_CK("朝晚霞分享渠道点击", SERVER, UMENG),
    //朝霞晚霞选项点击
    MAIN_SUNSET_HOME_TITLE_CK("朝霞晚霞选项点击", SERVER, UMENG),

    /*
     * 桌面悬浮窗
     */
    MAIN_APP_DESKTOPBALL_BALL_CK("桌面悬浮球点击", SERVER, UMENG),
    /**
     * A push was clicked from the desktop floating ball.
     */
    MAIN_APP_DESKTOPBALL_BALLPUSH_CK("桌面悬浮球-push点击", SERVER, UMENG),
    /**
     * The floating ball was exposed.
     */
    MAIN_APP_DESKTOPBALL_BALL_SW("悬浮球曝光", SERVER, UMENG),
    /**
     * Records the floating ball's on state, using the _ON suffix instead of the usual action
     * suffixes.
     */
    MAIN_APP_DESKTOPBALL_BALL_ON("悬浮球开启状态统计", SERVER, UMENG),
    //Android首页悬浮球-设置中桌面助手开关-关闭点击
    MAIN_APP_DESKTOPWINDOW_SET_CL("Android首页悬浮球-设置中桌面助手开关-关闭", SERVER, UMENG),
    //Android首页悬浮球-设置中桌面助手开关-打开点击
    MAIN_APP_DESKTOPWINDOW_SET_OP("Android首页悬浮球-设置中桌面助手开关-打开", SERVER, UMENG),

    //Android首页悬浮球-首页引导弹窗展示点击
    MAIN_APP_WEATHERTOP_BALLSWITCH_SW("Android首页悬浮球-首页引导弹窗展示", SERVER, UMENG),
    //Android首页悬浮球-首页引导弹窗开关点击点击
    MAIN_APP_WEATHERTOP_BALLSWITCH_CK("Android首页悬浮球-首页引导弹窗开关点击", SERVER, UMENG),
    //Android首页悬浮球-首页引导弹窗关闭点击点击
    MAIN_APP_WEATHERTOP_BALLSWITCHCL_CK("Android首页悬浮球-首页引导弹窗关闭点击", SERVER, UMENG),


    //短时预报详情页地图中加载提示展示时长
    MAIN_WEATHER_SHORTDETAIL_MAPPICTURELOADING_DU("短时预报详情页地图中加载提示展示时长", SERVER, UMENG),


    // 会员tab入口展示
    MAIN_VIP_TAB_ENTRANCE_SW("会员Tab展示", SERVER, UMENG),
    // 会员tab入口点击
    MAIN_VIP_TAB_ENTRANCE_CK("会员Tab点击", SERVER, UMENG),


    /**
     * 钱包埋点
     */
    //钱包首页
    MAIN_WALLET_HOMEPAGE_PAGE_SW("钱包首页曝光", SERVER, UMENG),
    /**
     * The wallet home was clicked.
     */
    MAIN_WALLET_HOMEPAGE_PAGE_CK("钱包首页点击", SERVER, UMENG),
    //钱包现金提取页
    MAIN_WALLET_CASH_PAGE_SW("钱包现金提取页曝光", SERVER, UMENG),
    /**
     * The receiving account was tapped on the cash withdrawal page.
     */
    MAIN_WALLET_CASH_COLLECT_CK("钱包现金提取页点击收款账户", SERVER, UMENG),
    /**
     * Confirm withdrawal was tapped.
     */
    MAIN_WALLET_CASH_EXTRAC_CK("钱包现金提取页点击确认提取", SERVER, UMENG),
    //钱包-添加收款账号页
    MAIN_WALLET_COLLECT_PAGE_SW("钱包添加收款账号页曝光", SERVER, UMENG),
    /**
     * Submit was tapped on the add-account page.
     */
    MAIN_WALLET_COLLECT_SUBMIT_CK("钱包添加收款账号页点击提交", SERVER, UMENG),
    //钱包-现金提取成功页
    MAIN_WALLET_CASHSUCC_PAGE_SW("钱包现金提取成功页曝光", SERVER, UMENG),
    //钱包-常见问题
    MAIN_WALLET_QUESTION_PAGE_SW("钱包常见问题页曝光", SERVER, UMENG),
    /**
     * The wallet FAQ page was clicked.
     */
    MAIN_WALLET_QUESTION_PAGE_CK("钱包常见问题页点击", SERVER, UMENG),
    //钱包-账单明细
    MAIN_WALLET_BILLDETAIL_PAGE_SW("钱包账单明细页曝光", SERVER, UMENG),
    /**
     * A tab was switched on the bill detail page.
     */
    MAIN_WALLET_BILLDETAIL_TAB_CK("钱包账单明细页tab切换", SERVER, UMENG),
    //钱包-提现进度页
    MAIN_WALLET_ADVANCE_PAGE_SW("钱包提现进度页曝光", SERVER, UMENG),

    /**
     * 锁屏通知打点
     */
    //锁屏通知弹出
    MAIN_APP_LOCKPUSH_RECEIVE_SW("锁屏通知弹出", SERVER, UMENG),
    //点击进入锁屏通知开关设置
    MAIN_APP_LOCKPUSH_SET_CK("锁屏通知开关", SERVER, UMENG),
    //点击关闭锁屏通知
    MAIN_APP_LOCKPUSH_CLOSE_CK("锁屏通知点击关闭", SERVER, UMENG),
    //点击打开锁屏通知详情页
    MAIN_APP_LOCKPUSH_OPEN_CK("锁屏通知点击进入详情页", SERVER, UMENG),
    //左滑锁屏通知关闭
    MAIN_APP_LOCKPUSH_LEFT_SD("锁屏通知左滑关闭", SERVER, UMENG),
    //右滑锁屏通知打开
    MAIN_APP_LOCKPUSH_RIGHT_SD("锁屏通知右滑打开", SERVER, UMENG),

    /**
     * 系统权限，通知、悬浮球、桌面助手
     */
    //我页面权限开启入口曝光
    MAIN_ME_PERMISSION_ICON_SW("我页面权限开启入口曝光", SERVER, UMENG),
    //我页面权限开启入口点击
    MAIN_ME_PERMISSION_ICON_CK("我页面权限开启入口点击", SERVER, UMENG),
    //权限开启页页面曝光
    MAIN_ME_PERMISSION_PAGE_SW("权限开启页页面曝光", SERVER, UMENG),
    //去开启按钮点击
    MAIN_ME_PERMISSION_TURNON_CK("去开启按钮点击 0-消息通知 1-桌面助手 2-通知栏", SERVER, UMENG),
    //返回按钮点击
    MAIN_ME_PERMISSION_BACK_CK("返回按钮点击", SERVER, UMENG),
    //权限返回弹窗点击
    MAIN_ME_PERMISSON_POPUP_CK("权限返回弹窗点击 0-再想想 1-确定", SERVER, UMENG),

    /**
     * 二级splash位
     */
    MAIN_WEATHER_SPLASH_AD_SW("二级splash", SERVER, UMENG),

    /**
     * 广告位埋点
     * 第一屏信息流广告位
     * 第二屏信息流广告位
     * 第三屏信息流广告位
     * 第四屏信息流广告位
     * feed流推荐
     */
    MAIN_WEATHER_MID_AD_SW("天气首页中部", SERVER, UMENG),
    /**
     * Exposure of the ad slot at the bottom of the weather home.
     */
    MAIN_WEATHER_BOTTOM_AD_SW("天气首页底部", SERVER, UMENG),
    /**
     * Exposure of the ad slot in the middle of the daily details.
     */
    MAIN_WEATHER_EVERYDAY_AD_SW("每日详情中部", SERVER, UMENG),
    /**
     * Exposure of the home feed recommendation slot. All four slot events in this group name
     * SERVER and UMENG, not the ad receivers.
     */
    MAIN_WEATHER_FEED_AD_SW("首页Feed推荐", SERVER, UMENG),

    //礼包弹窗曝光埋点(滑动选择)
    MAIN_LOGIN_ME_WINDOW_SW("礼包弹窗曝光", SERVER, UMENG),
    /**
     * The gift pop-up was clicked.
     */
    MAIN_LOGIN_ME_WINDOW_CK("礼包弹窗点击", SERVER, UMENG),
    //点击弹窗去领取拉起登录页面并登录成功
    MAIN_LOGIN_LOGPAGE_SUCCESS_ST("点击弹窗去领取拉起登录页面并登录成功", SERVER, UMENG),
    /**
     * The pop-up shown after logging in with a new account.
     */
    MAIN_LOGIN_NEW_WINDOW_SW("登录新账号成功弹窗曝光", SERVER, UMENG),
    //礼包列表弹窗曝光
    MAIN_LOGIN_NEW_LIST_SW("礼包列表弹窗曝光", SERVER, UMENG),
    /**
     * The gift list pop-up was clicked.
     */
    MAIN_LOGIN_NEW_LIST_CK("礼包列表弹窗点击", SERVER, UMENG),
    //登录老账号非首次领取礼包弹窗曝光
    MAIN_LOGIN_OLD_NOTFIRST_SW("登录老账号非首次领取弹窗曝光", SERVER, UMENG),
    /**
     * Click on the pop-up shown when an existing account claims a gift for a second or later time.
     */
    MAIN_LOGIN_OLD_NOTFIRST_CK("登录老账号非首次领取弹窗点击", SERVER, UMENG),
    //登录老账号首次领取礼包弹窗曝光
    MAIN_LOGIN_OLD_FIRST_SW("登录老账号首次领取弹窗曝光", SERVER, UMENG),
    //登录成功领取成功礼包列表展示失败弹窗
    MAIN_LOGIN_LOGSUC_FAIL_SW("登录成功领取成功礼包列表展示失败弹窗曝光", SERVER, UMENG),

    /**
     * 首页分享弹窗展示
     */
    WEATHER_SHARE_ALERT_SHOW("首页分享弹窗展示", SERVER, UMENG),
    /**
     * A channel was clicked in the home share pop-up.
     */
    WEATHER_SHARE_ALERT_CLICK("首页分享弹窗渠道点击", SERVER, UMENG),
    /**
     * The member banner was shown on the level home. It is placed after the share events but
     * belongs to the MOQIHOME level pages.
     */
    MAIN_LEVEL_MOQIHOME_VIP_SW("会员banner展示", SERVER, UMENG),
    /**
     * The member banner on the level home was clicked.
     */
    MAIN_LEVEL_MOQIHOME_VIP_CK("会员banner点击", SERVER, UMENG),

    /**
     * 观天者计划
     */
    //观天者计划首页曝光
    MAIN_SKY_HOME_PAGE_SW("观天者计划首页曝光", SERVER, UMENG),
    //观天者计划首页活动规则点击
    MAIN_SKY_HOME_RULE_CK("观天者计划首页活动规则点击", SERVER, UMENG),
    //观天者计划首页排行榜点击
    MAIN_SKY_HOME_LIST_CK("观天者计划首页排行榜点击", SERVER, UMENG),
    //观天者计划首页分类tab切换
    MAIN_SKY_HOME_TAB_CK("观天者计划首页分类tab切换", SERVER, UMENG),
    //观天者计划首页图片点击
    MAIN_SKY_HOME_PIC_CK("观天者计划首页图片点击", SERVER, UMENG),
    //观天者计划首页页面加载
    MAIN_SKY_HOME_PAGE_LD("观天者计划首页加载", SERVER, UMENG),
    //观天者计划排行榜页面曝光
    MAIN_SKY_LIST_PAGE_SW("观天者计划排行榜页曝光", SERVER, UMENG),
    //观天者计划排行榜页问题按钮点击
    MAIN_SKY_LIST_QUESTION_CK("观天者计划排行榜页问题按钮点击", SERVER, UMENG),
    //观天者计划排行榜页头像点击
    MAIN_SKY_LIST_HEAD_CK("观天者计划排行榜页点击进入个人主页", SERVER, UMENG),
    //观天者计划首页拍照按钮点击
    MAIN_SKY_HOME_CAMERA_CK("观天者计划首页拍照按钮点击", SERVER, UMENG),
    //观天者计划拍照页面按钮点击
    MAIN_SKY_CAMERAPAGE_BTN_CK("观天者计划拍照页面点击", SERVER, UMENG),
    //观天者计划拍照页面定位弹窗曝光
    MAIN_SKY_CAMERAPAGE_LOCATION_SW("观天者计划拍照页面定位弹窗曝光", SERVER, UMENG),
    //观天者计划发图预览页曝光
    MAIN_SKY_PUBLISH_PAGE_SW("观天者计划发图预览页曝光", SERVER, UMENG),
    //观天者计划发布按钮点击
    MAIN_SKY_PUBLISH_BTN_CK("观天者计划发布按钮点击", SERVER, UMENG),
    //观天者计划发图统计
    MAIN_SKY_PUBLISH_SUCCESS_ST("观天者计划发图统计", SERVER, UMENG),

    //瀑布流图片浏览大图量
    MAIN_NEWLIVEVIEW_FLOW_PICTURE_ST("瀑布流图片浏览", SERVER, UMENG),

    /**
     * 会员地图打点
     * 灾害地图
     */
    MAIN_VIP_MAP_DISASTERPAGE_SW("灾害地图页曝光", SERVER, UMENG),
    /**
     * The switch-weather-reminder button on the disaster map was shown.
     */
    MAIN_VIP_MAP_SUBBUTTON_SW("切换此地气象提醒按钮展示", SERVER, UMENG),
    /**
     * The switch-weather-reminder button was clicked.
     */
    MAIN_VIP_MAP_SUBBUTTON_CK("切换此地气象提醒按钮点击", SERVER, UMENG),
    /**
     * A disaster bubble was shown on the map.
     */
    MAIN_VIP_MAP_DISASTERBUBBLE_SW("灾害气泡展示", SERVER, UMENG),
    /**
     * A disaster bubble was clicked.
     */
    MAIN_VIP_MAP_DISASTERBUBBLE_CK("灾害气泡点击", SERVER, UMENG),
    /**
     * A warning range on the map was clicked.
     */
    MAIN_VIP_MAP_DISASTERRANGE_CK("灾害预警范围点击", SERVER, UMENG),
    /**
     * The weather reminder settings button was clicked.
     */
    MAIN_VIP_MAP_SUBSETTINGBUTTON_CK("气象提醒设置按钮点击", SERVER, UMENG),
    /**
     * The same-city pop-up for switching the subscription location was shown.
     */
    MAIN_VIP_MAP_SWITCHSUB_SW("同城切换订阅位置弹窗展示", SERVER, UMENG),
    /**
     * That same-city pop-up was clicked.
     */
    MAIN_VIP_MAP_SWITCHSUB_CK("同城切换订阅位置弹窗点击", SERVER, UMENG),

    /**
     * 会员指数
     */
    MAIN_VIP_TAB_FORECAST_SW("会员指数模块展示", SERVER, UMENG),
    /**
     * The intercept pop-up in the member index module was clicked. Its description matches
     * MAIN_VIP_FORECAST_INTERCEPT_CK below, so only the constant names separate the tab module
     * from the forecast page.
     */
    MAIN_VIP_TAB_FORECASTINTERCEPT_CK("会员指数模块拦截弹窗点击", SERVER, UMENG),
    /**
     * The detail link of an index was clicked. It shares its wording with
     * MAIN_VIP_FORECAST_CHILD_CK below.
     */
    MAIN_VIP_TAB_FORECASTCHILD_CK("会员指数模块各指数查看详情点击", SERVER, UMENG),
    /**
     * A feature in the "my features" module was clicked.
     */
    MAIN_VIP_TAB_MYFEATURE_CK("我的功能模块功能点击", SERVER, UMENG),

    /**
     * The member feature edit page was shown.
     */
    MAIN_VIP_MYFEATURE_PAGE_SW("会员功能编辑页曝光", SERVER, UMENG),
    /**
     * The member precise forecast page was shown.
     */
    MAIN_VIP_FORECAST_PAGE_SW("会员精准预报页曝光", SERVER, UMENG),
    /**
     * Each index module on the forecast page was shown.
     */
    MAIN_VIP_FORECAST_FEATURE_SW("各指数模块展示", SERVER, UMENG),
    /**
     * The forecast-page counterpart of the tab intercept click above, with identical description
     * text.
     */
    MAIN_VIP_FORECAST_INTERCEPT_CK("会员指数模块拦截弹窗点击", SERVER, UMENG),
    /**
     * The forecast-page counterpart of the tab index detail click, with identical description
     * text.
     */
    MAIN_VIP_FORECAST_CHILD_CK("会员指数模块各指数查看详情点击", SERVER, UMENG),
    /**
     * The weather reminder page was shown.
     */
    MAIN_VIP_SUBSETTING_PAGE_SW("气象提醒页面曝光", SERVER, UMENG),
    /**
     * The member intercept pop-up was shown.
     */
    MAIN_VIP_SUBSETTING_VIPINTERCEPT_SW("会员拦截弹窗曝光", SERVER, UMENG),
    /**
     * "Open membership" was tapped on the intercept pop-up.
     */
    MAIN_VIP_SUBSETTING_VIPINTERCEPT_CK("会员拦截弹窗点击开通会员", SERVER, UMENG),

    /**
     * 协议新增弹窗
     */
    MAIN_NEW_SPLASH_LAYER_SW("权限屏曝光", SERVER, UMENG),
    /**
     * "Agree and enter" was clicked on the permission screen.
     */
    MAIN_NEW_SPLASH_AGREE_CK("同意并进入按钮点击", SERVER, UMENG),
    /**
     * "Disagree" was clicked on the permission screen.
     */
    MAIN_NEW_SPLASH_DISAGREE_CK("不同意按钮点击", SERVER, UMENG),
    // 不同意弹窗
    MAIN_NEW_SPLASH_DISAGREE_SW("不同意弹窗曝光", SERVER, UMENG),
    /**
     * A button on the disagree pop-up was clicked.
     */
    MAIN_NEW_SPLASH_DISAGREE2_CK("不同意弹窗按钮点击", SERVER, UMENG),
    //用户隐私更新“我知道了”按钮点击
    MAIN_WEATHER_AGREEMENT_BOTTON_CK("用户隐私更新“我知道了”按钮点击", SERVER, UMENG),
    //首页存储权限弹窗曝光
    MAIN_WEATHER_HOME_SAVEPOP_SW("存储权限弹窗曝光", SERVER, UMENG),
    /**
     * "Next" was tapped on the storage permission pop-up.
     */
    MAIN_WEATHER_HOME_SAVEPOP_CK("存储权限弹窗下一步点击", SERVER, UMENG),
    /**
     * Records the storage permission grant state.
     */
    MAIN_WEATHER_HOME_STORAGE_SW("存储权限授权状态", SERVER, UMENG),
    //时景小程序呼起曝光
    MAIN_WEATHER_HOME_MINIPROGRAM_SW("时景小程序呼起首页", SERVER, UMENG),
    //时景小程序呼起图片详情页
    MAIN_NEWLIVEVIEW_PICDETAIL_MINIPROGRAM_SW("时景小程序呼起图片详情页", SERVER, UMENG),

    //设备锁屏后弹出1像素
    MAIN_APP_DEVICE_ONEPIXEL_SW("设备终端锁屏后弹出1像素", SERVER, UMENG);

    /**
     * Description text set once per constant. It is not unique: every snow-pile constant carries
     * "页面展示", and the whole CONSTELLATION block shares one login-guide text. Identify an event by
     * its constant name, not by this string.
     */
    private String mDescribe;
    /**
     * Receiver list for this constant, kept in the order written in its declaration. The
     * constructor replaces a null argument, so this field is never null after construction. It
     * would be empty only if a constant were declared with no receivers.
     */
    private EVENT_RECEIVER[] mNodes;

    /**
     * Java packs the trailing arguments into an array. nodes is null only when a caller passes an
     * explicit null array; an empty argument list gives a zero-length array, which takes the else
     * branch. Example: SET_DEVICE_YEAR("设备性能统计", TALKING_DATA) arrives as the one-element array
     * [TALKING_DATA]. Every constant here lists at least one receiver, so none takes the null
     * path.
     */
    EVENT_TAG2(String describe, EVENT_RECEIVER... nodes) {
        mDescribe = describe;
        if (nodes == null) {
            // values() returns a new array holding every EVENT_RECEIVER constant in declaration
            // order. A null argument therefore means all receivers, and that array is not shared
            // with any other constant.
            mNodes = EVENT_RECEIVER.values();
        } else {
            // Stores the argument array itself. For MAIN_AD_15DAYS_SW, for example, this yields
            // [UMENG, AD_SERVER, AD_MONITOR, SERVER], exactly as written.
            mNodes = nodes;
        }
    }

    /**
     * Implements the description accessor that IEVENT_TAG declares.
     */
    @Override
    public String getDescribe() {
        // Returns the text stored by the constructor. Because that text can repeat across
        // constants, it is for display rather than lookup.
        return mDescribe;
    }

    /**
     * Implements the receiver accessor that IEVENT_TAG declares.
     */
    @Override
    public EVENT_RECEIVER[] getNodes() {
        // Returns the array the constructor stored, the same instance on every call. In this enum
        // it holds between one and four receivers per constant, in declaration order.
        return mNodes;
    }

}

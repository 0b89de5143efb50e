/*
 * Names the preference files that stores use. Each constant carries its file name, which toString
 * returns instead of the constant's name; for example, CREDIT gives "credit_info". Changing a
 * string makes its store open a different, empty file.
 */
package com.dradenix.preferences;

/**
 * 配置文件
 */
public enum PreferenceNameEnum {
	DEFAULT("default"),
	DEFAULT_PROCESS_SAFE("default_process_safe"),

	LOCATION_INFO("location_info"),          //位置信息

	ACCOUNT_INFO("account_info"),            //账户信息 包括头像 验证信息等

	SETTING_PREFERENCE("setting_preference"), //配置信息

	CREDIT("credit_info"),

	CREDIT_TIPS("credit_tips"),            //积分引导页

	BADGE_INFO("badge_info"),                //勋章信息

	NOTIFY_INFO("notify_info"),              //消息通知、涉及消息内容

	OPERATION_EVENT("operation_event"),      //烧开水、领红包等信息

	MOJI_WEATHER_INFO("garveNiaInfo"),    //天气大类信息：包括生活指数 等

	AREA_INFO("area_info"),                  //地区信息、地区排序信息

	WEATHER_CORRECT("weather_feed"),          //天气矫正

	VOICE_SHOP("voice_shop"),                //语音小助手

	MOJI_AD("moji_ad"),                      //广告、开屏图、插屏图 首页Banner 来点Banner

	SKIN_SHOP("skin_shop"),                  //魔力秀、皮肤商店

	ME_TAB("metab"),

	APP_UPDATE("app_update"),

	WEATHER_BG_PREFER("weather_bg"),        //天气市场

	USER_NAME("user_name"),

	USER_PHONE("user_phone"),

	USER_ADDRESS("user_address"),

	USER_QQ("user_qq"),

	MSG_ID("msg_id"),

	USER_GUIDE("user_guide"),                //新手引导

	HOT_FIX("hot_fix"),                      //sophix

	FEED_PREFERENCE("feed_preference"),                      //气象指北卡片

	LIVEVIEW_PREFERENCE("liveview_preference"),                      //实况卡片

	POSTCARD_PREFERENCE("postcard_preference"),                      //明信片

	PERSONAL_PREFERENCE("personal_preference"),                      //靓云卡片

	TABVIDEO_PREFERENCE("tabvideo_preference"),

	INDEX_PREFERENCE("index_preference"),

	DAILY_DETAIL("daily_detail"),         //日详情卡片

	RED_LEAVES("red_leaves"),                //红叶卡片

	AREA_PROCESS_SAFE("area_process_safe"),                 //首页跨进程同步城市缓存

	WEATHER_SERVICE_CARD("weather_service_card"),            //天气氢气球卡片

	AB_TEST("ab_test"),

	XLOG("xlog"),                //xlog log文件key

	SCENE_SHOP("scene_shop"),                    //情景商店

	MOON_PHASE("moon_phase"),
	MEMBER("member"),
	YOUZAN("youzan"),
	;
	/**
	 * The file name given to the constructor; it is the only state each constant holds.
	 */
	private String mName;

	PreferenceNameEnum(String mName) {
		this.mName = mName;
	}

	@Override
	public String toString() {
		// Callers such as DefaultPrefer.getPreferenceName take the file name from here, so this
		// must return mName and not name().
		return this.mName;
	}
}

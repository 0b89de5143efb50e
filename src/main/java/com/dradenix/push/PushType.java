/*
 * Push types, each found by PushNotifyDistributor by comparing its tag with the push_type extra
 * using equals. The match is case-sensitive, and if two tags were equal the later constant would
 * win.
 */
package com.dradenix.push;

/**
 * 推送类型；tag 为推送数据中的 name
 */
public enum PushType {
    NOTICE("notice"),
    NATIVE_SKIP("native_skip"),
    LIFE_CARLIMIT("life_carlimit"),
    LIFE_H5("life_h5"),
    LIFE_SKIN_ACTIVITY("life_skin_activity"),
    FEED_COMMENT("feed_comment"),
    SYS_UPDATE_OPTIONAL("sys_update_optional"),
    SYS_UPDATE_FORCE("sys_update_force"),
    SOCIAL_SPEECH_TOPIC("social_speech_topic"),
    SOCIAL_COMMENT_TOPIC("social_comment_topic"),
    PICTURE_COMMENT("picture_comment"),
    PICTURE_SINGLE("picture_single"),
    WEATHER_AQI("weather_aqi"),
    WEATHER_CHANGE("weather_change"),
    WEATHER_ALERT("weather_alert"),
    WEATHER_SUBSCRIBE("weather_subscribe"),
    SHORT_FORECAST("short_forecast"),
    MO_MESSAGE("mo_message"),
    AVATAR_SHOP("avatar_shop");

    private final String mTag;

    PushType(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}

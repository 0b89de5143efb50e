/*
 * Gson model of the ad config: channelAdConfigs maps three levels of string keys down to an
 * AdConfigItem of four int settings.
 */
package com.cmcm.cmgame.gamedata;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 广告配置（cmgamesdk_ad_config.json）：by channel (app key or "common"), then by config name
 * ("interactionADConfig"), then by game id or "default".
 */
public class GameAdConfig {

    /**
     * Transient, so Gson neither reads nor writes it; it stays false after parsing until code sets
     * it.
     */
    public transient boolean fromRemote;

    @SerializedName("channelAdConfigs")
    private Map<String, Map<String, Map<String, AdConfigItem>>> channelAdConfigs;

    public Map<String, Map<String, Map<String, AdConfigItem>>> getChannelAdConfigs() {
        return channelAdConfigs;
    }

    /**
     * 一个游戏的插屏广告参数
     */
    public static class AdConfigItem {
        /**
         * Each int here is 0 when its key is missing.
         */
        @SerializedName("interaction_ad_probability")
        public int interactionAdProbability;
        @SerializedName("firstinteractiondelay")
        public int firstInteractionDelay;
        @SerializedName("dailydelay")
        public int dailyDelay;
        @SerializedName("loading_ad_countdown_time")
        public int loadingAdCountdownTime;
    }
}

/*
 * Decides whether a game's interaction ad should show, using counters kept in LocalStorage, and
 * looks up ad settings from the cached ad config. shouldShowInteractionAd counts opens per game
 * until maxPlayNum, shows the ad once on the first open past that, then counts same-day opens
 * across all games and shows the ad again each time that count has reached maxTodayNum.
 * getAdConfigValue reads through getCurrentGameData, which loads the config through GameDataLoader
 * only when AdDataCache is empty. notifyGameAdAction forwards ad events to the callback held by
 * GlobalConfig.
 */
package com.cmcm.cmgame.localdata

import com.cmcm.cmgame.IGameAdCallback
import com.cmcm.cmgame.ad.AdDataCache
import com.cmcm.cmgame.gamedata.GameAdConfig
import com.cmcm.cmgame.gamedata.GameDataLoader
import java.util.Calendar
import java.util.Date

object GameAdPlayLimiter {

    /**
     * The first two keys get the gameId appended, so they are kept per game; the last two are used
     * as they are, so the last-play time and today's count are shared by all games.
     */
    private const val firstPlayNumKeyPrefix = "key_first_play_num_"
    private const val firstPlayFirstKeyPrefix = "key_first_play_first_"
    private const val lastPlayGameKey = "key_last_play_game_"
    private const val todayPlayGameNumKey = "key_today_play_game_num_"


    /**
     * 是否显示游戏插屏广告
     *
     * @param gameId 游戏ID
     * @param maxPlayNum 累计打开xx次才弹插屏广告
     * @param maxTodayNum 当日计数达到xx次时弹出并重新计数
     */
    @JvmStatic
    fun shouldShowInteractionAd(gameId: String, maxPlayNum: Int, maxTodayNum: Int): Boolean {
        // playNum stops growing once it reaches maxPlayNum, because only the early-return branch
        // below increments it.
        val playNum = getPlayNum(gameId)
        // Must be read before the next line overwrites the timestamp; otherwise it would compare
        // now with now and always report true.
        val playedToday = isPlayedToday()
        // Stamped on every call, including calls that return early, so any open of any game counts
        // as today's last play.
        LocalStorage.putLong(lastPlayGameKey, System.currentTimeMillis())

        if (playNum < maxPlayNum) {
            LocalStorage.putInt(firstPlayNumKeyPrefix + gameId, playNum + 1)
            return false
        }

        // 累计xx次
        if (!LocalStorage.getBoolean(firstPlayFirstKeyPrefix + gameId, false)) {
            // The flag makes this branch fire only once per game: on the first open at or past
            // maxPlayNum. With maxPlayNum 0 it fires on the very first call.
            LocalStorage.putBoolean(firstPlayFirstKeyPrefix + gameId, true)
            return true
        }
        // 今日未玩过
        if (!playedToday) {
            // The first open on a new day, or the first open ever, resets the shared count without
            // showing the ad.
            LocalStorage.putInt(todayPlayGameNumKey, 0)
        } else {
            val todayNum = getTodayPlayNum()
            LocalStorage.putInt(todayPlayGameNumKey, todayNum + 1)
            // todayNum is the count from before this call. With maxTodayNum 2 the stored count
            // goes 1, then 2; on the third same-day call todayNum is 2, so the count resets to 0
            // and the method returns true. An ad therefore shows every maxTodayNum + 1 calls.
            if (todayNum >= maxTodayNum) {
                LocalStorage.putInt(todayPlayGameNumKey, 0)
                return true
            }
        }

        return false
    }

    private fun getTodayPlayNum(): Int {
        return LocalStorage.getInt(todayPlayGameNumKey, 0)
    }

    /**
     * Compares calendar year, month and day in the default time zone; a stored 0 means no play has
     * been recorded.
     */
    private fun isPlayedToday(): Boolean {
        val lastPlay = LocalStorage.getLong(lastPlayGameKey, 0L)
        if (lastPlay == 0L) {
            return false
        }
        val lastPlayDate = Date(lastPlay)

        val now = Calendar.getInstance()
        now.time = Date()

        val last = Calendar.getInstance()
        last.time = lastPlayDate
        return now.get(Calendar.YEAR) == last.get(Calendar.YEAR) &&
                now.get(Calendar.MONTH) == last.get(Calendar.MONTH) &&
                now.get(Calendar.DAY_OF_MONTH) == last.get(Calendar.DAY_OF_MONTH)
    }


    /**
     * A null gameId is passed on as an empty string; nothing happens when GlobalConfig returns no
     * callback.
     */
    @JvmStatic
    fun notifyGameAdAction(gameId: String?, action: Int, adType: Int) {
        if (gameId == null) {
            val callback: IGameAdCallback? = GlobalConfig.getAdCallback()
            callback?.onGameAdAction("", action, adType)
        } else {
            val callback: IGameAdCallback? = GlobalConfig.getAdCallback()
            callback?.onGameAdAction(gameId, action, adType)
        }
    }

    /**
     * Returns 0 for a game that has never been counted.
     */
    private fun getPlayNum(gameId: String) = LocalStorage.getInt(firstPlayNumKeyPrefix + gameId, 0)


    /**
     * 获取当前配置
     */
    @JvmStatic
    fun getCurrentGameData(): GameAdConfig? {
        // On a cache miss the loaded config is stored first, and the method then returns what the
        // cache holds rather than adConfig directly.
        val cache = AdDataCache.getAdConfig()
        if (cache != null) {
            return cache
        }
        val adConfig = GameDataLoader.loadAdConfig()
        AdDataCache.setAdConfig(adConfig)
        return AdDataCache.getAdConfig()
    }

    /**
     * 获取当前游戏的广告配置
     */
    @JvmStatic
    fun getAdConfigValue(
        gameId: String?,
        fieldName: String,
        defVal: Int
    ): Int {
        // Lookup order: this game's entry in the app key's channel, then that channel's "default"
        // entry, then this game's entry in the "common" channel, then its "default" entry, then
        // defVal. A fieldName other than the four recognized names matches no entry and falls
        // through to defVal.
        val currentGameData = getCurrentGameData()
        if (currentGameData?.getChannelAdConfigs() != null) {
            // 先找指定渠道：某游戏
            val channelConfig = currentGameData.getChannelAdConfigs()!![GlobalConfig.getAppKey()]
            if (channelConfig != null) {
                val interactionAdConfig = channelConfig["interactionADConfig"]
                if (interactionAdConfig != null) {

                    // 某游戏的广告配置
                    val item = interactionAdConfig[gameId]
                    if (item != null) {
                        if ("interaction_ad_probability" == fieldName) {
                            return item.interactionAdProbability
                        } else if ("firstinteractiondelay" == fieldName) {
                            return item.firstInteractionDelay
                        } else if ("dailydelay" == fieldName) {
                            return item.dailyDelay
                        } else if ("loading_ad_countdown_time" == fieldName) {
                            return item.loadingAdCountdownTime
                        }
                    }
                    // 某渠道默认的广告配置
                    val defaultItem = interactionAdConfig["default"]
                    if (defaultItem != null) {
                        if ("interaction_ad_probability" == fieldName) {
                            return defaultItem.interactionAdProbability
                        } else if ("firstinteractiondelay" == fieldName) {
                            return defaultItem.firstInteractionDelay
                        } else if ("dailydelay" == fieldName) {
                            return defaultItem.dailyDelay
                        } else if ("loading_ad_countdown_time" == fieldName) {
                            return defaultItem.loadingAdCountdownTime
                        }
                    }
                }
            }

            // 再找通用渠道：某游戏
            val commonConfig = currentGameData.getChannelAdConfigs()!!["common"]
            if (commonConfig != null) {
                val interactionAdConfig = commonConfig["interactionADConfig"]
                if (interactionAdConfig != null) {

                    // 某游戏的广告配置
                    val item = interactionAdConfig[gameId]
                    if (item != null) {
                        if ("interaction_ad_probability" == fieldName) {
                            return item.interactionAdProbability
                        } else if ("firstinteractiondelay" == fieldName) {
                            return item.firstInteractionDelay
                        } else if ("dailydelay" == fieldName) {
                            return item.dailyDelay
                        } else if ("loading_ad_countdown_time" == fieldName) {
                            return item.loadingAdCountdownTime
                        }
                    }
                    // 通用渠道默认的广告配置
                    val defaultItem = interactionAdConfig["default"]
                    if (defaultItem != null) {
                        if ("interaction_ad_probability" == fieldName) {
                            return defaultItem.interactionAdProbability
                        } else if ("firstinteractiondelay" == fieldName) {
                            return defaultItem.firstInteractionDelay
                        } else if ("dailydelay" == fieldName) {
                            return defaultItem.dailyDelay
                        } else if ("loading_ad_countdown_time" == fieldName) {
                            return defaultItem.loadingAdCountdownTime
                        }
                    }
                }
            }
        }
        // Returned when there is no config, no channel map, or no entry that yields a value.
        return defVal
    }


}

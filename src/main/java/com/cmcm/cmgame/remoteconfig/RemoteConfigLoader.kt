/*
 * Fetches four JSON configuration documents (quit recommendations, game info, classify tabs and ad
 * config) from a per-channel or default URL. Each fetch hands a named runnable to TaskRunner. The
 * runnable does the HTTP get, parses the response with Gson, flags the result as remote, puts it
 * into AdDataCache, then saves the raw response text under FileStore's storage directory. Every
 * fetch is fire-and-forget: an empty response or any exception ends it silently, leaving the cache
 * as it was. Only the quit recommendation fetch checks GlobalConfig.isCloudEnabled first.
 */
package com.cmcm.cmgame.remoteconfig

import com.cmcm.cmgame.ad.AdDataCache
import com.cmcm.cmgame.gamedata.CmGameClassifyTabsInfo
import com.cmcm.cmgame.gamedata.GameAdConfig
import com.cmcm.cmgame.gamedata.GameInfo2
import com.cmcm.cmgame.gamedata.QuitRecommendInfo
import com.cmcm.cmgame.localdata.FileStore
import com.cmcm.cmgame.localdata.GlobalConfig
import com.cmcm.cmgame.localdata.HttpUtils
import com.cmcm.cmgame.localdata.PathUtils
import com.cmcm.cmgame.localdata.TaskRunner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object RemoteConfigLoader {


    @JvmStatic
    fun fetchQuitRecommendInfo(channelId: String?, useDefault: Boolean) {
        if(!GlobalConfig.isCloudEnabled()) return
        // With useDefault false, channelId goes into the path as given, so a null becomes the
        // literal segment "null".
        val url = if (useDefault) {
            "https://config.example/gamesdk/default/cmgamesdk_quit_recommend_info.json"
        } else {
            "https://config.example/gamesdk/$channelId/cmgamesdk_quit_recommend_info.json"
        }
        // The name returned by getName labels the task for TaskRunner.
        TaskRunner.execute(object: TaskRunner.NamedRunnable {
            override fun getName(): String =
                "getQuitRecommendInfoData"

            override fun run() {
                val responseContent = HttpUtils.get(url, null, null, null)
                "getQuitRecommendInfoData got response ${responseContent?.length}"
                // A null or empty body leaves both the cache and the file unchanged.
                if (responseContent.isNullOrEmpty()) {
                    return
                }
                // Parse, cache and write errors are all swallowed here.
                try {
                    val gson = Gson()
                    // TypeToken keeps the generic List type that a plain Class cannot express. The
                    // response is a JSON array of items that gets wrapped in a QuitRecommendInfo.
                    val itemsType = object : TypeToken<List<QuitRecommendInfo.RecommendItem>>() {}.type
                    val recommendItems = gson.fromJson<List<QuitRecommendInfo.RecommendItem>>(responseContent, itemsType)
                    val quitRecommendInfo = QuitRecommendInfo()
                    quitRecommendInfo.fromRemote = true
                    quitRecommendInfo.recommendItems = recommendItems
                    // The cache is updated before the file is written, so a failed write still
                    // leaves the new data in memory.
                    AdDataCache.put(quitRecommendInfo)
                    val filename = PathUtils.appendSeparator(FileStore.getStorageDir(GlobalConfig.getAppContext())?.path) + "cmgamenet_quit_recommend_info.json"
                    // The raw response text is stored, not a re-serialized copy of the parsed
                    // object.
                    FileStore.writeText(filename, responseContent)
                } catch (e: Exception) {
                }
            }

        })
    }

    fun fetchGameInfo(channelId: String?, useDefault: Boolean) {
        val url = if (useDefault) {
            "https://config.example/gamesdk/default/cmgamesdkinfo.json"
        } else {
            "https://config.example/gamesdk/$channelId/cmgamesdkinfo.json"
        }
        TaskRunner.execute(object: TaskRunner.NamedRunnable {
            override fun getName(): String =
                "getGameData"

            override fun run() {
                val responseContent = HttpUtils.get(url, null, null, null)
                "got response ${responseContent?.length}"
                if (responseContent.isNullOrEmpty()) {
                    return
                }
                try {
                    val gson = Gson()
                    // Here the response root must be a JSON object matching GameInfo2.
                    val gameInfo2 = gson.fromJson(responseContent, GameInfo2::class.java)
                    gameInfo2.fromRemote = true
                    AdDataCache.put(gameInfo2)
                    val filename = PathUtils.appendSeparator(FileStore.getStorageDir(GlobalConfig.getAppContext())?.path) + "cmgamenetinfo.json"
                    FileStore.writeText(filename, responseContent)
                } catch (e: Exception) {
                }
            }
        })
    }

    fun fetchClassifyTabs(channelId: String?, useDefault: Boolean) {
        val url = if (useDefault) {
            "https://config.example/gamesdk/default/cmgamesdk_classify_tabs.json"
        } else {
            "https://config.example/gamesdk/$channelId/cmgamesdk_classify_tabs.json"
        }
        // Same fetch, parse, cache and save sequence, but in a named task class.
        TaskRunner.execute(ClassifyTabsTask(url))
    }

    class ClassifyTabsTask(val url: String): TaskRunner.NamedRunnable {
        override fun getName(): String =
            "getGameClassifyData"

        override fun run() {
            val responseContent = HttpUtils.get(url, null, null, null)
            "got response ${responseContent?.length}"
            if (responseContent.isNullOrEmpty()) {
                return
            }
            try {
                val gson = Gson()
                val classifyTabsInfo = gson.fromJson(responseContent, CmGameClassifyTabsInfo::class.java)
                // Mark the tabs as remote before caching, as the other fetches do with their own
                // flags.
                classifyTabsInfo.isFromRemote = true
                AdDataCache.put(classifyTabsInfo)
                val filename = PathUtils.appendSeparator(FileStore.getStorageDir(GlobalConfig.getAppContext())?.path) + "cmgamenet_classify_info.json"
                FileStore.writeText(filename, responseContent)
            } catch (e: Exception) {
            }
        }
    }

    fun fetchAdConfig(channelId: String?, useDefault: Boolean) {
        val url = if (useDefault) {
            "https://config.example/gamesdk/default/cmgamesdk_ad_config.json"
        } else {
            "https://config.example/gamesdk/$channelId/cmgamesdk_ad_config.json"
        }
        // Same sequence as the others, with the ad config saved as cmgamenet_ad_config.json.
        TaskRunner.execute(AdConfigTask(url))
    }

    class AdConfigTask(val url: String): TaskRunner.NamedRunnable {
        override fun getName(): String =
            "getGameAdConfigData"

        override fun run() {
            val responseContent = HttpUtils.get(url, null, null, null)
            "getGameAdConfigData got response ${responseContent?.length}"
            if (responseContent.isNullOrEmpty()) {
                return
            }
            try {
                val gson = Gson()
                val data = gson.fromJson(responseContent, GameAdConfig::class.java)
                data.fromRemote = true
                AdDataCache.put(data)
                val filename = PathUtils.appendSeparator(FileStore.getStorageDir(GlobalConfig.getAppContext())?.path) + "cmgamenet_ad_config.json"
                FileStore.writeText(filename, responseContent)
            } catch (e: Exception) {
            }
        }
    }
}

/*
 * Keeps a singleton that loads and caches the active weather-scene theme and keeps preview data
 * for the system theme in step with incoming data. loadMatchData reads from ThemePreviewRepository
 * the scene configs still valid after the current time for the theme in use, and builds a
 * SceneTheme from them. findMatchScene loads that theme on demand, and reload rebuilds it either
 * inline or on a coroutine followed by a UI callback. checkUpdate starts the preview path:
 * updatePreviewData triggers scene-JSON and static-resource checks for each unexpired entry and
 * writes to the repository only when the data hash changes, after which a SceneSwitchEvent is
 * posted. mTheme is replaced whole on each load.
 */
package com.dradenix.weathersence

import android.os.SystemClock
import android.text.TextUtils

import com.google.gson.Gson
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.MD5Util
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools
import com.dradenix.weathersence.data.SceneData
import com.dradenix.weathersence.data.WeatherScenePreference
import com.dradenix.weathersence.predistributed.PreviewModel
import com.dradenix.weathersence.predistributed.PreviewStaticResourceUpdateHelper
import com.dradenix.weathersence.predistributed.ScenePreviewModel
import com.dradenix.weathersence.predistributed.ScenePreviewUpdate
import com.dradenix.weathersence.predistributed.ThemePreviewRepository
import com.dradenix.weathersence.theme.SceneJsonUpdate

import java.io.File
import java.util.Calendar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private, so callers reach the single instance through instance, which reads
 * it from Holder.
 */
class MJSceneDataManager private constructor() {

    /**
     * Stays null until loadMatchData runs. findMatchScene loads it on demand, while
     * removeSceneDataCache expects it to be set already.
     */
    private var mTheme: SceneTheme? = null
    private var mScenePreference: WeatherScenePreference? = null

    object Holder {
        private val sInstance = MJSceneDataManager()

        internal val MJ_SCENE_DATA_MANAGER: MJSceneDataManager
            get() = sInstance
    }

    init {
        mScenePreference = WeatherScenePreference()
    }

    fun deleteInvalidFile() {
        // Runs on a pool thread and returns quietly if there is no theme, no config, no readable
        // folder listing, or if either config array is null.
        MJPools.executeWithMJThreadPool {
            val theme = mTheme ?: return@executeWithMJThreadPool
            val themeFolder = theme.themeFolder
            val config = theme.config ?: return@executeWithMJThreadPool
            val videoFile = File(themeFolder).list() ?: return@executeWithMJThreadPool
            if (config.file_arr == null || config.match_arr == null) {
                return@executeWithMJThreadPool
            }
            for (videoName in videoFile) {
                if (TextUtils.isEmpty(videoName)) {
                    continue
                }
                // Keeps any file named in file_arr and any .json file. For example, an unlisted
                // "x.mp4" is deleted, while an unlisted "x.json" is kept.
                if (!config.file_arr.contains(videoName) && !videoName.endsWith(".json")) {
                    FileTool.deleteFile(themeFolder + videoName)
                    MJLogger.d("MJSceneDataManager", "deleteSceneFIle:$videoName")
                }
            }
        }
    }

    /**
     * If no theme is loaded yet, loadMatchData runs synchronously on the caller's thread before
     * the lookup.
     */
    fun findMatchScene(iconID: Int, daytime: Boolean): SceneData {
        if (mTheme == null) {
            loadMatchData()
        }
        return mTheme!!.findMatchScene(iconID, daytime)
    }

    fun removeSceneDataCache(md5: String) {
        mTheme!!.removeSceneDataCache(md5)
    }

    fun clearSceneDataCache() {
        mTheme?.clearSeneDataCache()
    }

    fun releaseScene() {
        clearSceneDataCache()
        MJSceneManager.getInstance().releaseScene()
    }

    /**
     * With no callback, the load runs on the caller's thread. With a callback, the load runs in a
     * GlobalScope coroutine, and a UI-dispatcher coroutine awaits it before calling onReload.
     */
    fun reload(callBack: ReloadCallBack?) {
        if (callBack == null) {
            loadMatchData()
        } else {
            val async = GlobalScope.async {
                loadMatchData()
            }
            GlobalScope.launch(MJDispatchers.UI) {
                async.await()
                callBack.onReload()
            }
        }
    }

    /**
     * Synchronized so that calls from concurrent coroutines cannot interleave reading the stored
     * hash with writing the new data.
     */
    @Synchronized
    private fun updatePreviewData(themeId: String, model: PreviewModel?): Boolean {
        if (model == null) {
            return false
        }
        val localHash = ThemePreviewRepository.getCurrentDataHash(themeId)
        val gson = Gson()
        val dataList = model.toModelList()
        // The hash covers the Gson JSON of the whole model, so any change in a serialized field
        // produces a new hash.
        val newHash = MD5Util.encryptToMD5(gson.toJson(model))
        // The resource and static-file checks run on every call, whether or not the hash changed.
        updateSceneResources(themeId, dataList)
        updateStaticFiles(dataList)
        if (localHash != newHash) {
            MJLogger.d("MJSceneDataManager", "data hash change ,update database")
            ThemePreviewRepository.updateResource(
                themeId, dataList,
                ScenePreviewUpdate(themeId, newHash)
            )
            return true
        } else {
            MJLogger.d("MJSceneDataManager", "data hash not change ,no need update")
        }
        return false
    }

    private fun checkPreviewUpdate(model: PreviewModel, themeId: String) {
        // Exceptions are logged and not rethrown. The event is posted only when updatePreviewData
        // reports that the repository was written.
        GlobalScope.launch {
            try {
                if (updatePreviewData(themeId, model)) {
                    EventBus.getDefault().post(SceneSwitchEvent())
                }
            } catch (e: Exception) {
                MJLogger.e("MJSceneDataManager", e)
            }

        }
    }

    private fun updateSceneResources(themeId: String, list: List<ScenePreviewModel>) {
        for (model in list) {
            // An entry is skipped once its resourceEndTime is at or before the current time.
            if (model.resourceEndTime > System.currentTimeMillis()) {
                checkResourceUpdate(themeId, model.resourceUrl, model.resourceMd5)
            }
        }
    }

    private fun updateStaticFiles(list: List<ScenePreviewModel>) {
        // Runs in its own coroutine, so updatePreviewData goes on to the hash check without
        // waiting for these checks.
        GlobalScope.launch {
            for (model in list) {
                if (model.resourceEndTime > System.currentTimeMillis()) {
                    PreviewStaticResourceUpdateHelper.checkUpdate(model)
                }
            }
        }
    }


    fun useAnimation(): Boolean {
        return mScenePreference!!.sceneAnimEnable
    }

    fun usingSystem(): Boolean {
        return mScenePreference!!.usingThemeId == mScenePreference!!.systemThemeId
    }

    private fun checkResourceUpdate(themeId: String, url: String, md5: String) {
        //过滤掉低端机
        if (DeviceTool.isLowEndDevice()) {
            return
        }
        // Skips the update when the md5, url or themeId is empty.
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(url) || TextUtils.isEmpty(themeId)) {
            return
        }
        checkSceneJsonUpdate(themeId, url, md5)
    }

    private fun checkSceneJsonUpdate(themeId: String, url: String, md5: String) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return
        }
        SceneJsonUpdate.checkUpdate(url, md5, themeId)
    }

    fun checkUpdate(topic_resource: PreviewModel?) {
        if (topic_resource == null) {
            return
        }
        // Preview data is always checked against the system theme id, not the theme currently in
        // use.
        val systemThemeId = mScenePreference!!.systemThemeId
        checkPreviewUpdate(topic_resource, systemThemeId)
    }

    private fun loadMatchData() {
        val thread = Thread.currentThread()
        MJLogger.d("MJSceneDataManager", "load match Data in " + thread.name)
        val start = SystemClock.uptimeMillis()
        val themeId = mScenePreference!!.usingThemeId
        val currentTimeMillis = System.currentTimeMillis()
        var sceneConfigAfter: Collection<ScenePreviewModel>
        sceneConfigAfter = ThemePreviewRepository.getSceneConfigAfter(currentTimeMillis, themeId)

        val end = SystemClock.uptimeMillis()
        MJLogger.d("MJSceneDataManager", "db query cost time is " + (end - start))
        val dataList = ArrayList<ScenePreviewModel>()
        // If no config is still valid, a single fallback entry is built from usingConfig with an
        // empty url. Its end time is the current moment moved to year 9999, so the entry does not
        // expire.
        if (sceneConfigAfter.isEmpty()) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, 9999)
            val date = ScenePreviewModel(
                themeId, "", mScenePreference!!.usingConfig, 0,
                calendar.time.time
            )
            dataList.add(date)
        } else {
            dataList.addAll(sceneConfigAfter)
        }
        // Replaces any previous theme object whole, together with the scene data it holds.
        mTheme = SceneTheme(themeId, dataList)
        val end2 = SystemClock.uptimeMillis()
        MJLogger.d("MJSceneDataManager", "cost time is " + (end2 - start))
    }


    interface ReloadCallBack {
        fun onReload()
    }

    companion object {

        const val WORLD_WIDTH = 720
        const val WORLD_HEIGHT = 1280
        const val DEFAULT_BG_WIDTH = 750
        const val DEFAULT_BG_HEIGHT = 1334
        const val GRAVITY_BG_WIDTH = 750
        const val GRAVITY_BG_HEIGHT = 1724

        val instance: MJSceneDataManager
            get() = Holder.MJ_SCENE_DATA_MANAGER
    }
}

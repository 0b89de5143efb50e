/*
 * Checks for updates to the theme in use when it is not a system theme. The check fetches the
 * theme's detail on an IO thread and hands its topic_resource to MJSceneDataManager. needUpdate
 * compares a stored scene detail with a store list entry by package URL and end time.
 */
package com.dradenix.weathersence.update

import com.dradenix.http.scenestore.SceneDetail
import com.dradenix.http.scenestore.SceneDetailRequest
import com.dradenix.http.scenestore.SceneList
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.weathersence.MJSceneDataManager
import com.dradenix.weathersence.data.WeatherScenePreference
import com.dradenix.weathersence.theme.SceneDataUpgradeHelper

object NoSystemSceneUpdater {

    private val preference = WeatherScenePreference()

    const val TAG = "NoSystemSceneUpdater"


    fun checkUpdate() {
        if (MJSceneDataManager.instance.usingSystem()) {
            return
        }
        // Read before the task runs, then compared with the response's themeId, so a reply for a
        // different theme is ignored.
        val theme = preference.usingThemeId
        val run = object : MJRunnable(ThreadPriority.NORMAL) {
            override fun run() {
                // Locks on the SceneDataUpgradeHelper class object, so it runs one at a time with
                // any other code synchronizing on that same class.
                synchronized(SceneDataUpgradeHelper::class.java) {
                    val sceneRequest = SceneDetailRequest(theme)
                    val detail = sceneRequest.executeSync() as SceneDetail?
                    if (detail != null && detail.OK() && theme == detail.themeId) {
                        MJSceneDataManager.instance.checkUpdate(detail.topic_resource)
                    }
                }
            }
        }
        MJThreadManager.getInstance().execute(run, ThreadType.IO_THREAD)
    }

    /**
     * Returns true only when both sides have a package URL and either the URL or the end time
     * differs. For example, equal URLs with end times "a" and "b" give true.
     */
    fun needUpdate(sceneDetail: SceneDetail?, childList: SceneList.List.ChildList?): Boolean {
        if (sceneDetail?.packageUrl == null) {
            return false
        }
        if (sceneDetail == null || childList == null) return false
        val packageUrl = childList.packageUrl
        if (packageUrl == null) {
            return false
        }

        return if (sceneDetail.packageUrl != packageUrl || sceneDetail.endTime != childList.endTime) {
            true
        } else {
            false
        }
    }
}

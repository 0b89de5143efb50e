/*
 * Reads a preview scene's cached theme config and queues one download for each static file it
 * lists, but only while the scene's end time is still in the future.
 */
package com.dradenix.weathersence.predistributed

import com.dradenix.tool.FilePathUtil
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.data.ThemeConfig
import java.io.File

/**
 * 检查预发布场景数据，
 * 发现尚未过期的数据，就下载对应的静态图场景
 */
class PreviewStaticResourceUpdateHelper {
    companion object {
        const val TAG = "PreviewStaticResourceUpdateHelper"

        @Synchronized
        fun checkUpdate(preview: ScenePreviewModel) {
            val startTime = preview.resourceEndTime
            val endCurrent = System.currentTimeMillis()
            // The value compared here is resourceEndTime, so a scene that has not started yet
            // still qualifies. An end time equal to now is skipped.
            if (startTime > endCurrent) {
                // The JSON is read from the theme folder under the name resourceMd5 + ".json". If
                // no config comes back, nothing is queued.
                val cacheJsonPath =
                    FilePathUtil.getDirWeatherbg() + preview.themeId + File.separator + preview.resourceMd5 + ".json"
                val themeConfig = cacheJsonPath.let { ThemeConfig.ThemeConfigFactory.createFromFile(it) }
                themeConfig?.let { config ->
                    config.static_file_arr?.forEach { staticFile ->
                        try {
                            // Each entry of static_file_arr is used as the item md5, and every
                            // entry shares config.base_url.
                            PreviewImageDownloadService.submitDownloadTask(
                                preview.themeId,
                                staticFile, config.base_url
                            )
                        } catch (t: Exception) {
                            MJLogger.e(TAG, t)
                        }
                    }
                }
            }
        }
    }
}

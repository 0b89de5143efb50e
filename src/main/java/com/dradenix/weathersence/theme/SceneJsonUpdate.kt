/*
 * Keeps a theme's scene JSON on disk up to date with the server's copy. The file is stored under
 * the weather background directory in a folder named after the theme, with the expected MD5 as its
 * file name. checkUpdate downloads it only when that file is missing or hashes differently. It
 * returns true only when a download succeeded and the new file matches the expected MD5.
 */
package com.dradenix.weathersence.theme

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.dradenix.download.MJDownLoadManager
import com.dradenix.download.MJDownloadRequest
import com.dradenix.tool.FilePathUtil
import com.dradenix.tool.FileTool
import com.dradenix.tool.MD5Util
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.data.WeatherScenePreference
import java.io.File
import java.io.IOException

object SceneJsonUpdate {
    private const val TAG = "SystemSceneUpdate"

    /**
     * A failed or interrupted download deletes the target path so no partial file is left behind.
     */
    private fun downloadFile(url: String, path: String): Boolean {
        val mjDownloadRequest = MJDownloadRequest(url, path)
        var result = false
        try {
            result = MJDownLoadManager.getInstance().startDownloadSync(mjDownloadRequest)
        } catch (e: IOException) {
            MJLogger.e(TAG, e)
        }

        if (!result) {
            FileTool.deleteFile(path)
        }
        return result
    }

    /**
     * Synchronized so two checks cannot download to the same path at once.
     */
    @WorkerThread
    @Synchronized
    fun checkUpdate(newSceneUrl: String, newSceneMd5: String, themeId: String): Boolean {
        if (TextUtils.isEmpty(newSceneUrl) || TextUtils.isEmpty(newSceneMd5)) {
            MJLogger.d(TAG, "server config empty")
            return false
        }
        val weatherScenePreference = WeatherScenePreference()
        val jsonFileDir = FilePathUtil.getDirWeatherbg() + themeId + File.separator
        val newSceneJson = "$jsonFileDir$newSceneMd5.json"
        var needUpdate = false
        if (!FileTool.isFileExist(newSceneJson)) {
            needUpdate = true
            MJLogger.d(TAG, " config not the same")
        } else {
            val md5New = MD5Util.encryptToMD5(File(newSceneJson))
            // An empty computed hash counts as a match, so a file whose hash cannot be computed is
            // not downloaded again.
            if (!TextUtils.isEmpty(md5New) && newSceneMd5 != md5New) {
                needUpdate = true
                MJLogger.d(TAG, "file error")
            }
        }
        if (!needUpdate) {
            MJLogger.d(TAG, "no need to update")
            return false
        }
        if (downloadFile(newSceneUrl, newSceneJson)) {
            val jsonMD5 = MD5Util.encryptToMD5(File(newSceneJson))
            // A download with the wrong hash is kept on disk, so the next call sees the mismatch
            // and downloads again.
            if (newSceneMd5 == jsonMD5) {
                return true
            }
        }
        return false
    }
}

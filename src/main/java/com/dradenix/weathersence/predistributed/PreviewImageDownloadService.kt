/*
 * Downloads one scene package for each queued request on the IntentService worker thread, checks
 * its hash, unpacks it and builds the images, then signals the app once the queue drains.
 * submitDownloadTask puts the theme id, expected md5 and base url into an intent. onHandleIntent
 * reads them back and calls downloadScene, which skips all work if the preview and blur images
 * already pass the checks. The downloadSucceeded flag is reset in onCreate, set by any fully good
 * download, and read in onDestroy to post one SceneSwitchEvent.
 */
package com.dradenix.weathersence.predistributed

import android.app.IntentService
import android.content.Intent
import androidx.annotation.Keep
import com.dradenix.download.MJDownLoadManager
import com.dradenix.download.MJDownloadRequest
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.FilePathUtil
import com.dradenix.tool.FileTool
import com.dradenix.tool.MD5Util
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.SceneSwitchEvent
import com.dradenix.weathersence.data.SceneData
import java.io.File
import org.greenrobot.eventbus.EventBus

class PreviewImageDownloadService : IntentService("PreviewImageDownloadService") {

    companion object {
        /**
         * Callable from any thread. A failure to start the service is logged, not thrown, so the
         * caller never learns that the request was dropped.
         */
        @Keep
        fun submitDownloadTask(themeId: String, itemMd5: String, baseUrl: String) {
            val intent = Intent(AppDelegate.getAppContext(), PreviewImageDownloadService::class.java)
            intent.action = ACTION_DOWNLOAD
            intent.putExtra(THEME_ID, themeId)
            intent.putExtra(ITEM_MD5, itemMd5)
            intent.putExtra(BASE_URL, baseUrl)
            try {
                AppDelegate.getAppContext().startService(intent)
            } catch (t: Throwable) {
                MJLogger.e(TAG, t)
            }
        }
    }

    /**
     * Shared by every request handled during one service lifetime, so a single success among
     * several requests is enough to post the event.
     */
    private var downloadSucceeded = false
    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     * Context#startService(Intent)}.
     */
    override fun onHandleIntent(intent: Intent?) {
        // Any exception is logged and only that request is lost. This includes the null check
        // Kotlin adds when a missing extra reaches downloadScene's non-null parameters.
        try {
            intent?.apply {
                // Intents with any other action are ignored.
                when (action) {
                    ACTION_DOWNLOAD -> {
                        val themeId = intent.getStringExtra(THEME_ID)
                        val itemMd5 = intent.getStringExtra(ITEM_MD5)
                        val baseUrl = intent.getStringExtra(BASE_URL)
                        downloadScene(themeId, itemMd5, baseUrl)
                    }
                }
            }
        } catch (t: Exception) {
            MJLogger.e(TAG, t)
        }
    }

    /**
     * itemMd5 names both the zip and the unpack folder, and it is also the expected hash of the
     * zip. For example, themeId "t1" and itemMd5 "abc" fetch baseUrl + "abc.zip" into the t1
     * folder and unpack it into t1/abc, where scene_preview.jpg must appear.
     */
    private fun downloadScene(themeId: String, itemMd5: String, baseUrl: String) {
        MJLogger.d(TAG, " handle download $themeId  , $baseUrl$itemMd5.zip")
        val parentDir = FilePathUtil.getDirWeatherbg() + themeId + File.separator
        val previewPath =
            parentDir + itemMd5 + File.separator + "scene_preview.jpg"
        val blurPath =
            parentDir + itemMd5 + File.separator + "scene_blur_v2.jpg"
        // Both images must exist and pass FileTool.decode for the download to be skipped. If
        // either one fails, the whole package is fetched again.
        if (FileTool.checkFileExisted(previewPath, blurPath) && FileTool.decode(
                previewPath,
                blurPath
            )
        ) {
            return
        } else {
            MJLogger.d(TAG, Thread.currentThread().name)
            MJLogger.d(TAG, "$baseUrl$itemMd5.zip")
            val baseDir = File(FilePathUtil.getDirWeatherbg() + themeId)
            val sceneDirFile = File(baseDir, itemMd5)
            val zipFile = File(baseDir, "$itemMd5.zip")
            // A thrown download error counts as a failure, so the cleanup below still runs.
            val downloadSuccess = try {
                MJDownLoadManager.getInstance().startDownloadSync(
                    MJDownloadRequest(
                        "$baseUrl$itemMd5.zip",
                        zipFile.absolutePath
                    )
                )
            } catch (e: Exception) {
                MJLogger.e(TAG, e)
                false
            }
            if (downloadSuccess) {
                val md5 = MD5Util.encryptToMD5(zipFile)
                // If the hashes differ, nothing is unpacked and all traces are removed.
                if (itemMd5 == md5) {
                    val unzipSuccess = FileTool.unzip(zipFile.absolutePath, sceneDirFile.absolutePath)
                    // The blur step runs on the preview's folder only after the unzip works and
                    // the preview exists and decodes. Its result is the final success signal.
                    val decodeSuccess = if (
                        unzipSuccess
                        && FileTool.checkFileExisted(previewPath)
                        && FileTool.decode(previewPath)
                    ) {
                        SceneData.generateBlurImgSync(File(previewPath).parent)
                    } else {
                        false
                    }
                    // The zip is removed whether or not the scene is kept, so only the unpacked
                    // folder remains.
                    FileTool.deleteFile(zipFile.absolutePath)
                    if (!downloadSuccess || !unzipSuccess || !decodeSuccess) {
                        // A half-built scene folder is removed so that a later request starts
                        // clean.
                        deleteTarget(sceneDirFile, zipFile)
                    } else {
                        downloadSucceeded = true
                    }
                } else {
                    zipFile.delete()
                    deleteTarget(sceneDirFile, zipFile)
                    MJLogger.d(TAG, "md5 not match ${zipFile.absoluteFile}file md5 $md5 json md5 $itemMd5")
                }
            } else {
                deleteTarget(sceneDirFile, zipFile)
            }
        }
    }

    private fun deleteTarget(sceneDirFile: File, zipFile: File) {
        sceneDirFile.deleteRecursively()
        zipFile.delete()
    }

    /**
     * The service can be created again after it stops itself, so the flag must start false in each
     * lifetime.
     */
    override fun onCreate() {
        super.onCreate()
        downloadSucceeded = false
    }

    override fun onDestroy() {
        super.onDestroy()
        MJLogger.d(TAG, "onDestroy")
        // onDestroy runs only after the queue is empty, so at most one event is posted per batch
        // of requests.
        if (downloadSucceeded) {
            EventBus.getDefault().post(SceneSwitchEvent())
        }
    }

}

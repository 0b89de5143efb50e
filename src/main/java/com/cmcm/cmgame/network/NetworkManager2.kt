/*
 * Builds requests that post "{}" to a url on a TaskRunner thread and report to a ResponseHandler:
 * onStart, then either handleResponse or onError, then onFinish. A response is handed over with
 * functions that write it to, or read back, a per-url file in the SDK storage dir, plus whether
 * that file exists.
 */
package com.cmcm.cmgame.network

import com.cmcm.cmgame.localdata.FileStore
import com.cmcm.cmgame.localdata.GlobalConfig
import com.cmcm.cmgame.localdata.HttpUtils
import com.cmcm.cmgame.localdata.PathUtils
import com.cmcm.cmgame.localdata.TaskRunner
import com.cmcm.cmgame.network.request.ResponseHandler
import java.io.File
import java.io.IOException

/**
 * The SDK's requests: each is posted in the background and its answer handed to a
 * [ResponseHandler]; an answer that worked is kept, and given again when a later answer carries
 * one of [cacheFallbackCodes].
 */
object NetworkManager2 {

    /** server-side failures that are answered from the kept copy */
    private val CACHE_FALLBACK_CODES = setOf(500, 502, 503, 504)

    @JvmStatic
    fun newRequest(): Request = Request()

    @JvmStatic
    fun cacheFallbackCodes(): Set<Int> = CACHE_FALLBACK_CODES

    class Request {
        private var url: String = ""

        fun url(url: String): Request {
            this.url = url
            return this
        }

        fun send(handler: ResponseHandler) {
            // Copied so a later url() on the same Request does not change a request already
            // queued.
            val requestUrl = url
            TaskRunner.execute(object : TaskRunner.NamedRunnable {
                override fun getName(): String = "cmgame_request"

                override fun run() {
                    handler.onStart()
                    try {
                        val body = HttpUtils.post(requestUrl, null, "{}")
                        if (body == null) {
                            // A null body means a non-2xx answer; like a thrown IOException, it is
                            // reported as -101.
                            handler.onError(-101, IOException("no answer from $requestUrl"))
                            return
                        }
                        val cacheFile = cacheFile(requestUrl)
                        // Without a storage dir, the write does nothing, the read gives "" and the
                        // exists flag is false.
                        handler.handleResponse(body, false,
                            { cacheFile?.let { FileStore.writeText(it.path, body) } },
                            { cacheFile?.let { FileStore.readText(it.path) } ?: "" },
                            cacheFile?.exists() == true)
                    } catch (e: IOException) {
                        handler.onError(-101, e)
                    } finally {
                        // Runs after the early return too, so onFinish follows every onStart that
                        // returns.
                        handler.onFinish()
                    }
                }
            })
        }

        private fun cacheFile(url: String): File? {
            val dir = FileStore.getStorageDir(GlobalConfig.getAppContext()) ?: return null
            // Named by url.hashCode(), which can be negative; url "a" has hash 97 and maps to
            // cmgamenet_97.json, and two urls with equal hashes share one file.
            return File(PathUtils.appendSeparator(dir.path) + "cmgamenet_" + url.hashCode() + ".json")
        }
    }
}

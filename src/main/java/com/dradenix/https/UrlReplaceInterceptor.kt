/*
 * When the stored preference says https is not needed, rewrites https requests to their http form
 * using HttpsHelper's table. It then passes the request on down the chain.
 */
package com.dradenix.https

import com.dradenix.preferences.DefaultPrefer
import com.dradenix.tool.log.MJLogger

import okhttp3.Interceptor
import okhttp3.Response

/**
 *
 * 不需要使用https时，将https地址替换为对应的http地址
 */
class UrlReplaceInterceptor : Interceptor {
    var mHttpsHelper: HttpsHelper = HttpsHelper()
    val defaultPrefer: DefaultPrefer = DefaultPrefer()

    companion object {
        const val TAG = "UrlReplaceInterceptor"
    }

    private fun shouldUseHttps(): Boolean {
        return defaultPrefer.needUseHttps()
    }

    private fun rewriteToHttp(url: String): String {
        // Returns on the first pair whose https form prefixes the URL, so the length-sorted order
        // of domainList decides which entry is used.
        for ((left, right) in mHttpsHelper.domainList) {
            if (url.startsWith(right)) {
                // The URL starts with right, so its first occurrence is the prefix itself. The
                // replacement is literal text, not a pattern.
                return url.replaceFirst(right, left)
            }
        }
        // An https URL with no matching pair is returned unchanged, so the request still goes out
        // over https.
        return url
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val urlString = chain.request().url().toString()
        var request = chain.request()
        val url = chain.request().url()
        if (url.isHttps && !shouldUseHttps()) {
            val newUrl = rewriteToHttp(urlString)
            MJLogger.d(TAG, "intercept url: " + chain.request().url().toString())
            MJLogger.d(TAG, "intercept url: newUrl $newUrl")
            request = request.newBuilder()
                    .url(newUrl)
                    .build()
        }
        return chain.proceed(request)
    }
}

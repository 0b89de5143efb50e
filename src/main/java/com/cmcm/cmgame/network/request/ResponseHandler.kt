/*
 * Contract for request callbacks, which RequestHandler implements to deliver parsed data, errors
 * and lifecycle events.
 */
package com.cmcm.cmgame.network.request

interface ResponseHandler {

    fun onStart()

    fun onError(code: Int, error: Exception)

    fun handleResponse(
        responseString: String,
        lastIsCache: Boolean,
        cacheWriter: () -> Unit,
        cacheReader: () -> String,
        hasCacheRead: Boolean
    )

    fun onFinish()

    fun reset()

}

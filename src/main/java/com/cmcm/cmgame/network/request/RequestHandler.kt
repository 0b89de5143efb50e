/*
 * Parses a request's JSON response into a typed bean and delivers the start, data, error and
 * finish callbacks on the main thread. The constructor registers the handler with HostRegistry
 * under its host, and onFinish removes it after the finish callback runs. handleResponse reads the
 * wrapper's base part. Code 0 yields data, and a fresh response then calls cacheWriter. Listed
 * fallback codes re-parse cached text. Other failures go to onError with the server code, with
 * -104 for JSON errors or -100 otherwise. Listeners are set through chained setters and cleared by
 * reset.
 */
package com.cmcm.cmgame.network.request

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.cmcm.cmgame.network.CacheReader
import com.cmcm.cmgame.network.CacheableBean
import com.cmcm.cmgame.network.HostRegistry
import com.cmcm.cmgame.network.NetworkManager2
import com.cmcm.cmgame.network.ResponseWrapper
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException

open class RequestHandler<DataBean>(private val dataClass: Class<DataBean>, private val host: Any)
    : ResponseHandler {

    /**
     * Every listener call is posted through this main-looper handler, so callbacks run on the main
     * thread whatever thread calls handleResponse.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var errorListener: ((Int, Exception) -> Unit)? = null
    /**
     * The Boolean is true when the delivered data came from cached text rather than a fresh
     * response.
     */
    private var dataListener: ((DataBean, Boolean) -> Unit)? = null
    private var startListener: (() -> Unit)? = null
    private var finishListener: (() -> Unit)? = null

    init {
        System.currentTimeMillis()
        // Only an Activity, a Fragment or a LifecycleHost gets registered with HostRegistry; any
        // other host is left unregistered.
        if (host !is Activity && host !is Fragment && host !is HostRegistry.LifecycleHost) {
            RuntimeException("Host just can be Activity\u3001Fragment or NaturalLife.")
        } else {
            HostRegistry.register(host, this)
        }
    }

    override fun onStart() {
        // Each listener runs inside try/catch, so one that throws prints a stack trace instead of
        // breaking the main-thread loop.
        handler.post {
            try {
                startListener?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFinish() {
        handler.post {
            try {
                finishListener?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The unregister sits in finally, so the handler leaves the registry even if
                // finishListener throws. Posts run in order, so data or error callbacks posted
                // earlier run before this.
                HostRegistry.unregister(host, this)
            }
        }
    }

    /**
     * Posted callbacks read the listener fields when they run, so a reset before then turns them
     * into no-ops.
     */
    override fun reset() {
        dataListener = null
        errorListener = null
        startListener = null
        finishListener = null
    }

    /**
     * Lets subclasses reach the data listener to deliver results themselves.
     */
    protected fun getDataListener(): ((DataBean, Boolean) -> Unit)? {
        return dataListener
    }

    override fun onError(code: Int, exception: Exception) {
        handler.post {
            try {
                errorListener?.invoke(code, exception)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun handleResponse(
        responseString: String,
        lastIsCache: Boolean,
        cacheWriter: () -> Unit,
        cacheReader: () -> String,
        hasCacheRead: Boolean
    ) {
        var rspStr = responseString
        var rspCache: Boolean = lastIsCache
        var continueHandle: Boolean
        // The loop repeats only when a fallback code leads to non-empty cached text, which is then
        // parsed again with rspCache set to true.
        do {
            continueHandle = false
            try {
                val gson = Gson()
                // A body such as "{}" has no base part. It throws here and is reported as
                // onError(-104).
                val baseBean = gson.fromJson<ResponseWrapper>(
                    rspStr,
                    ResponseWrapper::class.java
                ).base()
                    ?: throw JsonParseException("Response has no base part")
                if (baseBean.code() == 0) {
                    // This is an exact class match, so a subclass of CacheableBean goes through
                    // the Gson path instead. Here the data comes from CacheReader and not from
                    // rspStr.
                    if (dataClass == CacheableBean::class.java) {
                        val data: DataBean = CacheReader.read(dataClass) as DataBean
                        handler.post {
                            try {
                                dataListener?.invoke(data, rspCache)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        val data: DataBean = gson.fromJson(rspStr, dataClass)
                        handler.post {
                            try {
                                dataListener?.invoke(data, rspCache)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Only a fresh response is written to the cache. Data that came from the cache
                    // is not written back.
                    if (!rspCache) {
                        cacheWriter.invoke()
                    }
                } else {
                    // If the cache returns an empty string, the original error code is reported.
                    if (hasCacheRead && NetworkManager2.cacheFallbackCodes()
                            .contains(baseBean.code())
                    ) {
                        // For example, if hasCacheRead is true and the code is in
                        // cacheFallbackCodes, non-empty cached text is parsed on the next pass as
                        // cache data.
                        rspStr = cacheReader.invoke()
                        if (rspStr.isNotEmpty()) {
                            rspCache = true
                            continueHandle = true
                        } else {
                            onError(baseBean.code(), Exception(baseBean.msg()))
                        }
                    } else {
                        onError(baseBean.code(), Exception(baseBean.msg()))
                    }
                }
            } catch (e: Exception) {
                // Any Gson parse failure, on either pass, gives -104. Anything else, such as a
                // throw from cacheWriter after data was already posted, gives -100, so both the
                // data and error listeners can fire.
                if (e is JsonParseException || e is JsonIOException || e is JsonSyntaxException) {
                    onError(-104, e)
                } else {
                    onError(-100, e)
                }
            }
        } while (continueHandle)
    }

    /**
     * Each setter returns this, so listeners can be chained onto the constructor call.
     */
    fun setErrorListener(listener: (Int, Exception) -> Unit): RequestHandler<DataBean> {
        this.errorListener = listener
        return this
    }

    fun setDataListener(listener: (DataBean, Boolean) -> Unit): RequestHandler<DataBean> {
        this.dataListener = listener
        return this
    }

    fun setFinishListener(listener: () -> Unit): RequestHandler<DataBean> {
        this.finishListener = listener
        return this
    }

}

/*
 * Keeps, per host, the set of live ResponseHandlers in a WeakHashMap, so a host that is garbage
 * collected drops its entry. register watches a host when it gets its first handler: a Fragment
 * gets a lifecycle observer, while for Activities a single application-wide callback is installed
 * and handles every destroyed Activity. On destroy, release takes out the host's set and resets
 * each handler; unregister removes one handler, and the host entry once its set is empty. Hosts of
 * other types are never watched and leave only through unregister or collection.
 */
package com.cmcm.cmgame.network

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cmcm.cmgame.network.request.ResponseHandler
import java.util.WeakHashMap

/**
 * The requests running for each host (an Activity, a Fragment or a [LifecycleHost]): when an
 * Activity or Fragment host is destroyed, its requests are reset so that they call nobody back.
 */
object HostRegistry {

    private val handlers = WeakHashMap<Any, MutableSet<ResponseHandler>>()
    private var activityCallbacksRegistered = false

    /** A host that lives until its request finishes. */
    class LifecycleHost

    @JvmStatic
    fun register(host: Any, handler: ResponseHandler) {
        synchronized(handlers) {
            val set = handlers.getOrPut(host) { mutableSetOf() }
            if (set.isEmpty()) {
                watch(host)
            }
            set.add(handler)
        }
    }

    @JvmStatic
    fun unregister(host: Any, handler: ResponseHandler) {
        synchronized(handlers) {
            val set = handlers[host] ?: return
            set.remove(handler)
            if (set.isEmpty()) {
                handlers.remove(host)
            }
        }
    }

    private fun release(host: Any) {
        // The set is taken out under the lock and reset outside it; a handler that unregisters
        // during reset finds no entry and returns.
        val set = synchronized(handlers) { handlers.remove(host) } ?: return
        set.forEach { it.reset() }
    }

    private fun watch(host: Any) {
        when (host) {
            is Fragment -> host.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    release(host)
                }
            })
            is Activity -> if (!activityCallbacksRegistered) {
                // Guarded by the handlers lock, since watch runs only inside register's
                // synchronized block.
                activityCallbacksRegistered = true
                host.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityDestroyed(activity: Activity) = release(activity)
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                    override fun onActivityStarted(activity: Activity) {}
                    override fun onActivityResumed(activity: Activity) {}
                    override fun onActivityPaused(activity: Activity) {}
                    override fun onActivityStopped(activity: Activity) {}
                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                })
            }
        }
    }
}

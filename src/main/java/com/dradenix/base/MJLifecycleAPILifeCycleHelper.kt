/*
 * Calling onCreate registers an MJLifecycleAPIImpl with APIManager under the IMJLifecycleAPI key,
 * so lookups by that interface reach it.
 */
package com.dradenix.base

import com.dradenix.api.APIManager
import com.dradenix.iapi.lifecycle.IMJLifecycleAPI

object MJLifecycleAPILifeCycleHelper {

    fun onCreate() {
        APIManager.register(IMJLifecycleAPI::class.java, MJLifecycleAPIImpl())
    }
}

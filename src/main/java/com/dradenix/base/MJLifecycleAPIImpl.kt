/*
 * Implements IMJLifecycleAPI by asking a new MJLifecycleHandler for the foreground state on each
 * call.
 */
package com.dradenix.base

import com.dradenix.iapi.lifecycle.IMJLifecycleAPI

class MJLifecycleAPIImpl : IMJLifecycleAPI {
    override fun isApplicationInForeground(): Boolean {
        return MJLifecycleHandler().isApplicationInForeground()
    }
}

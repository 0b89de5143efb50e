/*
 * Registers a new JCVideoPlayerAPIImpl with APIManager under IJCVideoPlayerAPI when the sub-module
 * is created; onSubDestroy does nothing.
 */
package com.dradenix.mjfloatball.api

import androidx.annotation.Keep
import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.jc.IJCVideoPlayerAPI
import fm.jiecao.jcvideoplayer_lib.api.JCVideoPlayerAPIImpl

@Keep
class JCAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IJCVideoPlayerAPI::class.java, JCVideoPlayerAPIImpl())
    }

    override fun onSubDestroy() {
    }

}

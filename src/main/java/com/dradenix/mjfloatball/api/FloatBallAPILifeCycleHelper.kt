/*
 * Registers this module's implementations with APIManager when the sub-module is created: a new
 * FloatBallAPIImpl under IFloatBallAPI, and the FloatBallManager object under IFloatBallManager;
 * onSubDestroy does nothing.
 */
package com.dradenix.mjfloatball.api

import androidx.annotation.Keep
import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.floatball.IFloatBallAPI
import com.dradenix.iapi.floatball.IFloatBallManager
import com.dradenix.mjfloatball.FloatBallManager

@Keep
class FloatBallAPILifeCycleHelper : APILifeCycle {
    override fun onSubCreate() {
        APIManager.register(IFloatBallAPI::class.java, FloatBallAPIImpl())
        APIManager.register(IFloatBallManager::class.java, FloatBallManager)
    }

    override fun onSubDestroy() {
    }
}

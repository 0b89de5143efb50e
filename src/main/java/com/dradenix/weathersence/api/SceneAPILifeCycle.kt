/*
 * Registers a new SceneAPIImpl as the local ISceneAPI on sub-create; sub-destroy does nothing.
 */
package com.dradenix.weathersence.api

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.scene.ISceneAPI

class SceneAPILifeCycle : APILifeCycle {
    override fun onSubCreate() {
        APIManager.registerLocal(ISceneAPI::class.java, SceneAPIImpl())
    }

    override fun onSubDestroy() {}
}

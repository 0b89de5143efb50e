/*
 * Exposes the scene manager singleton's blur image Uri through the ISceneAPI contract.
 */
package com.dradenix.weathersence.api

import android.net.Uri
import com.dradenix.iapi.scene.ISceneAPI
import com.dradenix.weathersence.MJSceneManager

class SceneAPIImpl : ISceneAPI {
    override val blurPath: Uri
        get() {
            return MJSceneManager.getInstance().blurPath
        }
}

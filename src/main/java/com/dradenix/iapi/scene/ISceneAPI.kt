package com.dradenix.iapi.scene

import android.net.Uri
import com.dradenix.api.IAPI

/**
 * The weather scene.
 */
interface ISceneAPI : IAPI {

    /**
     * The blurred picture of the current scene.
     */
    val blurPath: Uri
}

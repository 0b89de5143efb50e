/*
 * Serializable record of one splash shake image: its image info and index, show-statistics URL and
 * parameters, decoded bitmap, MD5 and local file path.
 */
package com.dradenix.mjad.splash.data

import android.graphics.Bitmap

import com.dradenix.mjad.base.data.AdImageInfo

import java.io.Serializable

class AdSplashShakeInfo : Serializable {

    var imageInfo: AdImageInfo? = null
    var imageIndex = 0
    var showStaticsUrl: String? = null
    var adStatShowParams: String? = null
    var localFileBitmap: Bitmap? = null
    var md5: String? = null
    var localFilePath: String? = null

    companion object {

        const val serialVersionUID = 1L
    }
}

/*
 * A video player view whose measured size comes from ResizeView's fixed-ratio computation rather
 * than from the specs passed by its parent.
 */
package com.dradenix.mjweather.scenestore

import android.content.Context
import android.util.AttributeSet

import com.dradenix.mjweather.scenestore.model.ResizeView

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard

class SceneVideoView : JCVideoPlayerStandard,ResizeView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizes = resize()
        // The parent's specs are discarded, and both dimensions are forced to EXACTLY.
        super.onMeasure(sizes[0],sizes[1])
    }
}

/*
 * A RelativeLayout that measures its children within the fixed-ratio exact size computed by
 * ResizeView.
 */
package com.dradenix.mjweather.scenestore.model

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class ResizeRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ResizeView {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizes = resize()
        super.onMeasure(sizes[0], sizes[1])
    }
}

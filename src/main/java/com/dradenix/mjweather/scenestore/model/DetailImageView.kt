/*
 * An ImageView whose size is fixed by ResizeView's height-to-width ratio, whatever the layout
 * requests.
 */
package com.dradenix.mjweather.scenestore.model

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class DetailImageView : ImageView, ResizeView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming specs are ignored in favour of exact specs computed from the screen size.
        val sizes = resize()
        super.onMeasure(sizes[0], sizes[1])
    }
}

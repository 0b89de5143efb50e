/*
 * GridView that ignores the parent's measure specs and always sizes itself to the full screen
 * width and a fixed height.
 */
package com.dradenix.snow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView
import com.dradenix.tool.DeviceTool
import kotlin.jvm.JvmOverloads

class ActivityGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GridView(context, attrs, defStyleAttr) {
    private val screenWidth = DeviceTool.getScreenWidth()
    /**
     * Takes a third of the screen width left after removing 9dp and 30dp, doubles it, then adds
     * 24.5dp.
     */
    private val itemHeight = (screenWidth - DeviceTool.dp2px(9f) - DeviceTool.dp2px(30f) ) / 3 * 2 + DeviceTool.dp2px(24.5f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(screenWidth, itemHeight)
    }
}

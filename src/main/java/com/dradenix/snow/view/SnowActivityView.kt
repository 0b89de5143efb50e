/*
 * ImageView sized to one of three equal columns across the screen; the size is computed once for
 * the class and applied in onMeasure.
 */
package com.dradenix.snow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.dradenix.snow.R
import com.dradenix.tool.DeviceTool
import kotlin.jvm.JvmOverloads

class SnowActivityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Example: a 1080px screen with 30px padding and 15px space gives (1080 - 60 - 30) / 3 =
         * 330px, and any fraction is truncated.
         */
        private val itemSize = ((DeviceTool.getScreenWidth().toFloat() - DeviceTool.getDeminVal(R.dimen.snow_activity_padding) * 2 - DeviceTool.getDeminVal(R.dimen.snow_activity_space) * 2) / 3).toInt()

        val mItemSize:Int
            get() = itemSize
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        // Keeps the parent's width mode but replaces the size, then passes the same spec for
        // height, so both axes are measured against itemSize.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.getMode(widthMeasureSpec))
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}

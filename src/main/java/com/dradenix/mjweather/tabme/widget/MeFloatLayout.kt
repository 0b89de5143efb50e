/*
 * A relative layout that, once attached on API 19 or later, adds the status bar height to a fixed
 * dimension to get its own height. It pads its top by the same amount so its content sits below
 * the status bar.
 */
package com.dradenix.mjweather.tabme.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import moji.com.mjweather.R

class MeFloatLayout : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= 19) {
            // On P and later the height is read from the attached window's insets through
            // DeviceTool, and earlier versions use DeviceTool's status bar height.
            val statusBarHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DeviceTool.getMaxStatusHeight(rootWindowInsets)
            } else {
                DeviceTool.getStatusBarHeight()
            }
            MJLogger.d("MeFloatLayout", "attached: $statusBarHeight")
            val params = layoutParams
            // For example, a 56 px me_float_height and a 24 px status bar give a height of 80 px,
            // with any fraction truncated by toInt.
            params.height = (DeviceTool.getDeminVal(R.dimen.me_float_height) + statusBarHeight).toInt()
            layoutParams = params
            setPadding(0, statusBarHeight, 0, 0)
        }
    }

}

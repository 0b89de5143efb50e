/*
 * Shared default methods for views that must make room for a top display cutout taller than the
 * status bar. Both methods compare the cutout height taken from the platform insets with
 * DeviceTool's status bar height. resetLayoutHeight turns the excess into a layout height added to
 * a dimension resource, and getHeightDiff only returns the excess. Below Android P, or when the
 * insets cannot be converted, neither method changes anything and the excess is 0.
 */
package com.dradenix.mjweather.tabme.widget

import android.os.Build
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.core.view.WindowInsetsCompat
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

interface MeLayoutDisplayCutout {

    companion object {
        const val TAG = "MeLayoutDisplayCutout"
    }

    /**
     * Sets viewGroup's height to the pixel size of dimenRes plus the excess, but only when the
     * cutout is taller than the status bar; otherwise the height is left as it was. For example, a
     * 100 px cutout, an 80 px status bar and a 200 px dimension give 220 px.
     */
    fun resetLayoutHeight(windowInsets: WindowInsetsCompat, viewGroup: ViewGroup, @DimenRes dimenRes:Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // toWindowInsets can yield null, in which case the method returns without changing
            // anything.
            val platformInsets = windowInsets.toWindowInsets() ?: return
            val topDisPlayCutoutHeight = DeviceTool.getTopDisPlayCutoutHeight(platformInsets)
            val statusHeight = DeviceTool.getStatusBarHeight()
            MJLogger.d(TAG, "display_cutout $topDisPlayCutoutHeight  status height $statusHeight")
            if (topDisPlayCutoutHeight > statusHeight) {
                val diff = topDisPlayCutoutHeight - statusHeight
                val layoutParams = viewGroup.layoutParams
                layoutParams.height = viewGroup.context.resources.getDimensionPixelSize(dimenRes) + diff
                viewGroup.layoutParams = layoutParams
            }
        }
    }

    /**
     * How much the top display cutout is taller than the status bar, or 0.
     */
    fun getHeightDiff(windowInsets: WindowInsetsCompat): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val platformInsets = windowInsets.toWindowInsets() ?: return 0
            val topDisPlayCutoutHeight = DeviceTool.getTopDisPlayCutoutHeight(platformInsets)
            val statusHeight = DeviceTool.getStatusBarHeight()
            // Equal heights count as no excess, so the result is never negative.
            if (topDisPlayCutoutHeight > statusHeight) {
                return topDisPlayCutoutHeight - statusHeight
            }
        }
        return 0
    }

}

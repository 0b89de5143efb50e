package com.dradenix.mjfloatball.util

import android.graphics.Point
import android.view.WindowManager

/**
 * Size of the screen the float ball moves on, read again on demand (after a rotation).
 */
class FloatBallScreenHelper(private val windowManager: WindowManager) {
    private val size = Point()
    private var measured = false

    /** Reads the size when [force] or not yet read */
    @Suppress("DEPRECATION")
    fun updateSize(force: Boolean) {
        if (force || !measured) {
            windowManager.defaultDisplay.getSize(size)
            measured = true
        }
    }

    fun getScreenWidth(): Int {
        updateSize(false)
        return size.x
    }

    fun getScreenHeight(): Int {
        updateSize(false)
        return size.y
    }
}

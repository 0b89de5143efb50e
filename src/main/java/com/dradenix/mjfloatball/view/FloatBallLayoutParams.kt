/*
 * Window parameters for the floating ball: sized to its content, using the overlay window type
 * from FloatBallHelper, not focusable so key input stays with other windows, translucent, and
 * anchored top-start so x and y count from the top-left corner.
 */
package com.dradenix.mjfloatball.view

import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import com.dradenix.mjfloatball.util.FloatBallHelper

class FloatBallLayoutParams : WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        FloatBallHelper.floatLayoutParamsType(),
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
) {
    init {
        gravity = Gravity.TOP or Gravity.START
    }
}

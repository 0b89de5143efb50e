package com.dradenix.credit.util

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.MainThread
import com.dradenix.credit.R

class GiftToastHelper(private val mActivity: Activity) {
    private var toast: Toast? = null

    @MainThread
    fun show(text: CharSequence) {
        // The earlier toast is cancelled so repeated gifts do not stack up.
        toast?.cancel()
        val textView = TextView(mActivity).apply {
            this.text = text
            setTextColor(Color.WHITE)
            // The size is given in pixels because the dimension has already been resolved to
            // pixels.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelOffset(R.dimen.x12).toFloat()
            )
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.credit_gift_received_toast_bg)
            val paddingV = resources.getDimensionPixelOffset(R.dimen.x15)
            val paddingH = resources.getDimensionPixelOffset(R.dimen.x40)
            setPadding(paddingH, paddingV, paddingH, paddingV)
        }
        val newToast = Toast(mActivity).also {
            it.setGravity(Gravity.CENTER, 0, 0)
            // A custom view replaces the default toast layout.
            it.view = textView
            it.duration = Toast.LENGTH_SHORT
        }
        toast = newToast
        newToast.show()
    }
}

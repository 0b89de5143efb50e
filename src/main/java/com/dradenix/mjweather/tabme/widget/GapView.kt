/*
 * A plain view whose height is set from the window insets to the amount by which the top display
 * cutout exceeds the status bar. On Android P and later it registers itself as its own insets
 * listener. Below P no listener is set, and the height stays as laid out.
 */
package com.dradenix.mjweather.tabme.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class GapView : View, MeLayoutDisplayCutout, OnApplyWindowInsetsListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ViewCompat.setOnApplyWindowInsetsListener(this, this)
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val getHeightDiff = getHeightDiff(insets)
            val params = layoutParams
            // params and layoutParams are the same object here, so this sets the height that the
            // next line reassigns to request a new layout; an excess of 0 collapses the view.
            layoutParams.height = getHeightDiff
            layoutParams = params
        }
        return insets
    }
}

/*
 * A RelativeLayout that, on API 28 and later, registers itself as its own window-insets listener
 * and passes every incoming inset set to resetLayoutHeight together with the me_offline_head
 * dimension. The height adjustment itself comes from the MeLayoutDisplayCutout defaults.
 * Exceptions thrown by that adjustment are logged and swallowed. The insets are always handed back
 * exactly as received.
 */
package com.dradenix.mjweather.tabme.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.DimenRes
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.dradenix.tool.log.MJLogger
import moji.com.mjweather.R

/**
 * Ability: fringe screen adaptation
 */

class MeOfflineLayout : RelativeLayout, MeLayoutDisplayCutout, OnApplyWindowInsetsListener {
    /**
     * Each constructor registers the listener only on API 28 and later, so on older versions this
     * class never wires up onApplyWindowInsets.
     */
    constructor(context: Context) : super(context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ViewCompat.setOnApplyWindowInsetsListener(this, this)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ViewCompat.setOnApplyWindowInsetsListener(this, this)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ViewCompat.setOnApplyWindowInsetsListener(this, this)
        }
    }

    companion object {
        val TAG = "MeOfflineLayout"
    }

    /**
     * The API check is repeated here as well, and a failure while resizing is logged instead of
     * propagating out of insets dispatch.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                resetLayoutHeight(insets, this, R.dimen.me_offline_head)
            } catch (e: Exception) {
                MJLogger.e(TAG, e)
            }
        }

        return insets
    }

    /**
     * Both overrides only forward to the default implementations inherited from
     * MeLayoutDisplayCutout.
     */
    override fun getHeightDiff(windowInsets: WindowInsetsCompat): Int {
        return super.getHeightDiff(windowInsets)
    }

    override fun resetLayoutHeight(windowInsets: WindowInsetsCompat, viewGroup: ViewGroup, @DimenRes dimenRes: Int) {
        super.resetLayoutHeight(windowInsets, viewGroup, dimenRes)
    }
}

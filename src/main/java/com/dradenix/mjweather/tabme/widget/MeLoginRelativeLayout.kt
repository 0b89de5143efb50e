/*
 * A relative layout that on Android P and later listens to its own window insets. When the top
 * display cutout is taller than the status bar, it enlarges its height from me_onlinehead_height
 * and pads its top by the excess so the content stays below the cutout.
 */
package com.dradenix.mjweather.tabme.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import moji.com.mjweather.R

class MeLoginRelativeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MeLayoutDisplayCutout, OnApplyWindowInsetsListener {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ViewCompat.setOnApplyWindowInsetsListener(this, this)
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.resetLayoutHeight(insets, this, R.dimen.me_onlinehead_height)
            val getHeightDiff = getHeightDiff(insets)
            // This also runs when the excess is 0, so any other padding is replaced by zeros on
            // every insets pass.
            setPadding(0, getHeightDiff, 0, 0)
        }
        return insets
    }


}

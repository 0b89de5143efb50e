/*
 * A horizontal LinearLayoutManager that fades each card by its distance from the list's centre
 * after every horizontal scroll. updateCardAlpha is public, so it can also be called outside
 * scrolling.
 */
package com.dradenix.credit.widget

import android.content.Context
import android.view.View
import androidx.core.math.MathUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.credit.R
import com.dradenix.tool.DeviceTool
import kotlin.math.abs
import kotlin.math.min

class CreditCardLayoutManager @JvmOverloads constructor(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        updateCardAlpha()
        return scrolled
    }

    fun updateCardAlpha() {
        val cardWidth = 0.906f * DeviceTool.getScreenWidth()
        // Despite its name, this is the full card width minus padding. It is the distance from the
        // centre at which a card reaches the lowest alpha.
        val halfWidth = cardWidth - cardPadding

        val childCount = childCount
        val parentCentreX = width / 2f
        val minViewX = MathUtils.clamp(parentCentreX - halfWidth, 0f, width.toFloat())
        val maxViewX = MathUtils.clamp(parentCentreX + halfWidth, 0f, width.toFloat())

        for (i in 0 until childCount) {
            val view = getChildAt(i) ?: continue
            val viewLeft = getDecoratedLeft(view)
            val viewRight = getDecoratedRight(view)
            // 大于屏幕范围的item
            if (viewRight < minViewX || viewLeft > maxViewX) {
                view.alpha = 0.3f
                continue
            }
            val viewCentreX = (viewLeft + viewRight) / 2f
            val offsetCentreX = abs(parentCentreX - viewCentreX)
            val absThreshold = min(halfWidth, offsetCentreX)
            // Alpha falls linearly from 1.0 at the centre to 0.3 at any offset of halfWidth or
            // more. For example, an offset of halfWidth / 2 gives 0.5 * 0.7 + 0.3 = 0.65.
            val alpha = ((1f - absThreshold / halfWidth) * 0.7f) + 0.3f
            view.alpha = alpha
        }
    }

    private val cardPadding by lazy { context.resources.getDimensionPixelOffset(R.dimen.x20) }
}

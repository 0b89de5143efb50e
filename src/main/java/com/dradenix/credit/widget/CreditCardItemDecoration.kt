/*
 * Sets horizontal offsets so the first and last cards can sit centred on screen while neighbouring
 * cards overlap. Each card is taken as 0.906 of the screen width. Inner edges get -itemSpacing,
 * which pulls adjacent cards together.
 */
package com.dradenix.credit.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.credit.R
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

class CreditCardItemDecoration : RecyclerView.ItemDecoration() {
    private val itemSpacing = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x10)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) return
        // With no adapter, or an adapter with zero items, no offsets are set.
        val itemCount = parent.adapter?.itemCount?.takeIf { it != 0 } ?: return
        val position = parent.getChildAdapterPosition(view)
        // On a 1000 px screen the card is 906 px wide, so the first card's left and the last
        // card's right get (1000 - 906) / 2 = 47 px.
        val horizontalOffset = ((DeviceTool.getScreenWidth() - cardWidth) / 2).toInt()

        when (position) {
            0 -> outRect.set(horizontalOffset, 0, -itemSpacing, 0)
            itemCount - 1 -> outRect.set(-itemSpacing, 0, horizontalOffset, 0)
            else -> outRect.set(-itemSpacing, 0, -itemSpacing, 0)
        }
    }

    private val cardWidth: Float
        get() {
            return 0.906f * DeviceTool.getScreenWidth()
        }
}

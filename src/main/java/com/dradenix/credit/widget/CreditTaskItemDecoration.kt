/*
 * Reserves a thin gap below every row and paints a divider into that gap. getItemOffsets makes the
 * space and onDraw fills the same strip, so both use dividerHeight. Most dividers start x14 from
 * the left edge, but the last adapter item's divider runs the full width.
 */
package com.dradenix.credit.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.credit.R
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

class CreditTaskItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * The same height sets both the reserved gap and the drawn strip, so they always match.
     */
    private val dividerHeight by lazy { DeviceTool.dp2px(0.5F) }
    private val x14 by lazy { AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x14) }
    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply { color = DeviceTool.getColorById(R.color.black_10p) } }
    private val tempRect: Rect by lazy { Rect() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // If there is no layout manager or adapter, outRect is left as it is and rows get no gap.
        parent.layoutManager ?: return
        parent.adapter ?: return
        // Only a bottom inset is set, and the last item gets one too.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager ?: return
        val adapter = parent.adapter ?: return
        val dataCount = adapter.itemCount
        val childCount = parent.childCount
        canvas.save()
        val totalWidth = parent.width
        // Starts at 0, so every attached child gets a divider drawn in its gap.
        for (i in 0 until childCount) {
            val topChild = parent.getChildAt(i)
            // Example: with dataCount 5, the child at adapter position 4 gets leftMargin 0 and a
            // full-width line, while positions 0 to 3 start at x14.
            val viewHolderPosition = parent.getChildAdapterPosition(topChild)
            // The offset sits directly below each child, so the strip begins at the child's bottom
            // edge.
            val top = topChild.bottom
            val bottom = top + dividerHeight
            val leftMargin = if (viewHolderPosition == dataCount - 1) 0 else x14
            // One Rect is reused for every child, so no objects are created during each draw pass.
            tempRect.set(leftMargin, top, totalWidth, bottom)
            canvas.drawRect(tempRect, paint)
        }
        canvas.restore()
    }
}

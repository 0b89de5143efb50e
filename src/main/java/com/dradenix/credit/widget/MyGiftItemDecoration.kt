/*
 * Spaces a card list whose first row is a special header. Position 0 gets no offsets and sits edge
 * to edge. The cards from position 1 on are spaced like a normal list: side margins on both sides,
 * a larger top margin on the first card, itemSpacing between cards and a bottom margin on the
 * last.
 */
package com.dradenix.credit.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.credit.R
import com.dradenix.tool.AppDelegate

/**
 * 我的礼物 间距
 * 样式：
 * ----------------------------------
 * |                                |   | <- 第一个特殊的卡片
 * |_________________________________|
 *
 *   _________________________________
 *  |                                 |
 *  |                         _______|__
 *  |    __________________________    | |
 *  |   |                          |   | |
 *  |   | The whole item           |   | |
 *  |   |                          |   | |
 *  |   | - - - - - - - - - - - - -|   | |
 *  |   | the line above is dash   |   | |--卡片叠加效果
 *  |   |__________________________|   | |
 *  |_________________________________| |
 *    |_______________________________|
 *
 */
class MyGiftItemDecoration : RecyclerView.ItemDecoration() {

    private val sideMargin = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x9)
    private val itemSpacing = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x4)
    private val firstItemTopMargin = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x11)
    private val lastItemBottomMargin = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager ?: return
        val adapter = parent.adapter ?: return
        val dataCount = adapter.itemCount
        // With fewer than two items, no offsets are set, so a lone header gets no spacing at all.
        if (dataCount < 2) return

        val position = parent.getChildAdapterPosition(view)
        when (position) {
            // The header row is set to zero on every side.
            0 -> outRect.set(0, 0, 0, 0)
            // Position 1 is the first real card, so it gets firstItemTopMargin instead of
            // itemSpacing.
            1 -> outRect.set(sideMargin, firstItemTopMargin, sideMargin, 0)
            // With dataCount 2, position 1 matches the branch above first and gets no bottom
            // margin. With dataCount 3, position 2 gets itemSpacing above it and
            // lastItemBottomMargin below it.
            dataCount - 1 -> outRect.set(sideMargin, itemSpacing, sideMargin, lastItemBottomMargin)
            else -> outRect.set(sideMargin, itemSpacing, sideMargin, 0)
        }
    }
}

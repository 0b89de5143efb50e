/*
 * Spaces a vertical list of cards. Every item gets sideMargin on both sides. The first item gets a
 * larger top margin, every other item gets itemSpacing above it, and the last item also gets a
 * bottom margin.
 */
package com.dradenix.credit.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.credit.R
import com.dradenix.tool.AppDelegate

/**
 * 礼物详情组间距
 * 样式：
 * __________________________________
 * |
 * |                                |        | <- 与上一个卡片有间距
 * |_________________________________|
 * others
 * __________________________________
 * |                                 |    | <- 卡片底部间距
 *
 */
class GiftDetailsItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * All four dimensions are read once, when the decoration is constructed, through the
     * application context from AppDelegate.
     */
    private val sideMargin = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x9)
    private val itemSpacing = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x4)
    private val firstItemTopMargin = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x11)
    private val lastItemBottomMargin = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.layoutManager ?: return
        val adapter = parent.adapter ?: return
        val dataCount = adapter.itemCount
        // An empty adapter leaves outRect untouched.
        if (dataCount == 0) return

        val position = parent.getChildAdapterPosition(view)
        // The branches are tried in order. With dataCount 1, position 0 matches both 0 and
        // dataCount - 1, so the first branch wins and the only card gets no lastItemBottomMargin.
        when (position) {
            0 -> outRect.set(sideMargin, firstItemTopMargin, sideMargin, 0)
            dataCount - 1 -> outRect.set(sideMargin, itemSpacing, sideMargin, lastItemBottomMargin)
            else -> outRect.set(sideMargin, itemSpacing, sideMargin, 0)
        }
    }
}

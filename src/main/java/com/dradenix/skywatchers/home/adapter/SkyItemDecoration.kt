package com.dradenix.skywatchers.home.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.tool.DeviceTool

/**
 * Gaps of the two-column picture wall: the same gap around and between the cards. The footer,
 * which spans both columns, gets none.
 */
class SkyItemDecoration : RecyclerView.ItemDecoration() {
    private val gap = DeviceTool.dp2px(5f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (params.isFullSpan) {
            return
        }
        // Half a gap on each inner side adds up to a full gap between the columns.
        if (params.spanIndex == 0) {
            outRect.left = gap
            outRect.right = gap / 2
        } else {
            outRect.left = gap / 2
            outRect.right = gap
        }
        outRect.top = gap
    }
}

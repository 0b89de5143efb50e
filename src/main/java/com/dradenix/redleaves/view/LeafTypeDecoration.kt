package com.dradenix.redleaves.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gap of [space] px after every item but the last: below it in a vertical list, to its right in a
 * horizontal one.
 */
class LeafTypeDecoration(private val space: Int, private val vertical: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            return
        }
        if (vertical) {
            outRect.bottom = space
        } else {
            outRect.right = space
        }
    }
}

/*
 * Pads list items on the left and right: the first item gets the x15 margin on its left, every
 * other item the x10 gap, and the last item also gets the x15 margin on its right.
 */
package com.dradenix.ski.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.ski.R
import com.dradenix.tool.DeviceTool

class SkiImageDecoration : RecyclerView.ItemDecoration()
{
    private val margin: Int by lazy {
        DeviceTool.getDeminVal(R.dimen.x15).toInt()
    }
    private val space: Int by lazy {
        DeviceTool.getDeminVal(R.dimen.x10).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
    {
        val adapter = parent.adapter?:return
        val pos = parent.getChildAdapterPosition(view)
        if (pos == 0)
        {
            outRect.left = margin
        } else
        {
            outRect.left = space
        }

        // A single item is both first and last, so it gets the x15 margin on both sides.
        if (pos + 1 == adapter.itemCount)
        {
            outRect.right = margin
        }
    }
}

/*
 * Adds horizontal spacing to items laid out by StaggeredGridLayoutManager as if in two columns:
 * items at even span indexes get 14dp on the left and a small inner gap on the right, and odd ones
 * get the mirror image. Full-span items get no offsets. A nonzero margin passed to the constructor
 * replaces the 2.5dp inner gap.
 */
package com.dradenix.sunglow.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dradenix.tool.DeviceTool

class WaterFallItemDecoration : RecyclerView.ItemDecoration {
    private var margin = 0

    constructor(littleMargin: Int) {
        margin = littleMargin
    }

    constructor(){

    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The cast requires a StaggeredGridLayoutManager as the layout manager.
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        if (layoutParams.isFullSpan) {
            return
        }
        if (layoutParams.spanIndex % 2 == 0) {
            outRect.left = mMarginBig
            outRect.right = if (margin == 0) mMarginLittle else margin
        } else {
            outRect.left = if (margin == 0) mMarginLittle else margin
            outRect.right = mMarginBig
        }
    }

    companion object {
        val mMarginBig by lazy {
            DeviceTool.dp2px(14f)
        }
        val mMarginSmall by lazy {
            DeviceTool.dp2px(5f)
        }
        val mMarginLittle by lazy {
            DeviceTool.dp2px(2.5f)
        }
    }
}

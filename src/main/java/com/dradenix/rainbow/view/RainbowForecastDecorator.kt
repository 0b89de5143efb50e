package com.dradenix.rainbow.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.rainbow.R
import com.dradenix.tool.DeviceTool

/**
 * A thin line under each forecast row but the last, inset from both sides.
 */
class RainbowForecastDecorator : RecyclerView.ItemDecoration() {

    private val inset = DeviceTool.getDeminVal(R.dimen.area_dot_side)

    private val paint = Paint().apply {
        color = Color.parseColor("#1A000000")
        strokeWidth = 1f
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= count - 1) {
                continue
            }
            val y = child.bottom.toFloat()
            c.drawLine(parent.paddingLeft + inset, y, parent.width - parent.paddingRight - inset, y, paint)
        }
    }
}

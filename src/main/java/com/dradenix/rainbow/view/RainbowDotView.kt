/*
 * Draws a filled, anti-aliased circle centred in the view, with its radius set to half the shorter
 * side. setColor changes the fill colour and schedules a redraw.
 */
package com.dradenix.rainbow.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class RainbowDotView : View {
    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initPaint()
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
        initPaint()
    }

    private var paint: Paint? = null

    private fun initPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Every constructor calls this, so paint is non-null after construction.
        paint?.style = Paint.Style.FILL
    }


    override fun onDraw(canvas: Canvas?) {
        paint?.let { pt ->
            canvas?.let { cvs ->
                val w = measuredWidth.toFloat()
                val h = measuredHeight.toFloat()
                // A 40x20 view gives radius 10 at (20, 10), so the circle stays inside the bounds.
                val radius = if (w > h) h / 2 else w / 2
                val cx = w / 2
                val cy = h / 2
                cvs.drawCircle(cx, cy, radius, pt)
            }
        }
    }

    public fun setColor(color: Int): Unit {
        paint?.setColor(color)
        // postInvalidate can be called from any thread.
        postInvalidate()
    }
}

/*
 * Draws a time ruler over a RecyclerView of ItemView children in two passes that share the paints
 * built in init. onDraw runs first, under the items: it takes the middle visible child as the time
 * anchor, asks the presenter for nearby rise/set intervals, and paints each visible interval as a
 * thin horizontal bar. onDrawOver runs after the items: it draws a vertical tick at each child's
 * center and, when the child has text, a label centered on it. Both ticks and labels use
 * textPaint, whose horizontal gradient gives the middle color at the screen center and the edge
 * color at both ends.
 */
package com.dradenix.mjlunarphase.moondatepicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Shader
import android.text.TextUtils

import androidx.annotation.Dimension
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

import moji.com.moondatepicker.ItemView
import moji.com.moondatepicker.MoonDatePickerPresenter

class MoonItemDecoration(context: Context, moonDatePickerPresenter: MoonDatePickerPresenter) :
    RecyclerView.ItemDecoration() {
    /**
     * Used for item times, nearby rise/set intervals, ONE_HOUR and the shared label baseline
     * textBase.
     */
    val moonDatePickerPresenter = moonDatePickerPresenter
    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    @Dimension
    private val textSize: Int = dpToPixels(14)
    private val riseSetPaint: Paint

    private val shortLineHeight = dpToPixels(62)
    private val longLineHeight : Int = dpToPixels(26)
    private val midLineHeight : Int = dpToPixels(12)
    /**
     * This is half the bar thickness: each bar spans from the row center minus this value to the
     * row center plus it, so 3 dp gives a 6 dp bar.
     */
    private val shortLineDivide : Int = dpToPixels(3)

    private val strokePaint = Paint();

    init {
        strokePaint.color = Color.GREEN
        strokePaint.style = Paint.Style.STROKE

        whitePaint.color = Color.WHITE
        textPaint.textSize = textSize.toFloat()

        riseSetPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        riseSetPaint.color = Color.parseColor("#4CFFF352")


        val colors = intArrayOf(Color.parseColor("#0dffffff"), Color.parseColor("#ffffffff"), Color.parseColor("#0dffffff"))
        val pos = floatArrayOf(0f, 0.5f, 1f)
        // The gradient runs from x = 0 to the display width in canvas coordinates, and CLAMP
        // repeats the end colors beyond that range.
        textPaint.shader = LinearGradient(0f,
            0f, context.resources.displayMetrics.widthPixels.toFloat(), 0f,
            colors, pos, Shader.TileMode.CLAMP)
        // Stroke width applies to the drawLine ticks in onDrawOver.
        textPaint.strokeWidth = dpToPixels(1).toFloat()

    }

    @Dimension
    private fun dpToPixels(@Dimension value: Int): Int {
        return DeviceTool.dp2px(value)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // 绘制日出日落
        val childCount = parent.childCount
        // With zero or one child, no bars are drawn.
        if (childCount > 1) {
            // The anchor is the child at index childCount / 2, so 5 children give index 2. A child
            // that is not an ItemView makes the cast throw.
            val middleView = parent.getChildAt(childCount / 2) as ItemView
            val left = moonDatePickerPresenter.getItemTime(middleView.positionInList)

            val rightView = parent.getChildAt(childCount - 1) as ItemView

            // calculate the riseAndSet of this 24 hours
            val nearbyRiseAndSet = moonDatePickerPresenter.getNearbyRiseAndSet(middleView.positionInList / 24)

            MJLogger.d(TAG, "find result is $nearbyRiseAndSet")

            // Bars are clipped at the left edge of a start/end marker child when one is last, and
            // otherwise at the RecyclerView's right edge.
            val startX = if (rightView.isStartOrEnd) rightView.x else parent.width.toFloat()
            val startY = middleView.y + middleView.height / 2 - shortLineDivide
            val endY = middleView.y + middleView.height / 2 + shortLineDivide
            for (pair in nearbyRiseAndSet) {
                pair ?: continue
                // Time `left` maps to the anchor's center, and each ONE_HOUR maps to one item
                // width. If pair.first equals left, s1 = x + 0.5w. If it equals left - ONE_HOUR,
                // s1 = x - 0.5w.
                val s1 = middleView.x - ((left - pair.first.toLong()) / (moonDatePickerPresenter.ONE_HOUR * 1.0) - 0.5f) * middleView.width
                val e1 = middleView.x - ((left - pair.second.toLong()) / (moonDatePickerPresenter.ONE_HOUR * 1.0) - 0.5f) * middleView.width
                // out of view
                if (e1 < 0 || s1 > startX || s1 > startX) {
                    continue
                }

                // Only a bar ending past a start/end marker is cut back to the marker's x.
                val endX = if (rightView.isStartOrEnd && e1 > startX) startX.toDouble() else e1
                c.drawRect(s1.toFloat(), startY, endX.toFloat(), endY, riseSetPaint)
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // 绘制时刻
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            // Start/end marker children get no tick or label.
            if (view !is ItemView || view.isStartOrEnd) {
                continue
            }
            val p = PointF(view.x + view.width / 2f, view.y + view.height / 2f)

            // Long timers get a 26 dp tick and other children a 12 dp tick, each centered
            // vertically on the child.
            val lineLength = if (view.isLongTimer) {
                longLineHeight
            } else {
                midLineHeight
            }

            c.drawLine(p.x, p.y - lineLength / 2f, p.x, p.y + lineLength / 2f, textPaint)

            if (!TextUtils.isEmpty(view.text)) {
                val length = textPaint.measureText("${view.text}")
                val start = p.x - length / 2

                // All labels share the presenter's baseline y and are centered horizontally on the
                // tick by subtracting half the measured width.
                c.drawText("${view.text}", start, moonDatePickerPresenter.textBase.toFloat(), textPaint)
            }
        }
    }

    companion object {
        const val TAG = "MoonItemDecoration"
    }

}

/*
 * Draws a nine-patch tip bubble with one centred line of text over the list item at guidePosition,
 * on top of the items. A negative guidePosition turns it off. For adapter position 0 the bubble
 * uses the "below" background and hangs from the bottom of the child's mActionView. Any other
 * position uses the "above" background, placed guideTopOffset above the child's top.
 * drawBackground right-aligns the bubble to the child's right edge, inset by guidePadding, and
 * centres the text inside the background's padding area.
 */
package com.dradenix.credit.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.text.TextPaint
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.credit.R
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

class CreditTaskGuideDecoration(private val guidePosition: Int) : RecyclerView.ItemDecoration() {

    private val bgAboveDrawable by lazy {
        ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.credit_task_receive_guide_bg_above)
    }
    private val bgBelowDrawable by lazy {
        ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.credit_task_receive_guide_bg_below)
    }
    private val guideText by lazy { DeviceTool.getStringById(R.string.credit_task_receive_bubble_tips) }
    private val guideTopOffset by lazy {
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x23)
    }
    private val guidePadding by lazy {
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x4)
    }
    private val guideWidth by lazy {
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x230)
    }
    private val guideHeight by lazy {
        AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x54)
    }

    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).also {
            it.textSize = AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x12)
                .toFloat()
            it.color = Color.WHITE
            it.textAlign = Paint.Align.CENTER
        }
    }

    /**
     * A scratch rect reused on every draw. It first receives the drawable's padding, then is
     * overwritten with the inner text area.
     */
    private val bgPadding = Rect()
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (null == parent.layoutManager || null == parent.adapter || guidePosition < 0) return
        val count = c.save()
        for (index in 0 until parent.childCount) {
            val childAt = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(childAt)
            // Only attached children are checked, so nothing is drawn while the guided item is off
            // screen.
            if (position != guidePosition) continue
            val top: Int
            val bg: NinePatchDrawable
            if (position == 0) {
                // If the drawable isn't a NinePatchDrawable, nothing is drawn.
                bg = bgBelowDrawable as? NinePatchDrawable ?: return
                val findViewById = childAt.findViewById<TextView>(R.id.mActionView)
                if (findViewById == null) return
                // mActionView.bottom is measured in its parent's coordinates. Subtracting 3 *
                // guidePadding makes the bubble overlap the lower part of that view.
                top = childAt.top + findViewById.bottom - guidePadding * 3

            } else {
                bg = bgAboveDrawable as? NinePatchDrawable ?: return
                top = childAt.top - guideTopOffset
            }
            drawBackground(c, childAt.right, top, bg)
            // Only the first child matching guidePosition gets a bubble.
            break
        }

        c.restoreToCount(count)
    }

    private fun drawBackground(canvas: Canvas, childRight: Int, top: Int, bg: NinePatchDrawable) {
        // For example, with childRight 1000, guidePadding 4 and guideWidth 230, the bubble spans
        // left 766 to right 996.
        val right: Int = childRight - guidePadding
        val left: Int = right - guideWidth
        val bottom: Int = top + guideHeight
        bg.setBounds(left, top, right, bottom)
        bg.draw(canvas)
        bg.getPadding(bgPadding)
        // This turns the padding insets into absolute text bounds inside the bubble.
        bgPadding.set(left + bgPadding.left, top + bgPadding.top, right - bgPadding.right, bottom - bgPadding.bottom)

        val x = bgPadding.exactCenterX()
        // drawText takes a baseline, not a vertical centre. Adding guidePadding moves the baseline
        // below the area's centre, while the CENTER alignment centres the text on x.
        val y = bgPadding.exactCenterY() + guidePadding
        canvas.drawText(guideText, x, y, textPaint)
    }

}

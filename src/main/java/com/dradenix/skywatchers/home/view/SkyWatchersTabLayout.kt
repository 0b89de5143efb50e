/*
 * A TabLayout that decides, for each gesture, whether its parent may intercept touches. It records
 * the down point. On each move it compares total horizontal and vertical travel from that point.
 * Every event is then passed on to the normal dispatch.
 */
package com.dradenix.skywatchers.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.dradenix.tablayout.TabLayout

import kotlin.math.abs

class SkyWatchersTabLayout : TabLayout {
    private var downX = 0
    private var downY = 0

    // Keeps mostly horizontal drags for the tabs and lets the parent take the rest.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                // Blocking at down keeps the parent from taking the gesture before any movement
                // has been measured.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = abs((ev.x.toInt() - downX).toDouble())
                val moveY = abs((ev.y.toInt() - downY).toDouble())
                // Horizontal travel above a fifth of vertical travel keeps the gesture. dx 10, dy
                // 40 gives 10 > 8, so it is kept. dx 5, dy 40 gives 5 < 8, so it is released to
                // the parent.
                if (moveX > 0.2 * moveY) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Lets the parent intercept again once the gesture ends.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributes,
        defStyleAttr
    )

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

}

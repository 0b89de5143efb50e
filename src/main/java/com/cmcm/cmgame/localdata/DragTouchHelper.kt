/*
 * Lets a view be dragged by touch inside the bounds of a parent view and keeps it where it is
 * dropped. attachDragListener builds one listener per view with the system touch slop and installs
 * it. The listener records the down point, moves the view on each move that passes the slop,
 * clamped to the parent's edges, and on up writes the final position into FrameLayout margins so
 * later layout passes keep it. Every event is also passed to the optional callback, and the return
 * value reports whether a drag has happened in the current gesture.
 */
package com.cmcm.cmgame.localdata

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.cmcm.cmgame.view.CmGameTopView
import kotlin.math.abs

object DragTouchHelper {

    @JvmStatic
    fun attachDragListener(view: View, parentView: View, callback: CmGameTopView.ScreenEventCallback?) {
        // Slop in pixels, scaled for screen density; smaller moves are not treated as drags.
        val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
        val listener = DragTouchListener(parentView, touchSlop)
        listener.callback = callback
        view.setOnTouchListener(listener)
    }

    /**
     * downX and downY are in the view's own coordinates (event.x), while left, top, right and
     * bottom are the bounds last given to the view. They persist so that ACTION_UP can reuse the
     * final bounds.
     */
    private class DragTouchListener(private val parentView: View, private val touchSlop: Int): View.OnTouchListener {
        var callback: CmGameTopView.ScreenEventCallback? = null

        // 触摸位置的坐标
        private var downX = 0f
        private var downY = 0f

        // view的坐标
        private var left: Int = 0
        private var top: Int = 0
        private var right: Int = 0
        private var bottom: Int = 0

        /**
         * Set once the slop is exceeded and reset on every ACTION_DOWN.
         */
        private var dragged = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    dragged = false
                }
                MotionEvent.ACTION_UP -> {
                    // end drag. Dont pass event up if this is a drag event.
                    if (dragged) {
                        // The view must sit in a FrameLayout, otherwise this cast throws.
                        val layoutParams = v.layoutParams as FrameLayout.LayoutParams
                        layoutParams.leftMargin = left
                        layoutParams.topMargin = top
                        // START gravity with zero right and bottom margins leaves leftMargin and
                        // topMargin alone to decide the position, so an earlier END or BOTTOM
                        // setting cannot move the view on the next layout.
                        layoutParams.gravity = Gravity.START
                        layoutParams.rightMargin = 0
                        layoutParams.bottomMargin = 0
                        v.layoutParams = layoutParams
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val xDistance = event.x - downX
                    val yDistance = event.y - downY
                    // dont move if the distance is too short
                    if (abs(xDistance) >= touchSlop || abs(yDistance) >= touchSlop) {
                        // The touch slop is overcome here, which means this is a drag event.
                        left = (v.left + xDistance).toInt()
                        right = left + v.width
                        top = (v.top + yDistance).toInt()
                        bottom = top + v.height

                        // Clamp to the parent's edges. Example: parent right 1080, view width 200,
                        // computed left 950 gives right 1150, so right becomes 1080 and left
                        // becomes 880.
                        val layoutLeft = parentView.left
                        val layoutRight = parentView.right
                        val layoutTop = parentView.top
                        val layoutBottom = parentView.bottom
                        if (left < layoutLeft) {
                            left = layoutLeft
                            right = left + v.width
                        }

                        if (right > layoutRight) {
                            right = layoutRight
                            left = right - v.width
                        }

                        if (top < layoutTop) {
                            top = layoutTop
                            bottom = top + v.height
                        }

                        if (bottom > layoutBottom) {
                            bottom = layoutBottom
                            top = bottom - v.height
                        }

                        // layout() moves the view at once without a layout request, so only the
                        // margins set on ACTION_UP make the position last.
                        v.layout(left, top, right, bottom)
                        dragged = true
                    }
                }
            }

            // The callback receives all events, including down, up and moves below the slop.
            callback?.onDrag(event)
            return dragged
        }
    }
}

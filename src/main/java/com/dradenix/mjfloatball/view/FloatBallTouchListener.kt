/*
 * Turns raw touch events on the ball into either a click or a drag. A down records the origin and
 * marks the gesture as a possible click. Moves that stray beyond the system touch slop from the
 * origin cancel the click, and from then on each move reports its per-event delta through onMove.
 * On up, a gesture still marked as a click fires onClick and any other gesture fires onRelease.
 */
package com.dradenix.mjfloatball.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.dradenix.tool.AppDelegate
import kotlin.math.abs

class FloatBallTouchListener(
        private val onClick: () -> Unit,
        private val onMove: (Int, Int) -> Unit,
        private val onRelease: () -> Unit,
) : View.OnTouchListener {
    private var downX = 0
    private var downY = 0
    private var lastX = 0
    private var lastY = 0
    private val touchSlop = ViewConfiguration.get(AppDelegate.getAppContext()).scaledTouchSlop
    private var isClick = false

    private fun onDown(x: Int, y: Int) {
        downX = x
        downY = y
        lastX = x
        lastY = y
        isClick = true
    }

    private fun onDrag(x: Int, y: Int) {
        // Distance from the down point decides between click and drag, while the distance from the
        // previous event is what gets reported. For example, with a slop of 8 and a down at
        // (100,100), a move to (105,100) stays a click. A following move to (110,100) cancels the
        // click and reports (5,0).
        val downDeltaX = x - downX
        val downDeltaY = y - downY
        val deltaX = x - lastX
        val deltaY = y - lastY

        // 当横向、竖向移动距离 > touchSlop时，直接斩断click事件
        if (abs(downDeltaX) > touchSlop || abs(downDeltaY) > touchSlop) {
            isClick = false
        }

        lastX = x
        lastY = y

        if (!isClick) {
            onMove.invoke(deltaX, deltaY)
        }
    }

    private fun onUp() {
        if (isClick) {
            onClick.invoke()
        } else {
            onRelease.invoke()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        //按下,移动时的位置
        val downX = event.rawX.toInt()
        val downY = event.rawY.toInt()
        // Raw screen coordinates are used because the ball's window moves during the drag, which
        // would skew coordinates measured relative to the view.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onDown(downX, downY)
            }
            MotionEvent.ACTION_MOVE -> {
                onDrag(downX, downY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A cancel is never reported as a click; it ends the gesture as a release.
                if (event.action == MotionEvent.ACTION_CANCEL) {
                    isClick = false
                }
                onUp()
            }
        }
        // Consuming every event, down included, is what keeps the later MOVE and UP events
        // arriving here.
        return true
    }
}

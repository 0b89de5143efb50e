/*
 * Full-screen overlay that shows the floating ball usage guide and closes itself on the first
 * touch release or cancel, on any key event, on a Home press, or when a FloatBallGuideRemoveEvent
 * is posted on the bus. show adds it to the WindowManager and remove takes it out, and both
 * swallow any failure, so calling remove on a view that is not attached has no effect. While
 * attached, the view is registered on the bus and holds a close-system-dialogs receiver. Detaching
 * undoes both, so each add and remove cycle registers and unregisters once.
 */
package com.dradenix.mjfloatball.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout
import com.dradenix.bus.Bus
import com.dradenix.mjfloatball.R
import com.dradenix.mjfloatball.data.FloatBallGuideRemoveEvent
import com.dradenix.mjfloatball.util.FloatBallHelper
import com.dradenix.tool.AppDelegate
import kotlin.jvm.JvmOverloads
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatBallUsageGuideView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attributeSet, defStyle) {
    private val windowManager = AppDelegate.getAppContext()
        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams = WindowManager.LayoutParams().apply {
        type = FloatBallHelper.floatLayoutParamsType()

        format = PixelFormat.TRANSLUCENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        // Assigning flags outright drops FLAG_NOT_FOCUSABLE, so this window can take focus and
        // receive the key events that dispatchKeyEvent relies on.
        flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH

        gravity = Gravity.TOP or Gravity.START

        x = 0
        y = 0
    }

    private val intentFilter: IntentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
    private val homeListenerReceiver = object : BroadcastReceiver() {
        val SYSTEM_DIALOG_REASON_KEY = "reason"
        val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"

        override fun onReceive(context: Context, intent: Intent) {

            val action = intent.action
            val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)

            if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                // Only the "homekey" reason closes the guide; close-system-dialogs broadcasts with
                // any other reason, or none, leave it on screen.
                if (reason != null && reason == SYSTEM_DIALOG_REASON_HOME_KEY) {
                    remove()
                }
            }
        }
    }

    init {
        LayoutInflater.from(AppDelegate.getAppContext())
            .inflate(R.layout.layout_float_ball_guide, this)
    }

    private fun registerHomeListener() {
        try {
            AppDelegate.getAppContext().registerReceiver(homeListenerReceiver, intentFilter)
        } catch (e: Throwable) {
        }
    }

    private fun unregisterHomeListener() {
        try {
            AppDelegate.getAppContext().unregisterReceiver(homeListenerReceiver)
        } catch (e: Throwable) {
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Any key event, such as the down of a key press, removes the guide before normal
        // dispatch. Later events call remove again on a detached view, and the catch in remove
        // absorbs that.
        remove()
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // Removal waits for the end of a gesture rather than the down, and the event is still
            // passed on to the children afterwards.
            if (MotionEvent.ACTION_UP == ev.action ||
                MotionEvent.ACTION_CANCEL == ev.action
            ) {
                remove()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Bus.getInstance().register(this)

        registerHomeListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        Bus.getInstance().unRegister(this)

        unregisterHomeListener()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFloatBallGuideRemove(event: FloatBallGuideRemoveEvent) {
        remove()
    }

    fun remove() {
        try {
            windowManager.removeView(this)
        } catch (e: Throwable) {
        }
    }

    fun show() {
        try {
            windowManager.addView(this, layoutParams)
        } catch (e: Throwable) {
        }
    }

    companion object
}

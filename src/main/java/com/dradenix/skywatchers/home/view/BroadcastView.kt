/*
 * Cycles through a list of strings in a TextSwitcher, showing the next one every DELAY_TIME
 * milliseconds with the in and out animations loaded at construction. setData supplies the list,
 * start shows a string and schedules the repeating task, and stop removes the pending task. Each
 * updateText call posts itself again, so the cycle runs until stop is called or the list is empty.
 */
package com.dradenix.skywatchers.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView

import com.dradenix.newliveview.R
import com.dradenix.tool.DeviceTool

class BroadcastView : TextSwitcher {
    var mContext: Context? = null
    private var texts: ArrayList<String>? = null
    private var index = 0
    val task = Runnable { updateText() }
    private fun initialize(context: Context) {
        mContext = context
        inAnimation =
            AnimationUtils.loadAnimation(context, R.anim.text_switch_in)
        outAnimation =
            AnimationUtils.loadAnimation(context, R.anim.text_switch_out)
        // The factory builds the TextViews the switcher alternates between: one line, ellipsized
        // at the end.
        setFactory {
            val textView = TextView(context)
            textView.setTextColor(DeviceTool.getColorById(R.color.c_323232))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            textView.minHeight = DeviceTool.dp2px(30f)
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            textView
        }
    }

    internal fun updateText() {
        // With no data, nothing is shown and no task is posted, so the cycle ends until start is
        // called again.
        if (texts == null || texts!!.size == 0) {
            return
        }
        // index keeps growing and the modulo wraps it: with 3 texts, successive calls show
        // positions 0, 1, 2, 0. Neither setData nor start resets index.
        val position = index++ % texts!!.size
        setText(texts!![position])
        postDelayed(task, DELAY_TIME)
    }

    fun setData(_texts: ArrayList<String>) {
        texts = _texts
    }

    fun start() {
        // Removing the pending task first keeps repeated start calls from running two cycles at
        // once.
        stop()
        updateText()
    }

    fun stop() {
        removeCallbacks(task)
    }

    companion object {
        const val DELAY_TIME = 3000L
    }

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        initialize(context)
    }
}

package com.cmcm.cmgame.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.cmcm.cmgame.localdata.DragTouchHelper

/**
 * A view floating over the game that the user can drag about inside its parent.
 */
class CmGameTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** told every touch of a drag */
    interface ScreenEventCallback {
        fun onDrag(event: MotionEvent)
    }

    var screenEventCallback: ScreenEventCallback? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? View)?.let { DragTouchHelper.attachDragListener(this, it, screenEventCallback) }
    }
}

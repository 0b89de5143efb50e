/*
 * Lets a listener see the first down event of each touch gesture before the children do, and lets
 * it consume that dispatch by returning true. Events whose first pointer id cannot be found again
 * are logged and reported as unhandled. Any exception thrown by normal dispatch is swallowed and
 * also reported as unhandled.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dradenix.tool.log.MJLogger;

/**
 * 拦截手指按下事件的LinearLayout
 *
 */

public class ActionDownListenerLinearLayout extends LinearLayout {
    /**
     * Null means no interception, and every event goes through normal dispatch.
     */
    public OnActionDownListener mOnActionDownListener;

    public ActionDownListenerLinearLayout(Context context) {
        super(context);
    }

    public ActionDownListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionDownListenerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getActionMasked strips the pointer-index bits, so this matches only the initial
        // ACTION_DOWN of a gesture, not a later ACTION_POINTER_DOWN.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mOnActionDownListener != null) {
            if (mOnActionDownListener.onActionDown())
                return true;
        }
        int mPointerId = ev.getPointerId(0);
        // This looks up the index of the pointer in slot 0 by its id. A negative index means the
        // event's pointer data does not agree with itself.
        int index = ev.findPointerIndex(mPointerId);
        if (index < 0) {
            MJLogger.e("ActionDownListenerLinearLayout", "index : " + index);
            // Returning false reports the event as unhandled to the parent.
            return false;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public void setOnActionDownListener(OnActionDownListener l) {
        mOnActionDownListener = l;
    }

    public interface OnActionDownListener {
        boolean onActionDown();
    }
}

package com.dradenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A transparent layer over a view that pans, such as a map inside a scrolling page: a touch on it
 * keeps the scrolling parents from taking the gesture, and the touch goes on to the view below.
 */
public class CatchParentEventView extends View {

    public CatchParentEventView(Context context) {
        super(context);
    }

    public CatchParentEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchParentEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                parent.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Not consumed, so the view underneath receives the gesture.
        return false;
    }
}

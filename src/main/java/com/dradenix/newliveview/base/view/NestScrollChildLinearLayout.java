/*
 * A LinearLayout that acts as a vertical nested-scrolling child and passes upward flings to a
 * nested-scrolling parent. dispatchTouchEvent starts a vertical nested scroll whenever no parent
 * is attached, and feeds events into a VelocityTracker that is created on ACTION_DOWN. On
 * ACTION_UP it works out the vertical velocity and offers a fling to the parent. If the parent
 * takes it, the event is consumed here; otherwise it goes on to the children.
 */
package com.dradenix.newliveview.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.dradenix.tool.log.MJLogger;

public class NestScrollChildLinearLayout extends LinearLayout implements NestedScrollingChild {
    private NestedScrollingChildHelper nestedScrollHelper = new NestedScrollingChildHelper(this);
    /**
     * Platform maximum fling speed, used as the cap when the velocity is computed.
     */
    private int maximumVelocity;

    public NestScrollChildLinearLayout(Context context) {
        this(context, null);
    }

    public NestScrollChildLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestScrollChildLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        configuration.getScaledTouchSlop();
        configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();

        nestedScrollHelper.setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        boolean dispatchNestedPreFling = nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
        MJLogger.i("NestTouchListener", "dispatchNestedPreFling  " + dispatchNestedPreFling);
        return dispatchNestedPreFling;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // Checked on every event, so a nested scroll is started again on any event that arrives
        // after the last one was stopped.
        if (!nestedScrollHelper.hasNestedScrollingParent()) {
            nestedScrollHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                resetVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (null != velocityTracker) {
                    // Velocity is measured in pixels per 500 ms and capped at maximumVelocity. It
                    // is negated before it is dispatched, because a downward finger motion
                    // (positive Y) scrolls content the opposite way.
                    velocityTracker.computeCurrentVelocity(500, maximumVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity();
                    String msg = "int initialVelocity =  " + initialVelocity;
                    if (initialVelocity != 0) {
                        // Only when the parent consumes the pre-fling is the fling reported as
                        // consumed and the UP event kept from the children.
                        if (dispatchNestedPreFling(0, -initialVelocity)) {
                            dispatchNestedFling(0, -initialVelocity, true);

                            releaseVelocityTracker();
                            nestedScrollHelper.stopNestedScroll();
                            return true;
                        }
                    }
                }
                // Without a consumed fling, the tracker is kept for reuse on the next ACTION_DOWN,
                // and the UP still reaches the children.
                nestedScrollHelper.stopNestedScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                nestedScrollHelper.stopNestedScroll();
                break;
        }

        // Events are added after the switch, so the ACTION_UP being handled is not part of the
        // velocity that was just computed.
        if (null != velocityTracker) {
            velocityTracker.addMovement(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Reuses an existing tracker by clearing it, instead of obtaining a new one for each gesture.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Null until the first ACTION_DOWN and after a cancel or consumed fling. While it is null,
     * motion is not tracked and no fling is offered.
     */
    private VelocityTracker velocityTracker;
}

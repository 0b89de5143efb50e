/*
 * A RelativeLayout that tracks whether a finger is down and keeps a copy of the last touch event
 * dispatched to it. While feedsTop is set, it asks its parent not to intercept touches from down
 * until up or cancel, and it consumes every touch that reaches its own onTouchEvent. While
 * attached it listens on the default EventBus for FeedsTitleClick. On that event it replays the
 * saved event as ACTION_CANCEL, which ends the gesture for its children and clears the touched
 * state.
 */
package com.dradenix.mjweather.weather.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PagerConstraintLayout extends RelativeLayout {
    // 是否正在触摸
    private boolean touched = false;
    /**
     * Owned copy of the last dispatched event. The previous copy is recycled before a new one is
     * obtained, so only one pooled event is held at a time.
     */
    private MotionEvent lastTouchEvent;
    private boolean feedsTop;

    public PagerConstraintLayout(Context context) {
        super(context);
    }

    public PagerConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only has an effect while feedsTop is true; otherwise the parent's interception is left
     * alone.
     */
    private void disallowParentIntercept(boolean disallowIntercept) {
        if (feedsTop) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (lastTouchEvent != null) {
            lastTouchEvent.recycle();
        }
        lastTouchEvent = MotionEvent.obtain(ev);
        // getAction is not masked, so pointer-down and pointer-up events for extra fingers fall to
        // the default case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                disallowParentIntercept(false);
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouched() {
        return touched;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so events are
        // received only while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when super does not handle the event, so touches are not passed back
        // up while feeds are at the top.
        if (feedsTop) {
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reDispatchEvent(FeedsTitleClick feedsTitleClick) {
        if (lastTouchEvent != null) {
            MotionEvent motionEvent = MotionEvent.obtain(lastTouchEvent);
            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
        }
    }

    public void setFeedsTop(boolean feedsTop) {
        this.feedsTop = feedsTop;
    }
}

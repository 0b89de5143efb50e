/*
 * Horizontal scroll view for the 15-day and 24-hour forecasts that reports scroll changes and
 * touch start and end to optional listeners. Touch callbacks fire only when the superclass
 * consumed the event: onTouchStart on ACTION_DOWN, and onTouchDone on ACTION_UP or ACTION_CANCEL.
 * Scroll changes are forwarded after the superclass has handled them, with a final byte argument
 * that is always 0.
 */
package com.dradenix.mjweather.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 15天预报/24小时预报拖动的Scroll
 *
 */
public class Day15Hour24HorizontalScrollView extends HorizontalScrollView {
    private OnScrollListener scrollListener;
    private OnTouchStateChangeListener touchStateListener;

    public Day15Hour24HorizontalScrollView(Context context) {
        super(context);
    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener calls depend on this result, so an unconsumed down event gives no
        // onTouchStart.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        if (dispatchTouchEvent) {
            // getAction is compared unmasked, so multi-touch pointer actions match neither branch.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (touchStateListener != null) {
                    touchStateListener.onTouchStart();
                }
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL
                    || ev.getAction() == MotionEvent.ACTION_UP) {
                if (touchStateListener != null) {
                    touchStateListener.onTouchDone();
                }
            }
        }
        return dispatchTouchEvent;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The last argument is always 0 from this view.
            scrollListener.onScrollChanged(l, t, oldl, oldt, (byte) 0);
        }
    }

    /**
     * Holds a single listener; a new one replaces the old, and null turns the callbacks off.
     */
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnTouchStateChangeListener(OnTouchStateChangeListener l) {
        touchStateListener = l;
    }

    public static interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt, byte result);
    }

    public static interface OnTouchStateChangeListener {
        void onTouchStart();

        void onTouchDone();
    }
}

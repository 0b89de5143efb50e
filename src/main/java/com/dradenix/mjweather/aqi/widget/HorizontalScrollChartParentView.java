/*
 * Horizontal scroll container that reports every scroll change to an optional listener and, when
 * the finger lifts, whether it ended left of where it went down. Touches still go through the
 * normal HorizontalScrollView handling.
 */
package com.dradenix.mjweather.aqi.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.dradenix.tool.log.MJLogger;

public class HorizontalScrollChartParentView extends HorizontalScrollView {
    private OnScrollListener scrollListener;
    /**
     * X of the last down; -1 until the first down arrives.
     */
    int downX = -1;

    public HorizontalScrollChartParentView(Context context) {
        super(context);
    }

    public HorizontalScrollChartParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollChartParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * Failures while restoring the saved state are reported instead of crashing.
     * */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            MJLogger.postCatchedException(e);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(x, y, oldX, oldY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction() is compared unmasked, so only the primary down and up match; secondary
        // pointer events go straight to the superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (null != scrollListener) {
                    // true means a leftward swipe: down at 300 and up at 250 reports true, and an
                    // up at the same x reports false.
                    scrollListener.onScrollEnd(ev.getX() < downX);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);

        void onScrollEnd(boolean swipLeft);
    }
}

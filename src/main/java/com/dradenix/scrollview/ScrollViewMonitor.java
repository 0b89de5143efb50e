/*
 * Vertical scroll view that reports every scroll offset change and, once startScrollerTask is
 * called, polls every checkDelay ms until the offset stops changing, then reports the stop.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dradenix.tool.log.MJLogger;

public class ScrollViewMonitor extends ScrollView {
    private int lastScrollY;
    private OnScrollListener scrollListener;
    //ScrollViewMonitor滑动停止轮询时间
    private int checkDelay = 10;
    private Runnable scrollTask = new Runnable() {
        public void run() {
            int newScrollY = getScrollY();
            // Example: starting at 500, polls reading 620, then 640, then 640 again make the third
            // poll match, and onScrollStopped fires once.
            if (lastScrollY - newScrollY == 0) {
                if (scrollListener != null) {
                    scrollListener.onScrollStopped();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(scrollTask, checkDelay);
            }
        }
    };

    public ScrollViewMonitor(Context context) {
        this(context, null, 0);
    }

    public ScrollViewMonitor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewMonitor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener != null) {
            // Passes getScrollY, the offset already applied, rather than the t argument.
            this.scrollListener.onScroll(getScrollY());
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MJLogger.d("svmonitor", "onSizeChanged: " + h);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Nothing in this class calls it, so the caller decides when polling starts; each call posts
     * its own poll chain.
     */
    public void startScrollerTask() {
        this.lastScrollY = getScrollY();
        postDelayed(this.scrollTask, this.checkDelay);
    }

    public static abstract interface OnScrollListener {
        public abstract void onScroll(int scrollY);

        public abstract void onScrollStopped();
    }
}

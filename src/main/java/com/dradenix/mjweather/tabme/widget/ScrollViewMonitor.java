/*
 * Extends NestedScrollView with a polling check that reports when scrolling stops:
 * startScrollerTask records the scroll position and schedules scrollerTask, which reposts itself
 * every checkIntervalMs while the position keeps changing and calls the listener once it holds
 * still.
 */
package com.dradenix.mjweather.tabme.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.dradenix.tool.log.MJLogger;

public class ScrollViewMonitor extends NestedScrollView{

    private int lastScrollY;
    private int checkIntervalMs = 10;

    public interface OnScrollListener {
        void onScrollStopped();
    }

    private OnScrollListener scrollListener;

    public ScrollViewMonitor(Context context) {
        this(context, null);
    }

    public ScrollViewMonitor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewMonitor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MJLogger.d("lijf", "onSizeChanged: " + h);
    }

    /**
     * Polls the scroll position until it stops changing.
     */
    private Runnable scrollerTask = new Runnable() {

        @Override
        public void run() {

            int newPosition = getScrollY();
            // Equal positions 10 ms apart count as stopped; the task then ends without reposting,
            // so another startScrollerTask call is needed to watch the next scroll.
            if (lastScrollY - newPosition == 0) {
                // has stopped
                if (scrollListener != null) {
                    scrollListener.onScrollStopped();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(scrollerTask, checkIntervalMs);
            }

        }
    };

    /**
     * setting scroll listener
     */
    public void setOnScrollStop( final OnScrollListener listener) {
        scrollListener = listener;
    }

    public void startScrollerTask() {
        // The baseline is taken before the first check, so if the view does not scroll within the
        // first 10 ms the listener fires right away.
        lastScrollY = getScrollY();
        postDelayed(scrollerTask, checkIntervalMs);
    }
}

/*
 * Horizontal scroll view that passes every scroll offset change to an OnScrollListener and detects
 * when the scroll has come to rest. When the finger lifts and a stop listener is set, it polls
 * getScrollX every 100 ms until two reads match, then reports the stop.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewMonitor extends HorizontalScrollView {

    private OnScrollListener scrollListener;   //滑动监听器
    private OnScrollStopListener stopListener;  //停止滑动监听器
    /**
     * Created only by setOnScrollStopListener, which is why the check is started only when a stop
     * listener is set.
     */
    private Runnable stopCheckTask;
    private int lastScrollX;


    public HorizontalScrollViewMonitor(Context context) {
        this(context, null);
    }


    public HorizontalScrollViewMonitor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollViewMonitor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 检测是否停止状态
     */
    private void startScrollStopCheck() {
        lastScrollX = getScrollX();
        postDelayed(stopCheckTask, 100);
    }

    //滑动改变后回调
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //回调滑动改变接口
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //判断滑动停止状态
            if (stopListener != null) {
                startScrollStopCheck();
            }
        }
        // The superclass result is returned unchanged, so dragging and flinging still work; the
        // stop check only observes.
        return super.onTouchEvent(ev);
    }

    //滑动改变接口
    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    //设置滑动改变回调接口
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    //滑动停止接口
    public interface OnScrollStopListener {
        void onScrollStopped();
    }

    //设置滑动停止回调
    public void setOnScrollStopListener(OnScrollStopListener listener) {
        stopListener = listener;
        stopCheckTask = new Runnable() {
            @Override
            public void run() {
                int newX = getScrollX();
                // Example: lifting at x = 300, a poll reading 420 records 420 and waits again; the
                // next poll reading 420 reports the stop.
                if (lastScrollX - newX == 0) {
                    if (stopListener != null) {
                        stopListener.onScrollStopped();
                    }
                } else {
                    //仍在滑动，则重新记录滑动位置，并重新检测
                    lastScrollX = getScrollX();
                    postDelayed(stopCheckTask, 100);
                }
            }
        };
    }
}

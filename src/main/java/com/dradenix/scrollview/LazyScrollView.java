/*
 * Vertical scroll view that turns touch events and handler messages into a richer listener: down,
 * move, scroll start, top, bottom, scroll end and a delayed end. getView must be called after the
 * child is added, since it caches the first child and creates the handler and touch listener the
 * events depend on. On finger up it checks for top or bottom after 200 ms, then polls the scroll
 * offset until it stops changing and reports onScrollEnd, followed 1500 ms later by
 * onScrollEndDelay unless another finger-up cancels it.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {
    /**
     * True from the first move event until onScrollEndDelay, so onScrollStart fires once per
     * gesture sequence; callers can also set it.
     */
    private boolean scrolling;
    private View childView;
    private OnScrollListener scrollListener;
    private Handler handler;

    public LazyScrollView(Context context) {
        super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initHandler() {

        setOnTouchListener(touchListener);
        handler = new Handler() {
            // Offset seen at the previous poll; set back to 0 after the delayed end so the next
            // poll chain starts fresh.
            private int lastScrollY = 0;
            // Set once onBottom has been reported for the current lift, so the polling loop does
            // not report it again.
            private boolean bottomReported;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        bottomReported = false;
                        // Bottom is reached when the child's measured height fits within scroll
                        // offset plus view height; a 2000 px child in an 800 px view at scrollY
                        // 1200 gives 2000 <= 2000.
                        if (childView.getMeasuredHeight() <= getScrollY()
                                + getHeight()) {
                            if (scrollListener != null) {
                                scrollListener.onBottom();
                                bottomReported = true;
                            }
                        } else if (getScrollY() == 0) {
                            if (scrollListener != null) {
                                scrollListener.onTop();
                            }
                        }
                        break;
                    case 2:
                        // Move events arrive repeatedly; the scrolling flag lets only the first
                        // one report onScrollStart.
                        if (scrollListener != null && !scrolling) {
                            scrollListener.onScrollStart();
                            scrolling = true;
                        }
                        break;
                    case 99:
                        if (!bottomReported && childView.getMeasuredHeight() <= getScrollY()
                                + getHeight()) {
                            if (scrollListener != null) {
                                scrollListener.onBottom();
                                bottomReported = true;
                            }
                        }
                        // While the offset keeps changing, the poll reposts itself with a 1 ms
                        // delay, so onScrollEnd waits until a fling has settled.
                        if (lastScrollY != getScrollY()) {
                            handler.sendMessageDelayed(handler.obtainMessage(99), 1);
                            lastScrollY = getScrollY();
                        } else {
                            //手指已经离开屏幕
                            if (scrollListener != null) {
                                scrollListener.onScrollEnd();
                                // The delayed end follows 1500 ms later unless a new finger-up
                                // removes the pending message.
                                handler.sendMessageDelayed(handler.obtainMessage(100), 1500);
                            }
                        }
                        break;
                    case 100:
                        scrollListener.onScrollEndDelay();
                        scrolling = false;
                        lastScrollY = 0;
                        break;
                }
            }
        };
    }

    final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Action codes 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE.
                case 0:
                    if (childView != null && scrollListener != null) {
                        scrollListener.onDown(event);
                    }
                    break;
                case 1:
                    performClick();
                    if (childView != null && scrollListener != null) {
                        // The top and bottom check and the polling both start 200 ms after the
                        // lift, and a pending delayed end is removed in between so it cannot fire
                        // during the new gesture.
                        handler.sendMessageDelayed(handler.obtainMessage(1), 200);
                        handler.removeMessages(100);
                        handler.sendMessageDelayed(handler.obtainMessage(99), 200);
                    }
                    break;
                case 2:
                    if (childView != null && scrollListener != null) {
                        handler.sendMessage(handler.obtainMessage(2));
                        scrollListener.onScroll(event);
                    }
                    break;
            }
            // Returning false leaves the event to ScrollView's own handling, so scrolling still
            // works.
            return false;
        }
    };

    public interface OnScrollListener {
        void onScroll(MotionEvent event);

        void onBottom();

        void onTop();

        void onAutoScroll(int l, int t, int oldl, int oldt);

        void onScrollStart();

        void onScrollEnd();

        void onDown(MotionEvent ev);

        void onScrollEndDelay();

        void onSizeChanged();
    }

    /**
     * Must run after the child is attached; with no child, no handler or touch listener is
     * installed and no touch callbacks fire.
     */
    public void getView() {
        childView = getChildAt(0);
        if (childView != null) {
            this.initHandler();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onAutoScroll(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scrollListener != null) {
            scrollListener.onSizeChanged();
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    public boolean isStartScroll() {
        return scrolling;
    }

    public void setStartScroll(boolean scrolling) {
        this.scrolling = scrolling;
    }
}

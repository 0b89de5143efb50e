/*
 * A ScrollView that reports touch-driven scrolling to an OnScrollListener through a Handler, and
 * passes every scroll change to an optional ScrollViewStrictListener. getView() must be called
 * once the child is attached: it captures the first child and installs both the touch listener and
 * the Handler, and until then no OnScrollListener callbacks happen. Each move posts message 2, and
 * a release posts 1 and 99 after 200 ms. Message 99 re-posts itself every 1 ms until two polls
 * read the same scroll Y, then reports onScrollEnd. Moves that travel more sideways than
 * vertically are not intercepted, and IllegalArgumentException from the base touch handling is
 * logged and treated as not handled.
 */
package com.dradenix.mjweather.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dradenix.tool.log.MJLogger;

public class ObservableScrollView extends ScrollView {

    /**
     * First child captured by getView(); its measured height is compared with scrollY plus this
     * view's height to detect the bottom.
     */
    private View contentView;
    private OnScrollListener scrollListener;
    /**
     * Set true when a check by message 1 or 99 finds the bottom reached with a listener present,
     * and false when content still extends below; read by isScrollBottom().
     */
    private boolean scrollBottom;
    private Handler scrollHandler;
    /**
     * Coordinates of the last ACTION_DOWN seen in onInterceptTouchEvent, used to compare
     * horizontal and vertical travel on later moves.
     */
    private float downX;
    private float downY;
    private ScrollViewStrictListener strictListener = null;
    /**
     * Becomes true on the first handled message 2 and is never reset in this class.
     */
    private boolean hasScrolled;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP :
                    // Runs on every release, before the listener check, so click handling happens
                    // even when no scroll listener is set.
                    performClick();
                    if (contentView == null || scrollListener == null) {
                        break;
                    }
                    // Both checks wait 200 ms after release, so a fling has already moved the
                    // content when the first bottom/top test runs.
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1), 200);
                    // Drops any 99 still queued from an earlier settle before the new poll is
                    // scheduled.
                    scrollHandler.removeMessages(99);
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(99), 200);
                    break;
                case MotionEvent.ACTION_DOWN :
                    if (contentView != null) {
                        final OnScrollListener scrollListener2 = scrollListener;
                        if (scrollListener2 != null) {

                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE :
                    if (contentView != null && scrollListener != null) {
                        // Sent without delay, so onScroll reports the scroll Y at the time the
                        // Handler processes it, once per move event.
                        scrollHandler.sendMessage(scrollHandler.obtainMessage(2));
                    }

                    break;
                default :
                    break;
            }
            // Returning false leaves every event to ScrollView's own onTouchEvent, so normal
            // scrolling is unaffected.
            return false;
        }
    };

    private void setupListeners() {
        setOnTouchListener(touchListener);
        // 1: position check after release, 2: scrolling, 99: poll until the scroll position settles
        scrollHandler = new Handler() {
            // Scroll Y from the previous 99 poll; starts at 0 and carries over between gestures
            // for the life of this Handler.
            private int lastScrollY = 0;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1 :
                        // Example: content height 2000, view height 800 and scrollY 1200 give 2000
                        // <= 2000, so onBottom fires; scrollY 1199 does not.
                        if (contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
                            if (scrollListener != null) {
                                scrollBottom = true;
                                scrollListener.onBottom();
                            }
                        } else {
                            scrollBottom = false;
                            // onTop needs scrollY exactly 0 and content taller than the view;
                            // shorter content always takes the bottom branch instead.
                            if (getScrollY() == 0 && scrollListener != null) {
                                scrollListener.onTop();
                            }
                        }
                        break;
                    case 2 :
                        scrollListener.onScroll(getScrollY());
                        if (scrollListener != null && !hasScrolled) {
                            hasScrolled = true;
                        }
                        break;
                    case 99 :
                        if (contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
                            if (scrollListener != null) {
                                scrollBottom = true;
                                scrollListener.onBottom();
                            }
                        } else {
                            scrollBottom = false;
                        }

                        // Example: with lastScrollY 0, polls reading 400, 450, 450 re-post twice
                        // and then call onScrollEnd(450) on the third poll.
                        if (lastScrollY == getScrollY()) {
                            if (scrollListener != null) {
                                scrollListener.onScrollEnd(getScrollY());
                                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(100), 1500);
                            }
                        } else {
                            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(99), 1);
                            lastScrollY = getScrollY();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Without a child nothing is installed; calling this again creates a new Handler while the
     * touch listener keeps using the field.
     */
    public void getView() {
        this.contentView = getChildAt(0);
        if (contentView != null)
            setupListeners();
    }

    public boolean isScrollBottom() {
        return scrollBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN :
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE :
                // Example: 30 px sideways against 10 px down returns false before super runs, so
                // this view does not take the gesture and its children keep it.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
        }
        // An IllegalArgumentException from the base class is logged and the event counts as not
        // intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            MJLogger.e("ConstellationTextView", ex);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The field is read once into a local, so one callback uses a single listener even if it
        // is replaced meanwhile.
        ScrollViewStrictListener listener = strictListener;
        if (null != listener) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            MJLogger.e("ConstellationTextView", ex);
        }
        return false;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * All four callbacks come from the Handler created in getView(), never directly from the touch
     * events.
     */
    public interface OnScrollListener {
        void onTop();

        void onScroll(int scrollY);

        void onBottom();

        void onScrollEnd(int scrollY);
    }

    public void setScrollStrictListener(ScrollViewStrictListener listener) {
        this.strictListener = listener;
    }

    public interface ScrollViewStrictListener {
        void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt);
    }

}

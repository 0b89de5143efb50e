package com.dradenix.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Field;

/**
 * A ViewPager that advances pages on a timer, with separate scroll-duration factors for timed and
 * swiped scrolls.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * default auto scroll time interval, in milliseconds
     */
    public final static int DEFAULT_INTERVAL = 1500;

    public final static int MAX_VALUE = 10000;

    public final static int LEFT = 0;

    public final static int RIGHT = 1;

    public final static int SLIDE_BORDER_MODE_NONE = 0;

    public final static int SLIDE_BORDER_MODE_CYCLE = 1;

    public final static int SLIDE_BORDER_MODE_TO_PARENT = 2;

    /**
     * auto scroll time in milliseconds, default is {@link #DEFAULT_INTERVAL}
     */
    private long interval = DEFAULT_INTERVAL;

    /**
     * auto scroll direction, default is {@link #RIGHT}
     */
    private int direction = RIGHT;

    /**
     * whether automatic cycle when auto scroll reaching the last or first item,
     * default is true
     */
    private boolean cycle = true;

    /**
     * whether stop auto scroll when touching, default is true
     */
    private boolean stopScrollWhenTouch = true;

    /**
     * how to process when sliding at the last or first item, default is
     * {@link #SLIDE_BORDER_MODE_NONE}
     */
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

    /**
     * whether animating when auto scroll at the last or first item, default is
     * true
     */
    private boolean borderAnimation = true;

    /**
     * the multiplying factor used for scroll duration while auto scrolling.
     * default value is 3.0
     */
    private double autoScrollDurationFactor = 3.0;

    /**
     * the multiplying factor used for scroll duration while swipe scrolling.
     * default value is 1.0
     */
    private double swipeScrollDurationFactor = 1.0;

    private Handler handler;

    private boolean autoScrolling = false;

    private boolean pausedByTouch = false;

    private float lastX = 0;

    private float downX = 0;

    private CustomDurationScroller customScroller = null;

    private PagerAdapter adapter;

    private boolean stopped = false;

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0) {
                return;
            }
            // The auto factor applies only to the scroll started by scrollOnce; restoring the
            // swipe factor afterwards keeps user swipes at their own speed.
            customScroller.setScrollDurationFactor(autoScrollDurationFactor);
            scrollOnce();
            customScroller.setScrollDurationFactor(swipeScrollDurationFactor);
            // Each tick schedules the next one, so scrolling continues until stopAutoScroll sets
            // stopped.
            scheduleNextScroll(interval);
        }

    }

    private void scheduleNextScroll(long delayTimeInMills) {
        if (stopped) {
            return;
        }
        // Removing any pending tick first keeps at most one message queued, so repeated starts do
        // not speed up the cycle.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    public AutoScrollViewPager(Context paramContext) {
        super(paramContext);
        init();
    }

    public AutoScrollViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init();
    }

    private void init() {
        handler = new MyHandler();
        setViewPagerScroller();
    }

    /**
     * replace the ViewPager's scroller by reflection so the scroll duration can be scaled
     */
    private void setViewPagerScroller() {
        try {
            // Replaces the private scroller field, found by name, with customScroller; if either
            // lookup fails, the error is only logged.
            Field interpolator = ViewPager.class.getDeclaredField("mScroller");
            interpolator.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            // Reuses the ViewPager's static interpolator (read with a null receiver) so only the
            // duration changes.
            customScroller = new CustomDurationScroller(this.getContext(), (Interpolator) sInterpolator.get(null));

            interpolator.set(this, customScroller);
        } catch (Exception e) {
            MJLogger.e("AutoScrollViewPager", e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        if (stopScrollWhenTouch) {
            // Only a down during active auto scrolling sets pausedByTouch, so the matching up
            // resumes only what the touch paused.
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                pausedByTouch = true;
                stopAutoScroll();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && pausedByTouch) {
                pausedByTouch = false;
                startAutoScroll();
            }
        }

        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT
                || slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
            lastX = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = lastX;
            }

            // At the first page swiping right, or at the last page swiping left, the gesture is
            // treated as reaching a border.
            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int pageCount = adapter == null ? 0 : adapter.getCount();
            /**
             * current index is first one and slide to right or current index is
             * last one and slide to left.<br>
             * if slideBorderMode is TO_PARENT, allow parent views to handle
             * this event.<br>
             * if slideBorderMode is CYCLE, guide the viewpager to the other border.
             */
            if ((currentItem == 0 && downX <= lastX)
                    || (currentItem == pageCount - 1 && downX >= lastX)) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        // Mirrors the index to the opposite border; with 5 pages, 0 becomes 4 and
                        // 4 becomes 0.
                        setCurrentItem(pageCount - currentItem - 1,
                                borderAnimation);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(event);
            }
        }
        // Outside the border cases, the parent is kept from intercepting so the pager gets the
        // whole gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * get auto scroll direction
     *
     * @return {@link #LEFT} or {@link #RIGHT}
     */
    public int getDirection() {
        // Any value other than LEFT is reported as RIGHT.
        return (direction == LEFT) ? LEFT : RIGHT;
    }

    /**
     * get auto scroll time in milliseconds
     *
     * @return the interval
     */
    public long getInterval() {
        return interval;
    }

    /**
     * get how to process when sliding at the last or first item
     *
     * @return the slideBorderMode {@link #SLIDE_BORDER_MODE_NONE},
     * {@link #SLIDE_BORDER_MODE_TO_PARENT},{@link #SLIDE_BORDER_MODE_CYCLE}
     */
    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    /**
     * whether animating when auto scroll at the last or first item
     *
     * @return
     */
    public boolean isBorderAnimation() {
        return borderAnimation;
    }

    /**
     * whether automatic cycle when auto scroll reaching the last or first item
     *
     * @return the isCycle
     */
    public boolean isCycle() {
        return cycle;
    }

    /**
     * whether stop auto scroll when touching, default is true
     *
     * @return
     */
    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto scrolling starts on every attach and stops on detach, so a detached pager keeps no
        // pending ticks.
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * just scroll one time
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        if (adapter == null) {
            return;
        }
        int totalCount = adapter.getCount();

        // For RIGHT, nextItem can equal totalCount; both border cases are wrapped below.
        int nextItem = (direction == LEFT) ? --currentItem : ++currentItem;
        // With zero or one page there is nothing to scroll to.
        if (totalCount <= 1) {
            return;
        }

        if (nextItem < 0) {
            // With cycle off, reaching before the first page simply stops there.
            if (cycle) {
                setCurrentItem(totalCount - 1, borderAnimation);
            }
        } else if (nextItem == totalCount) {
            if (cycle) {
                setCurrentItem(0, borderAnimation);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * set the multiplying factor used for scroll duration while auto scrolling.<br>
     * e.g. Scroll duration for ViewPager is 750ms by default. you can increase
     * this value to slow down the auto scroll transition, set it to 0 to
     * disable the animation.<br>
     * this value cannot be smaller than zero. default value is 3.0
     *
     * @param autoScrollDurationFactor
     */
    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        this.autoScrollDurationFactor = autoScrollDurationFactor;
    }

    /**
     * whether animating when auto scroll at the last or first item
     *
     * @param borderAnimation
     */
    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /**
     * whether automatic cycle when auto scroll reaching the last or first item
     *
     * @param isCycle
     */
    public void setCycle(boolean isCycle) {
        this.cycle = isCycle;
    }

    /**
     * set auto scroll direction
     * @param direction {@link #LEFT} or {@link #RIGHT}
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * set auto scroll time in milliseconds
     * @param interval the interval to set
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * how to process when sliding at the last or first item
     * @param slideBorderMode {@link #SLIDE_BORDER_MODE_NONE},
     *      {@link #SLIDE_BORDER_MODE_TO_PARENT}, {@link #SLIDE_BORDER_MODE_CYCLE}
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * whether stop auto scroll when touching
     *
     * @param stopScrollWhenTouch
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * set the multiplying factor used for scroll duration while swipe scrolling.<br>
     * e.g. Scroll duration for ViewPager is 750ms by default. you can increase
     * this value to slow down the swipe scroll transition, set it to 0 to
     * disable the animation.<br>
     * this value cannot be smaller than zero. default value is 1.0
     * @param swipeScrollDurationFactor
     */
    public void setSwipeScrollDurationFactor(double swipeScrollDurationFactor) {
        this.swipeScrollDurationFactor = swipeScrollDurationFactor;
    }

    /**
     * start auto scroll, first scroll delay time is {@link #getInterval()}
     */
    public void startAutoScroll() {
        // Clearing stopped must come before scheduling, since scheduleNextScroll does nothing
        // while stopped is set.
        autoScrolling = true;
        stopped = false;
        scheduleNextScroll(interval);
    }

    /**
     * stop auto scroll
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        stopped = true;
        // Drops the pending tick so no scroll fires after stopping.
        handler.removeMessages(0);
    }

    public class CustomDurationScroller extends Scroller {

        private double scrollDurationFactor = 1;

        public CustomDurationScroller(Context context) {
            super(context);
        }

        public CustomDurationScroller(Context context,
                                      Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollDurationFactor(double scrollDurationFactor) {
            this.scrollDurationFactor = scrollDurationFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // Scales the requested duration; 200 ms at factor 3.0 becomes 600 ms, and factor 0
            // jumps instantly.
            super.startScroll(startX, startY, dx, dy,
                    (int) (duration * scrollDurationFactor));
        }
    }
}

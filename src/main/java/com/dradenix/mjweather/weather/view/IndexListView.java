/*
 * A ListView that acts as nested-scrolling parent for a child scroller such as a RecyclerView
 * feed. Instead of scrolling itself, it sends its share of each drag or fling to the enclosing
 * HomePageFrameLayout through scrollListBy and fling and reports the scroll state with
 * updateScrollState and setScrollState. computeScrollDelta decides how much of a drag the list
 * takes before reaching an end, and topChecker says whether the feed is at its top, in which case
 * drags toward the start stay with the feed. The direct parent is cast to HomePageFrameLayout, and
 * setTopChecker must be called before nested scrolling begins.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.pulltorefresh.IFeedsTopChecker;
import com.dradenix.tool.log.MJLogger;

public class IndexListView extends ListView implements NestedScrollingParent {
    /**
     * Updated only when scrolling goes idle, so it holds the offset at the last rest.
     */
    private int lastScrollY;
    private NestedScrollingParentHelper scrollHelper;
    /**
     * Fling threshold in pixels per second, scaled for screen density.
     */
    private int minFlingVelocity;
    private IFeedsTopChecker topChecker;

    public IndexListView(Context context) {
        super(context);
        init();
    }

    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * True when the view has moved away from its start: for a list, when the first visible item is
     * past position 0 or its top lies above the top padding; an empty list gives false.
     */
    private static boolean canViewScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
        } else {
            return view.canScrollVertically(-1);
        }
    }

    private void init() {
        scrollHelper = new NestedScrollingParentHelper(this);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    lastScrollY = getScrollY();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private HomePageFrameLayout getFrameLayout() {
        // Cached after the first call; a parent of any other type fails the cast with a
        // ClassCastException.
        if (frameLayout != null) {
            return frameLayout;
        }
        ViewParent parent = getParent();
        frameLayout = (HomePageFrameLayout) parent;
        return frameLayout;
    }

    // Part of dy this list can take before it reaches its end
    private int computeScrollDelta(int dy) {
        int myRet;
        // Scrolling toward the end is taken only while the last item is visible and its top is
        // still below the list top; a last child at top 40 with dy 100 gives 40, and an invisible
        // last item gives 0.
        if (dy > 0) {
            int scrollStartDistance = 0;
            if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
                View view = getChildAt(getChildCount() - 1);
                if (view != null) {
                    scrollStartDistance = view.getTop();
                }
            }

            myRet = 0;

            if (scrollStartDistance > 0) {
                myRet = Math.min(scrollStartDistance, dy);
            }
        } else {
            // Toward the start, an empty adapter takes nothing and a list scrolled past item 0
            // takes the whole dy; otherwise it takes at most the overshoot of item 0 above the
            // padding, so top minus padding -30 with dy -100 gives -30.
            if (getAdapter().getCount() <= 0) {
                return 0;
            }
            int scrollStartDistance = getFirstVisiblePosition();
            if (scrollStartDistance != 0) {
                return dy;
            }

            myRet = 0;
            View view = getChildAt(0);

            if (view != null) {
                scrollStartDistance = view.getTop() - getPaddingTop();

                if (scrollStartDistance < 0) {
                    myRet = Math.max(dy, scrollStartDistance);
                }
            }

        }

        return myRet;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        super.requestDisallowInterceptTouchEvent(b);
        getFrameLayout().requestDisallowInterceptTouchEventReal(b);
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return this.isEnabled() &&
                (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        scrollHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        scrollHelper.onStopNestedScroll(target);
        getFrameLayout().setScrollState(0, true);
    }

    @Override
    public void onNestedScroll(@NonNull View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
        MJLogger.d("IndexListView", "onNestedScroll() called with: target = [" + target + "], dxConsumed = [" + dxConsumed + "], dyConsumed = [" + dyConsumed + "], dxUnconsumed = [" + dxUnconsumed + "], dyUnconsumed = [" + dyUnconsumed + "]");
        if (target instanceof RecyclerView && target.getTop() == 0) {
            return;
        }
        if (target instanceof RecyclerView && dyUnconsumed < 0 && topChecker.isFeedsTop()) {
            return;
        }
        if (canViewScrollUp(this)) {
            int d = computeScrollDelta(dyUnconsumed);
            getFrameLayout().scrollListBy(d);
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {

        MJLogger.d("IndexListView", "onNestedPreScroll() called with: target = [" + target + "], dx = [" + dx + "], dy = [" + dy + "], consumed = [" + consumed + "]");
        MJLogger.d("IndexListView", "isFeedsTop" + topChecker.isFeedsTop());
        // While the feed is at its top, drags toward the start are left entirely to the child.
        if (dy < 0 && topChecker.isFeedsTop()) {
            return;
        }
        if (dy > 0) {
            int myDy = computeScrollDelta(dy);
            if (myDy != 0) {
                // State 1 marks a drag in progress on the frame layout.
                getFrameLayout().updateScrollState(1);
            }
            getFrameLayout().scrollListBy(myDy);
            consumed[1] = myDy;
        } else if (dy < 0) {

            int myDy = computeScrollDelta(dy);

            MJLogger.d("IndexListView", "onNestedPreScroll: target " + target.getClass().getSimpleName() + "dy :" + dy + "  mydy:  " + myDy);
            if (target instanceof RecyclerView && topChecker.isFeedsTop()) {
                return;
            }
            if (myDy != 0) {
                getFrameLayout().updateScrollState(1);
            }
            getFrameLayout().scrollListBy(myDy);
            consumed[1] = myDy;
        }
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        if (canViewScrollUp(this) && !consumed && Math.abs(velocityY) > minFlingVelocity) {
            getFrameLayout().updateScrollState(2);
            getFrameLayout().fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        if (target instanceof RecyclerView && topChecker.isFeedsTop()) {
            return false;
        }
        if (velocityY < 0 && canViewScrollUp(target) && !canScrollUp()) {
            return false;
        }
        if (velocityY > 0 && canScrollUp()) {
            getFrameLayout().updateScrollState(2);
            getFrameLayout().fling((int) velocityY);
            return true;
        }
        if (velocityY < 0 && canViewScrollUp(this)) {
            getFrameLayout().updateScrollState(2);
            getFrameLayout().fling((int) velocityY);
            return true;
        }
        return false;
    }

    /**
     * Filled lazily by getFrameLayout.
     */
    private HomePageFrameLayout frameLayout;

    @Override
    public boolean canScrollList(int direction) {
        return super.canScrollList(direction);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (h != oldH) {
            WeatherSizeHelper.setIndexListView(h);
        }
    }

    public int getLastScrollY() {
        return lastScrollY;
    }

    /**
     * False only when the last item is visible and its top is at or above 0, such as a top of -5;
     * true otherwise, including for an empty list.
     */
    public boolean canScrollUp() {
        boolean canScroll = true;
        if (getChildCount() > 0 && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            View view = getChildAt(getChildCount() - 1);
            if (view != null && view.getTop() <= 0) {
                canScroll = false;
            }
        }
        return canScroll;
    }

    /**
     * True only when item 0 is visible with its top exactly at 0; padding is not taken into
     * account.
     */
    public boolean isAtTop() {
        boolean atTop = false;
        if (getChildCount() > 0 && getFirstVisiblePosition() == 0) {
            View view = getChildAt(0);
            if (view != null && view.getTop() == 0) {
                atTop = true;
            }
        }
        return atTop;
    }

    public void setTopChecker(IFeedsTopChecker topChecker) {
        this.topChecker = topChecker;
    }
}

/*
 * Turns vertical drags that start on the first child into scrolling of a child list view, so the
 * layout rather than the list handles the gesture, and adds a top edge glow, flings and timed
 * programmatic scrolls. onInterceptTouchEvent decides when to take events from the list, using the
 * touch slop, the positions of horizontal scrollers in the forecast cards and whether the page
 * view reports its feed at the top. onTouchEvent turns finger movement into scrollListBy calls,
 * and on release it either starts a fling or reports idle. computeScroll then replays the
 * Scroller's offsets through scrollListBy until the animation ends or the list hits an edge. The
 * shared fields dragging, lastTouchY, activePointerId, flinging and autoScrolling carry the
 * gesture and animation state between these callbacks, and scroll states are reported to an
 * AbsListView.OnScrollListener with the list as the source.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherListAdapter;
import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.control.WeatherHour24ViewControl;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.CardType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Any ListView among the children is cast to IndexListView when it is first looked up, so the
 * scrolled list must be of that type or the cast throws.
 */
public class HomePageFrameLayout extends FrameLayout {
    private EdgeEffect edgeEffect;
    private ScrollerFinalListener scrollerFinalListener;
    private int maxFlingVelocity;
    /**
     * Half of the screen height left after removing the status and navigation bars; pull distances
     * are divided by it to get the edge effect's pull fraction.
     */
    private int halfScreenHeight;
    /**
     * Reset to 0 on every down, then added to the Y of the event copy that is fed to the velocity
     * tracker.
     */
    private int offsetY;
    private int lastTouchX;
    private int minFlingVelocity;
    private WeatherPageView pageView;
    private IndexListView listView;
    /**
     * The pointer whose Y drives scrolling; -1 means no pointer is tracked, and handlePointerUp
     * hands the role to another finger when this one lifts.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private CheckAbsorbListener checkAbsorbListener;
    private int lastTouchY = 0;
    /**
     * Set once vertical movement passes touchSlop, or on a down while the scroller is still
     * running; while set, interception returns true unless the feed is at the top.
     */
    private boolean dragging;
    /**
     * True from fling or setFinalY until computeScroll sees the scroller finish, at which point
     * IDLE is reported once and the flag is cleared.
     */
    private boolean flinging;
    /**
     * Scroller Y at the previous frame; both animations start at 0, so it is reset to 0 each time
     * one starts.
     */
    private int lastFlingY;
    private android.widget.Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    /**
     * Reflective handle found once and then reused; it is only needed below KitKat.
     */
    private Method trackMotionScrollMethod;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Current state of the list in one of the possible states from {@link AbsListView.OnScrollListener}.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private RecyclerView recyclerView;
    private boolean canScroll = true;
    /**
     * Marks a setFinalY animation; a down touch does not abort such an animation, but a drag past
     * the slop or reaching an edge does.
     */
    private boolean autoScrolling = false;
    /**
     * Volatile so that inTouch can read it outside the touch callbacks.
     */
    private volatile boolean touching = false;
    /**
     * Lazily built cache of the horizontal scrollers in the 15-day and 24-hour cards; being a set,
     * repeated collection adds no duplicates.
     */
    private Set<Day15Hour24HorizontalScrollView> horizontalScrollViews;
    private boolean horizontalScrolling;
    /**
     * Reused buffer for getLocationOnScreen, so no array is allocated per touch event.
     */
    private int[] location = new int[2];

    /**
     * Takes raw screen coordinates and tests them against the on-screen rectangle of each visible
     * cached scroller; for example, a scroller at (0, 800) sized 1080x300 contains raw y 900 but
     * not y 1100.
     */
    private boolean isPointInHorizontalScroll(float x, float y) {
        if (listView == null) {
            if (!findListView()) {
                return false;
            }
        }
        // The cache is refilled while it holds fewer than two views, so a card whose view appears
        // later is picked up on a later touch.
        if (horizontalScrollViews == null || horizontalScrollViews.isEmpty() || horizontalScrollViews.size() < 2) {
            if (horizontalScrollViews == null) {
                horizontalScrollViews = new HashSet<>();
            }
            // Assumes the list's adapter is a WeatherListAdapter; either card may be missing, and
            // the method gives up only when both are.
            WeatherListAdapter weatherListAdapter = (WeatherListAdapter) listView.getAdapter();
            WeatherDay15ViewControl day15ViewControl = (WeatherDay15ViewControl) weatherListAdapter.getViewControl(CardType.FORECAST_15_DAYS);
            WeatherHour24ViewControl hour24ViewControl = (WeatherHour24ViewControl) weatherListAdapter.getViewControl(CardType.FORECAST_24_HOURS);
            if (day15ViewControl == null && hour24ViewControl == null) {
                return false;
            }
            View day15View = (day15ViewControl == null) ? null : day15ViewControl.getView();
            View hour24View = (hour24ViewControl == null) ? null : hour24ViewControl.getView();

            if (day15View == null && hour24View == null) {
                return false;
            }

            // find the horizontal scroll views inside the 15-day and 24-hour card views
            collectHorizontalScrollViews(day15View);
            collectHorizontalScrollViews(hour24View);

        }
        if (horizontalScrollViews == null || horizontalScrollViews.isEmpty()) {
            return false;
        }
        for (Day15Hour24HorizontalScrollView view : horizontalScrollViews) {
            if (view == null) {
                continue;
            }
            if (view.isShown()) {
                view.getLocationOnScreen(location);
                // A view reported at (0, 0) on screen is skipped rather than tested.
                if (location[0] == 0 && location[1] == 0) {
                    continue;
                }
                int left = location[0];
                int right = left + view.getWidth();
                int top = location[1];
                int bottom = top + view.getHeight();
                // The left < right and top < bottom checks exclude views with zero width or
                // height.
                boolean isInRect = left < right && top < bottom && (x >= left && x < right && y >= top && y < bottom);
                if (isInRect) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Ends a drag, frees the velocity tracker and releases the edge effect so any glow starts to
     * recede.
     */
    private void resetTouch() {
        dragging = false;
        recycleVelocityTracker();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (null != edgeEffect) {
                edgeEffect.onRelease();
            }
        }
    }

    /**
     * Caches the first ListView child in listView; callers retry this search whenever listView is
     * still null.
     */
    private boolean findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                listView = (IndexListView) child;
                return true;
            }
        }
        return false;
    }

    /**
     * Walks up through every ancestor and keeps the nearest RecyclerView; if there is none, the
     * field stays null.
     */
    private void findRecyclerView() {
        ViewParent parent = this;
        while ((parent = parent.getParent()) != null) {
            if (parent instanceof RecyclerView) {
                recyclerView = (RecyclerView) parent;
                return;
            }
        }
    }

    /**
     * Only the direct parent is checked; a WeatherPageView higher up the tree is not found.
     */
    private boolean findPageView() {
        ViewParent parent = getParent();
        if (parent != null && (parent instanceof WeatherPageView)) {
            pageView = (WeatherPageView) parent;
            return true;
        }
        return false;
    }

    /**
     * Searches exactly two levels below the card root, that is only its grandchildren; scrollers
     * that are direct children or nested deeper are missed, and the card root must be a ViewGroup.
     */
    private void collectHorizontalScrollViews(View dayView) {
        if (dayView == null) {
            return;
        }
        ViewGroup dayViewGroup = (ViewGroup) dayView;
        int childCount = dayViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = dayViewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount1 = viewGroup.getChildCount();
                for (int j = 0; j < childCount1; j++) {
                    View childAt = viewGroup.getChildAt(j);
                    if (childAt instanceof Day15Hour24HorizontalScrollView) {
                        horizontalScrollViews.add((Day15Hour24HorizontalScrollView) childAt);
                    }
                }
            }
        }
    }

    /**
     * Upper bound for a forward scroll step: when the adapter's last item is visible, the top of
     * the last child is the distance left before it reaches the list top; otherwise there is no
     * limit. For example, if the last child's top is 120, a step of 300 is cut to 120.
     */
    private int getMaxDy() {
        if ((listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1)) {
            final View lastView = listView.getChildAt(listView.getChildCount() - 1);
            if (lastView != null) {
                return lastView.getTop();
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * 判断触摸点是否落在第一个子view内
     */
    private boolean isPointInFirstChild(int x, int y) {
        // Only Y is shifted by scrollY, turning the child's bounds into this view's visible
        // coordinates; X is compared directly.
        boolean inside = false;
        int childCount = getChildCount();
        if (childCount > 0) {
            int scrollY = getScrollY();
            final View child = getChildAt(0);
            if (y >= child.getTop() - scrollY && y < child.getBottom() - scrollY && x >= child.getLeft()
                    && x < child.getRight()) {
                inside = true;
            }
        }
        return inside;
    }

    /**
     * Must run from every constructor, since all touch handling uses scroller, touchSlop and
     * edgeEffect.
     */
    private void init(Context context) {
        scroller = new Scroller(context);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // The slop is the screen width times a fixed factor, not ViewConfiguration's touch slop,
        // while the fling limits below do come from ViewConfiguration.
        touchSlop = (int) (DeviceTool.getScreenWidth() * 0.046296295F);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        halfScreenHeight = (DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight() - DeviceTool.getNavigationBarHeight()) / 2;
        edgeEffect = new EdgeEffect(context);
        // FrameLayout skips onDraw by default; enabling drawing lets the edge effect paint.
        setWillNotDraw(false);
    }

    /**
     * A new down gesture clears old samples, so velocity is measured from this gesture only.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * 判断是否到达上下边缘
     *
     * @param currentY 滑动的Y偏移，向下为负，向上为正
     */
    private boolean isAtEdge(int currentY) {
        if (listView == null) {
            if (!findListView()) {
                return false;
            }
        }
        // A zero offset has no direction and returns false. The bottom counts as reached when the
        // adapter's last item is visible and its top is at or above 0; the top counts when the
        // first item sits exactly at the top padding.
        if (currentY > 0) {
            if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
                final View lastView = listView.getChildAt(listView.getChildCount() - 1);
                // 最后一个子view的top小于等于0时判定为滑到底部
                if (lastView != null) {
                    return lastView.getTop() <= 0;
                }
            }
        } else if (currentY < 0) {
            final int firstPos = listView.getFirstVisiblePosition();
            if (firstPos == 0 && listView.getChildCount() > 0) {
                final View firstView = listView.getChildAt(0);
                if (firstView != null && firstView.getTop() - listView.getPaddingTop() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Repeats the ancestor search on every call while none has been found, and logs each miss.
     */
    private boolean isRecyclerViewScrolling() {
        if (null == recyclerView) {
            findRecyclerView();
        }
        if (null == recyclerView) {
            MJLogger.i("HomePageFrameLayout", "HomePageFrameLayout isRecyclerViewInScrollState mRecyclerView null");
            return false;
        } else {
            return RecyclerView.SCROLL_STATE_IDLE != recyclerView.getScrollState();
        }
    }

    private void handlePointerUp(MotionEvent ev) {
        // Pulls the index of the pointer that changed out of the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Picks the other of the first two pointers, for example index 1 when index 0 lifts.
            // The tracker is cleared so that velocity from the two fingers is not mixed.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Runs during each draw pass. Each frame scrolls the list by the change in the scroller's Y;
     * for example, currY 340 after lastFlingY 300 scrolls by 40. The animation stops early once
     * the list is at the edge it is moving toward.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int currY = scroller.getCurrY();
            final int dy = currY - lastFlingY;
            scrollListBy(dy);
            lastFlingY = currY;
            int delta = dy;
            if (isAtEdge(delta)) {
                scroller.abortAnimation();
                autoScrolling = false;
            }
            // Schedules another frame so computeScroll keeps being called until the scroller
            // finishes.
            invalidate();
        } else if (flinging) {
            flinging = false;
            autoScrolling = false;
            setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE, true);
        }
    }

    /**
     * The handler and runnable report IDLE 200 ms after a cancel, unless another event reaches
     * dispatchTouchEvent first.
     */
    private Handler handler = new Handler();
    private Runnable idleRunnable = () -> {
        MJLogger.d("HomePageFrameLayout", "run: idle");
        setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE, true);
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        // A down that arrives while an ancestor RecyclerView is scrolling is refused; returning
        // false means this view gets none of that gesture, and the parent is allowed to intercept
        // again.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && isRecyclerViewScrolling()) {
            requestParentDisallowIntercept(false);
            MJLogger.i("HomePageFrameLayout", "HomePageFrameLayout dispatchTouchEvent isRecyclerViewInScroll return false");
            return false;
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        // The raw action is compared here, not the masked one, so pointer down and up events fall
        // into the last branch.
        if (MotionEvent.ACTION_MOVE == action) {
            handler.removeCallbacks(idleRunnable);
        } else if (MotionEvent.ACTION_CANCEL == action) {
            handler.removeCallbacks(idleRunnable);
            handler.postDelayed(idleRunnable, 200);
        } else {
            handler.removeCallbacks(idleRunnable);
        }
        return result;
    }

    /**
     * Positive velocity scrolls toward the end of the list, because onTouchEvent negates the
     * tracker's velocity. The range is unbounded, so only isAtEdge in computeScroll stops the
     * fling at the ends, and the listener receives the predicted final position before any frame
     * runs.
     */
    public void fling(int velocityY) {
        flinging = true;
        scroller.fling(0, 0, 0, velocityY, 0, Integer.MAX_VALUE, Integer.MIN_VALUE,
                Integer.MAX_VALUE);
        lastFlingY = 0;
        if (scrollerFinalListener != null)
            scrollerFinalListener.notifyScrollerFinal(scroller.getFinalX(), scroller.getFinalY());
        invalidate();
    }

    /**
     * True from a down until an up or cancel reaches onTouchEvent.
     */
    public boolean inTouch() {
        return touching;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(idleRunnable);
    }

    /**
     * The glow is sized to the whole layout, and further frames are requested while draw reports
     * it is still animating.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != edgeEffect && !edgeEffect.isFinished()) {
            edgeEffect.setSize(getWidth(), getHeight());
            if (edgeEffect.draw(canvas)) {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a drag has started, moves skip the slop check and only the feed-top check applies.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            if (pageView == null && !findPageView()) {
                return true;
            }
            return !pageView.isFeedsTop();
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                // This local copy hides the field of the same name.
                final int activePointerId = this.activePointerId;
                if (activePointerId == -1) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                final int x = (int) ev.getX(pointerIndex);
                final int dy = Math.abs(y - lastTouchY);
                final int dx = Math.abs(x - lastTouchX);
                // When mostly horizontal movement passes the slop, the parent may intercept again,
                // unless the touch began on a horizontal scroller; in that case the vertical check
                // below still runs.
                if (dx > touchSlop && dx > dy) {
                    if (!horizontalScrolling) {
                        requestParentDisallowIntercept(false);
                        break;
                    }
                }
                // Starts a drag when vertical movement dominates; for example, with a slop of 50,
                // dy 60 and dx 20 starts one, but dy 60 and dx 70 does not.
                if (dy > touchSlop && dy > dx) {
                    dragging = true;
                    lastTouchY = y;
                    requestParentDisallowIntercept(true);
                    obtainVelocityTracker();
                    velocityTracker.addMovement(ev);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();
                // A down outside the first child disables tracking, so this gesture is never
                // intercepted.
                if (!isPointInFirstChild(x, y)) {
                    dragging = false;
                    recycleVelocityTracker();
                } else {
                    lastTouchY = y;
                    lastTouchX = x;
                    activePointerId = ev.getPointerId(0);
                    resetVelocityTracker();
                    velocityTracker.addMovement(ev);
                    // A down during a running animation starts dragging at once, so the touch is
                    // intercepted and can catch the list.
                    dragging = !scroller.isFinished();
                    // Raw coordinates are used because the cached scroller rectangles are in
                    // screen coordinates.
                    horizontalScrolling = isPointInHorizontalScroll(ev.getRawX(), ev.getRawY());
                    requestParentDisallowIntercept(true);
                }
                break;
            }
            // Up and cancel fall through to the POINTER_UP break after clearing the gesture state.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                activePointerId = -1;
                recycleVelocityTracker();
                horizontalScrolling = false;
                requestParentDisallowIntercept(false);
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                break;
        }
        if (dragging) {
            if (pageView == null) {
                if (!findPageView()) {
                    return true;
                }
            }
            return !pageView.isFeedsTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll)
            return true;
        obtainVelocityTracker();

        // The copy, offset by offsetY, goes to the velocity tracker at the end and is recycled
        // there; ev itself is not changed.
        final MotionEvent vtev = MotionEvent.obtain(ev);
        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            offsetY = 0;
        }
        vtev.offsetLocation(0, offsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                // A down stops a fling but lets a setFinalY animation keep running.
                if (!scroller.isFinished()) {
                    if (!autoScrolling) {
                        scroller.abortAnimation();
                        flinging = false;
                        autoScrolling = false;
                    }
                }
                lastTouchY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touching = true;
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(activePointerIndex);
                // Positive when the finger moves up, which scrolls the list forward.
                int deltaY = lastTouchY - y;
                if (!dragging && Math.abs(deltaY) > touchSlop) {
                    requestParentDisallowIntercept(true);
                    dragging = true;
                    // The slop is taken off the first step so the content does not jump; for
                    // example, a deltaY of 70 with a slop of 50 scrolls by 20.
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        flinging = false;
                        autoScrolling = false;
                    }
                }
                if (dragging) {
                    lastTouchY = y;
                    updateScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    scrollListBy(deltaY);

                    // Glow appears only when the list is at its top and this step would take its
                    // scroll position below 0. The pull fraction is deltaY over halfScreenHeight,
                    // for example -100 / 1000 = -0.1, and on Lollipop and later the touch X is
                    // also passed as a fraction of the width.
                    if (edgeEffect != null && listView != null && listView.isAtTop() && (listView.getLastScrollY() + deltaY < 0)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            edgeEffect.onPull((float) deltaY / halfScreenHeight, ev.getX(activePointerIndex) / getWidth());
                        } else {
                            edgeEffect.onPull((float) deltaY / halfScreenHeight);
                        }
                        if (!edgeEffect.isFinished()) {
                            postInvalidateOnAnimation();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                touching = true;
                final int index = ev.getActionIndex();
                lastTouchY = (int) ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                // After any handover, the Y of the now-active pointer becomes the new reference,
                // so the next move does not jump.
                final int y = (int) ev.getY(ev.findPointerIndex(activePointerId));
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP: {
                touching = false;
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second, capped at the maximum fling speed. Moving
                    // the finger up gives a negative Y velocity, so it is negated to make the
                    // fling scroll forward; at or below the minimum speed, IDLE is reported
                    // instead.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int initialVelocity = (int) velocityTracker
                            .getYVelocity(activePointerId);
                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        updateScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                        fling(-initialVelocity);
                    } else {
                        updateScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    }
                    activePointerId = -1;
                    resetTouch();
                }
                // The absorb check runs only when no animation is active, so releasing into a
                // fling does not trigger it here.
                if (checkAbsorbListener != null && scroller.isFinished()) {
                    checkAbsorbListener.checkAbsorb();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (dragging && getChildCount() > 0) {
                    activePointerId = -1;
                    resetTouch();
                }
                if (checkAbsorbListener != null && scroller.isFinished()) {
                    checkAbsorbListener.checkAbsorb();
                }
                break;
        }
        // Every event, including the down, reaches the tracker, because it was obtained at the top
        // of the method.
        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        return true;
    }

    /**
     * Notifies the listener only when the state actually changes.
     */
    void updateScrollState(int state) {
        setScrollState(state, false);
    }

    void setScrollState(int state, boolean ignoreStopTouch) {
        // When ignoreStopTouch is true, the same state is reported again. Without a listener, the
        // new state is not stored either.
        if ((state != scrollState || ignoreStopTouch) && scrollListener != null) {
            scrollState = state;
            if (listView == null) {
                if (!findListView()) {
                    return;
                }
            }
            scrollListener.onScrollStateChanged(listView, state);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        MJLogger.i("HomePageFrameLayout","ignore requestDisallowInterceptTouchEvent:"+disallowIntercept);
    }

    public void requestDisallowInterceptTouchEventReal(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    /**
     * Forwards to the parent, which decides whether it may take over the gesture.
     */
    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Calls AbsListView's hidden trackMotionScroll by reflection; if the lookup or the call fails,
     * the error is logged and the step is skipped.
     */
    private void invokeTrackMotionScroll(int deltaY, int incrementalDeltaY) {
        if (listView == null) {
            if (!findListView()) {
                return;
            }
        }
        try {
            if (trackMotionScrollMethod == null) {
                trackMotionScrollMethod = AbsListView.class.getDeclaredMethod("trackMotionScroll", int.class, int.class);
                if (trackMotionScrollMethod != null) {
                    trackMotionScrollMethod.setAccessible(true);
                }
            }
            if (trackMotionScrollMethod != null) {
                trackMotionScrollMethod.invoke(listView, deltaY, incrementalDeltaY);
            }
        } catch (NoSuchMethodException e) {
            MJLogger.e("HomePageFrameLayout", e);
        } catch (IllegalAccessException e) {
            MJLogger.e("HomePageFrameLayout", e);
        } catch (InvocationTargetException e) {
            MJLogger.e("HomePageFrameLayout", e);
        }
    }

    /**
     * Positive dy scrolls forward and is clamped by getMaxDy; negative dy is not limited here.
     * Before KitKat the reflective path is used, with the sign flipped for both the total and
     * incremental delta.
     */
    public void scrollListBy(int dy) {
        if (listView == null) {
            if (!findListView()) {
                return;
            }
        }
        if (dy > 0) {
            dy = Math.min(dy, getMaxDy());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                listView.scrollListBy(dy);
            } catch (Exception e) {
                MJLogger.e("HomePageFrameLayout", e);
            }
        } else {
            invokeTrackMotionScroll(-dy, -dy);
        }
    }

    public void setCheckAbsorbListener(CheckAbsorbListener checkAbsorbListener) {
        this.checkAbsorbListener = checkAbsorbListener;
    }

    /**
     * Runs the timed scroll at normal speed.
     */
    public void setFinalY(int finalY) {
        setFinalY(finalY, 1.f);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setScrollerFinalListener(ScrollerFinalListener scrollerFinalListener) {
        this.scrollerFinalListener = scrollerFinalListener;
    }

    /**
     * Example: for finalY 500, a is -2000, so -2 * 500 / -2000 = 0.5, its square root is about
     * 0.707, giving 707 ms, or 353 ms at speed 2. A finalY of 0 gives 0 ms. The duration is
     * returned so callers can time related work.
     */
    public int setFinalY(int finalY, float speed) {
        MJLogger.i("HomePageFrameLayout", "setFinalY finalY:" + finalY + ", speed:" + speed);
        int duration;
        // 加速度a固定为±2000，按匀减速运动 s = -a*t*t/2 求出时长，再按speed缩放
        float a = getDeceleration(finalY);
        duration = (int) ((1000.0 * Math.sqrt(-2.0 * finalY / a)) / speed);
        flinging = true;
        autoScrolling = true;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // startScroll runs the distance over the computed duration with the scroller's own
        // interpolation, and computeScroll drives the frames.
        scroller.startScroll(0, 0, 0, finalY, duration);
        lastFlingY = 0;
        invalidate();
        return duration;
    }

    /**
     * The argument is a distance despite its name; the result always has the opposite sign, so -2
     * * finalY / a is never negative.
     */
    private static float getDeceleration(int velocityY) {
        return velocityY > 0 ? -2000.0f : 2000.0f;
    }

    public HomePageFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HomePageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePageFrameLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called after an up or cancel when no scroller animation is running.
     */
    public interface CheckAbsorbListener {
        void checkAbsorb();
    }

    /**
     * When false, onTouchEvent consumes events without scrolling, but interception still runs.
     */
    public void setCanScrroll(boolean s) {
        canScroll = s;

    }

    /**
     * Receives the predicted end position of each fling as soon as it starts.
     */
    public interface ScrollerFinalListener {
        void notifyScrollerFinal(int scrollX, int scrollY);
    }
}

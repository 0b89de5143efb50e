/*
 * Adds a pull-to-refresh header above one content view. The header, made by RefreshView, is child
 * 0 and laid out just above the top, and one offset value set through setOffset moves the header
 * and, unless overlap is on, the content. Downward moves past the touch slop are intercepted when
 * no controller claims them and nothing under the finger can scroll up, and they become offset at
 * half the finger's travel. Releasing at or past the drag distance calls startRefresh, which
 * animates there and then fires the listener; onComplete animates back to 0 after the minimum keep
 * time.
 */
package com.dradenix.swiperefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新布局：holds one content view; pulling down while the content is at its top shows the
 * header of a {@link ViewControl} ({@link RefreshView}), and releasing past its drag distance
 * starts a refresh that lasts until {@link #onComplete()}.
 */
public class SwipeRefreshLayout extends ViewGroup {

    /**
     * The header follows half the finger's travel: a 200 px pull gives an offset of 100.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_DURATION = 300;

    /**
     * Asked before a pull starts.
     */
    public interface SwipeRefreshController {
        /**
         * True while the controller takes the current gesture itself (a sideways swipe); no
         * pull starts then.
         */
        boolean canStartRefresh();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRefreshStatusListener {
        /**
         * @param totalOffset   the header's offset from fully shown: -totalDistance when hidden, 0
         *                      when fully pulled
         * @param totalDistance the drag distance that starts a refresh
         */
        void onRefreshStatus(int totalOffset, int totalDistance);
    }

    private final ViewControl viewControl;
    private final View headerView;
    /**
     * The smallest downward move, in pixels, before a gesture counts as a pull.
     */
    private final int touchSlop;
    private final List<SwipeRefreshController> controllers = new ArrayList<>();
    private OnRefreshListener onRefreshListener;
    private OnRefreshStatusListener onRefreshStatusListener;
    private ValueAnimator animator;
    /**
     * While true, both touch methods return false, so gestures go to the content.
     */
    private boolean refreshing;
    private boolean dragging;
    private boolean overlapRefresh;
    private int statusBarHeight;
    private long minKeepTime;
    private long refreshStartTime;
    private float downY;
    private float lastY;
    /**
     * Current header translation in pixels: 0 when hidden, the total drag distance while
     * refreshing.
     */
    private int offset;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewControl = new RefreshView(context);
        headerView = viewControl.create();
        // The header takes index 0 and its height from the view control; getContentView then picks
        // the first other child.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, viewControl.getHeaderViewHeight()));
        headerView.setVisibility(INVISIBLE);
        // Lets getChildDrawingOrder draw the header over the content.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshStatusListener(OnRefreshStatusListener listener) {
        onRefreshStatusListener = listener;
    }

    public void addSwipeRefreshController(SwipeRefreshController controller) {
        // Null and repeated controllers are ignored, so each is asked once per move.
        if (controller != null && !controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    /** the header starts below a status bar of this height */
    public void setStatusBarHeight(int height) {
        statusBarHeight = height;
        requestLayout();
    }

    /** true: the header is drawn over the content, which does not move */
    public void setOverlapRefresh(boolean overlap) {
        overlapRefresh = overlap;
        // Re-applies the current offset so the content's translation matches the new mode at once.
        setOffset(offset);
    }

    /** the shortest time, in ms, a refresh stays shown */
    public void setMinKeepTime(long time) {
        minKeepTime = time;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the header and starts a refresh as if the user had pulled.
     */
    public void doRefresh() {
        if (refreshing) {
            return;
        }
        // Puts the header in its fully pulled look, since no drag has set the percent.
        viewControl.setFollowAnimationPercent(1f);
        startRefresh();
    }

    /**
     * Ends the refresh (after the minimum keep time) and hides the header.
     */
    public void onComplete() {
        if (!refreshing) {
            // When not refreshing, a header left partly out, as after a cancelled animation,
            // slides back unless the finger is still dragging.
            if (!dragging && offset != 0) {
                animateTo(0, null);
            }
            return;
        }
        // Example: a keep time of 1000 ms with the refresh begun 300 ms ago makes completion wait
        // 700 ms; removing the callback first keeps only one pending.
        long left = minKeepTime - (System.currentTimeMillis() - refreshStartTime);
        if (left > 0) {
            removeCallbacks(completeRunnable);
            postDelayed(completeRunnable, left);
        } else {
            completeRunnable.run();
        }
    }

    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            // Completion runs once even when called both directly and by the posted delay.
            if (!refreshing) {
                return;
            }
            refreshing = false;
            viewControl.stopAction();
            animateTo(0, null);
        }
    };

    private void startRefresh() {
        refreshing = true;
        refreshStartTime = System.currentTimeMillis();
        // The action and listener start only after the header reaches the drag distance;
        // refreshing is checked again because a completion may have come during the animation.
        animateTo(viewControl.getTotalDragDistance(), new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    return;
                }
                viewControl.prepareAction();
                viewControl.startAction();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
    }

    private void animateTo(int target, final Runnable end) {
        // Only one animator runs at a time, so two never fight over the offset.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            // onAnimationEnd also follows a cancel; this flag keeps the end action from running
            // then.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        offset = value;
        headerView.setTranslationY(value);
        // The header stays visible during a refresh even at offset 0.
        headerView.setVisibility(value > 0 || refreshing ? VISIBLE : INVISIBLE);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(overlapRefresh ? 0 : value);
        }
        if (onRefreshStatusListener != null) {
            int distance = viewControl.getTotalDragDistance();
            // Example: distance 200 and offset 50 give -150; offset 250 is clamped and gives 0.
            onRefreshStatusListener.onRefreshStatus(Math.min(value, distance) - distance, distance);
        }
    }

    private View getContentView() {
        // Only the first non-header child is the content; measure and layout ignore any further
        // ones.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only a downward move beyond the slop counts, measured from the down point; a
                // claiming controller, or anything under the finger that can scroll up, leaves the
                // gesture with the content.
                if (!dragging && dy > touchSlop && !controllerTakesGesture()
                        && !canScrollUp(getContentView(), ev.getX(), ev.getY())) {
                    dragging = true;
                    // Restarts from here so that the slop distance is not added to the offset.
                    lastY = ev.getY();
                    if (animator != null) {
                        animator.cancel();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the content took no part of the gesture: the pull may start from here
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    // Example: offset 40 and a 30 px move give 40 + 15 = 55; upward moves never
                    // take it below 0.
                    int value = Math.max(0, offset + (int) ((ev.getY() - lastY) * DRAG_RATE));
                    lastY = ev.getY();
                    setOffset(value);
                    // Example: 55 over a distance of 200 gives 0.275, capped at 1.
                    viewControl.setFollowAnimationPercent(
                            Math.min(1f, value / (float) viewControl.getTotalDragDistance()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Releasing at or past the distance refreshes; short of it, the header slides
                    // back.
                    if (offset >= viewControl.getTotalDragDistance()) {
                        startRefresh();
                    } else {
                        animateTo(0, null);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean controllerTakesGesture() {
        for (SwipeRefreshController controller : controllers) {
            if (controller.canStartRefresh()) {
                return true;
            }
        }
        return false;
    }

    /** whether the view under the point, or one inside it, can still scroll up */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Moves the point into the group's coordinates by subtracting its position and
            // translation and adding its scroll; x 100 on a group at left 20, unscrolled, gives
            // 80.
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            // Last child first, since later children are drawn on top and take the touch first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScrollUp(child, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewControl.getHeaderViewHeight(), MeasureSpec.EXACTLY));
        View content = getContentView();
        if (content != null) {
            // The content fills the area inside the padding; Math.max keeps the size from going
            // negative.
            content.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header sits just above the content's top. Example: padding 0, status bar 60 and
        // header 150 give top -90 and bottom 60, so a positive offset brings it down.
        int headerTop = getPaddingTop() + statusBarHeight - headerView.getMeasuredHeight();
        headerView.layout(0, headerTop, headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        View content = getContentView();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(),
                    getPaddingTop() + content.getMeasuredHeight());
        }
    }

    /** the header is drawn last, over the content */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int headerIndex = indexOfChild(headerView);
        // Example: with the header at index 0 of two children, position 0 draws child 1 (the
        // content) and position 1 draws the header.
        if (drawingPosition == childCount - 1) {
            return headerIndex;
        }
        return drawingPosition >= headerIndex ? drawingPosition + 1 : drawingPosition;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending completion and a running animation so that neither touches the view
        // after it is detached.
        removeCallbacks(completeRunnable);
        if (animator != null) {
            animator.cancel();
        }
    }
}

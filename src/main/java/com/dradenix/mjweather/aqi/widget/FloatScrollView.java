/*
 * Splits one vertical gesture between two scroll positions: this FrameLayout's own scrollY, which
 * moves the header out of view up to getTopHeight(), and the scrollY of the LinearLayout given to
 * setViews, moved through scrollListBy within getListScrollRange(). Upward drags and flings scroll
 * this view first and then the list; downward ones bring the list back to its top before this view
 * moves. onInterceptTouchEvent claims a gesture once it passes the touch slop. onTouchEvent
 * applies drag deltas and starts a Scroller fling, which computeScroll splits the same way, and
 * onDraw paints edge glows when an end is pulled. Each change of this view's scroll is posted to
 * ScrollHandler, which reports onScrollEnd after 300 ms without a further change.
 */
package com.dradenix.mjweather.aqi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.math.MathUtils;

import com.dradenix.tool.DeviceTool;

import java.lang.ref.SoftReference;

public class FloatScrollView extends FrameLayout {
    /**
     * Message codes for ScrollHandler: START is posted on every scroll change, and STOP is its
     * delayed follow-up that may report the end.
     */
    private final static int MSG_START_SCROLL = 31;
    private final static int MSG_STOP_SCROLL = 33;
    /**
     * Sentinel value for no current active pointer.
     * Used by {@link #activePointerId}.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Drives flings; computeScroll reads its positions and turns them into per-frame deltas.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private EdgeEffect topEdgeEffect;
    private EdgeEffect bottomEdgeEffect;
    private Context context;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private LinearLayout listView;
    private View headerView;
    /**
     * Y of the active pointer at the last applied step; in onTouchEvent it only advances while
     * dragging.
     */
    private int lastTouchY;
    /**
     * Shared by onInterceptTouchEvent and onTouchEvent: once true, moves are claimed at once and
     * applied as scrolls.
     */
    private boolean dragging = false;
    /**
     * Scroller position from the previous computeScroll, so each frame applies only the change
     * since then.
     */
    private int lastFlingY;
    private int lastFlingX;
    /**
     * ID of the active pointer. This is used to retain consistency during
     * drags/flings if multiple pointers are used.
     */
    private int activePointerId = INVALID_POINTER;
    /**
     * Reset to zero on each down and added to the copy of each event that goes to the velocity
     * tracker.
     */
    private int offsetY;
    private Handler scrollHandler;
    private OnScrollChangeListener scrollChangeListener;

    public FloatScrollView(Context context) {
        this(context, null);
    }

    public FloatScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private boolean hasEdgeEffect() {
        return topEdgeEffect != null;
    }

    /**
     * Called during a touch interaction to release the previous drag state.
     * Used to make sure that a new drag is in a consistent state after the
     * {@link #onTouchEvent(MotionEvent)} method is finished with the previous interaction.
     */
    private void endTouch() {
        dragging = false;
        recycleVelocityTracker();
        if (hasEdgeEffect()) {
            topEdgeEffect.onRelease();
            bottomEdgeEffect.onRelease();
        }
    }

    /**
     * @param x The relative x coordinate to this view
     * @param y the relative y coordinate to this view
     * @return whether the point lies inside the first child
     */
    private boolean isPointInChild(int x, int y) {
        if (getChildCount() > 0) {
            int scrollY = getScrollY();
            final View child = getChildAt(0);
            return y >= child.getTop() - scrollY
                    && y < child.getBottom() - scrollY
                    && x >= child.getLeft()
                    && x < child.getRight();
        }
        return false;
    }

    /**
     * Obtains a velocity tracker, or clears the existing one.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void init() {
        scroller = new Scroller(getContext());
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Needed so onDraw runs and paints the edge effects even without a background.
        setWillNotDraw(false);
        context = getContext();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        topEdgeEffect = new EdgeEffect(getContext());
        bottomEdgeEffect = new EdgeEffect(getContext());
        scrollHandler = new ScrollHandler(this);
    }

    /**
     * Debounces scroll changes: START records the latest position and replaces any pending STOP
     * with one due 300 ms later that carries this position. The view is held through a
     * SoftReference, and once it is gone every pending message is dropped.
     */
    private static class ScrollHandler extends Handler {
        private SoftReference<FloatScrollView> viewRef;
        private int lastScrollPosition = -1;

        ScrollHandler(FloatScrollView scrollView) {
            viewRef = new SoftReference<>(scrollView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FloatScrollView scrollView = viewRef.get();
            if (scrollView == null) {
                removeMessages(MSG_STOP_SCROLL);
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case MSG_START_SCROLL:
                    lastScrollPosition = msg.arg1;
                    removeMessages(MSG_STOP_SCROLL);
                    Message scrollStopMessage = obtainMessage(MSG_STOP_SCROLL);
                    scrollStopMessage.arg1 = lastScrollPosition;
                    sendMessageDelayed(scrollStopMessage, 300);
                    break;
                case MSG_STOP_SCROLL:
                    // For example, scrolls to 100 and then 140 within 300 ms leave only a STOP
                    // carrying 140, so onScrollEnd(140) fires once.
                    if (msg.arg1 == lastScrollPosition && !hasMessages(MSG_START_SCROLL)) {
                        removeMessages(MSG_STOP_SCROLL);
                        if (scrollView.scrollChangeListener != null) {
                            scrollView.scrollChangeListener.onScrollEnd(msg.arg1);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Obtains a velocity tracker.
     */
    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Must be called before any drag or fling, because getTopHeight and the list limits read both
     * views without null checks.
     */
    public void setViews(View top, LinearLayout bottom) {
        headerView = top;
        listView = bottom;

    }

    private int getHeaderMinDisplayHeight() {
        // Example: height 2000, list top 1200, header bottom 1000 and 50 dp of 150 px give
        // listCanScrollY 50; a list measured 1500 gives listNeedShow 1500 and a minimum of 2000 -
        // 50 - 1500 = 450.
        int listCanScrollY = listView.getTop() - headerView.getBottom() - DeviceTool.dp2px(50);
        int listNeedShow = MathUtils.clamp(listView.getMeasuredHeight(), 0, getHeight() - listCanScrollY);
        return getHeight() - listCanScrollY - listNeedShow;
    }

    private int getListScrollRange() {
        // How far the list may scroll: its measured height beyond listNeedShow. With the numbers
        // above, a list of 1500 gives 0, and a list of 3000 gives listNeedShow 1950 and a range of
        // 1050.
        int listCanScrollY = listView.getTop() - headerView.getBottom() - DeviceTool.dp2px(50);
        int listNeedShow = MathUtils.clamp(listView.getMeasuredHeight(), 0, getHeight() - listCanScrollY);
        return Math.max(listView.getMeasuredHeight() - listNeedShow, 0);
    }

    private int getScrollRange() {
        // Overflow of the first child beyond the padded height; only the edge-effect checks and
        // the bottom glow position use it.
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0,
                    child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
        return scrollRange;
    }

    /**
     * Return the "top" of listView area
     *
     * @return the ScrollView needs to scroll the header area
     */
    private int getTopHeight() {
        // With a header 1000 tall, 150 px for 50 dp and a minimum display height of 450, this view
        // scrolls at most 1000 + 150 - 450 = 700.
        return headerView.getHeight() + DeviceTool.dp2px(50) - getHeaderMinDisplayHeight();
    }

    /**
     * ScrollView may have multiple pointers, this method will change the active pointer and its
     * position accordingly.
     *
     * @param ev The touch event
     */
    private void onPointerUp(MotionEvent ev) {
        // Only when the lifted pointer was the active one does tracking move, to index 1 if it was
        // 0 and otherwise to 0, with the velocity history cleared so the switch does not count as
        // a jump.
        final int actionIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (ev.getPointerId(actionIndex) == activePointerId) {
            final int newIndex = actionIndex == 0 ? 1 : 0;
            lastTouchY = (int) ev.getY(newIndex);
            activePointerId = ev.getPointerId(newIndex);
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

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the fling ends or is aborted, which ends the
        // invalidate loop below.
        if (scroller.computeScrollOffset()) {
            int currentX = scroller.getCurrX();
            int currentY = scroller.getCurrY();
            int dy = currentY - lastFlingY;
            int dx = currentX - lastFlingX;
            //Fling towards the top, scroll listView first
            if (dy < 0) {
                // Content moving toward the top: the list is returned to its top first, and this
                // view then stops at 0.
                if (isListTop()) {
                    scrollBy(dx, getScrollY() + dy < 0 ? -getScrollY() : dy);
                } else {
                    scrollListBy(dy);
                }
            } else {
                //Fling towards the bottom, scroll header first
                if (getScrollY() >= getTopHeight()) {
                    scrollListBy(dy);
                } else if (lastFlingX != currentX || lastFlingY != currentY) {
                    // A step that would pass the top height is cut to land on it; the rest of that
                    // step is dropped, and later frames go to the list.
                    if (getScrollY() + dy >= getTopHeight()) {
                        scrollBy(dx, getTopHeight() - getScrollY());
                    } else {
                        scrollBy(dx, dy);
                    }
                }
            }
            lastFlingX = currentX;
            lastFlingY = currentY;
            // Requests another frame so computeScroll keeps running until the fling is done.
            invalidate();
        }
    }

    /**
     * Begin a standard fling with an initial velocity along the Y axis.
     *
     * @param velocityY Initial velocity in pixels per second. Positive numbers scroll the
     *                  content towards the bottom, negative numbers towards the top
     */
    public void fling(int velocityY) {
        // Starting at Integer.MAX_VALUE for a negative velocity leaves room for the position to
        // fall, and starting at 0 leaves room to rise; only deltas are used. fling(-3000) gives
        // falling positions, so computeScroll sees dy < 0.
        int y = velocityY < 0 ? Integer.MAX_VALUE : 0;
        scroller.fling(0, y, 0, velocityY,
                0, Integer.MAX_VALUE,
                0, Integer.MAX_VALUE);
        lastFlingX = 0;
        lastFlingY = y;
        invalidate();
    }

    public boolean isListTop() {
        if (listView == null) {
            return false;
        }
        // Only the list's own scrollY is checked; 0 means it is not scrolled.
        return listView.getScrollY() == 0;
    }

    /**
     * Ask one of the children of this view to measure itself, taking into
     * account both the MeasureSpec requirements for this view and its padding.
     * The child's height is measured unspecified.
     *
     * @param child      The child to measure
     * @param widthSpec  The width requirements for this view
     * @param heightSpec The height requirements for this view
     */
    @Override
    protected void measureChild(View child, int widthSpec, int heightSpec) {
        int childWidthSpec;
        int childHeightSpec;
        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight(), lp.width);
        // An UNSPECIFIED height lets the child measure taller than this view, which is what gives
        // getScrollRange room; the parent's size still travels in the spec.
        childHeightSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightSpec), MeasureSpec.UNSPECIFIED);

        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
            int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int widthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() +
                        lp.leftMargin + lp.rightMargin + widthUsed, lp.width);

        // As in measureChild, but the child's horizontal margins are counted in the width spec.
        final int heightSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasEdgeEffect()) {
            final int scrollY = getScrollY();
            if (!topEdgeEffect.isFinished()) {
                int restoreCount = canvas.save();
                int width = getWidth();
                int height = getHeight();
                int xTranslation = 0;
                // The top glow is drawn at the content top; with a non-negative scrollY no shift
                // is applied.
                int yTranslation = Math.min(0, scrollY);
                canvas.translate(xTranslation, yTranslation);
                topEdgeEffect.setSize(width, height);
                // draw returns true while the effect is still animating, so another frame is
                // requested.
                if (topEdgeEffect.draw(canvas)) {
                    invalidate();
                }
                canvas.restoreToCount(restoreCount);
            }
            if (!bottomEdgeEffect.isFinished()) {
                int restoreCount = canvas.save();
                final int width = getWidth();
                final int height = getHeight();
                int xTranslation = -width;
                // The shift plus a 180-degree turn about (width, 0) mirrors the glow so it grows
                // upward from the bottom of the visible area, taken at the larger of scrollRange
                // and scrollY, plus the height.
                int yTranslation = Math.max(getScrollRange(), scrollY) + height;
                canvas.translate(xTranslation, yTranslation);
                canvas.rotate(180, width, 0);
                bottomEdgeEffect.setSize(width, height);
                if (bottomEdgeEffect.draw(canvas)) {
                    invalidate();
                }
                canvas.restoreToCount(restoreCount);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drag is under way, moves are claimed without further checks.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            /**
             * Track each down event, if the touch point in relative area child View, then intercept
             * the move event
             */
            case MotionEvent.ACTION_DOWN: {
                final int y = (int) ev.getY();
                final int x = (int) ev.getX();
                if (!isPointInChild(x, y)) {
                    dragging = false;
                    recycleVelocityTracker();
                } else {
                    lastTouchY = y;
                    activePointerId = ev.getPointerId(0);
                    initVelocityTracker();
                    velocityTracker.addMovement(ev);
                    // A down during a running fling is claimed at once, so onTouchEvent can stop
                    // the fling under the finger.
                    dragging = !scroller.isFinished();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final int y = (int) ev.getY(pointerIndex);
                int dy = y - lastTouchY;
                // Past the touch slop the gesture becomes a drag, and the parent is told not to
                // intercept, so the gesture stays with this view.
                if (Math.abs(dy) > touchSlop) {
                    dragging = true;
                    lastTouchY = y;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    obtainVelocityTracker();
                    velocityTracker.addMovement(ev);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                break;
        }
        // Returning true routes the rest of the gesture to onTouchEvent.
        return dragging;
    }

    /**
     * When the view has been scrolled, this method will be called. If scrolling stopped, try schedule a callback on
     * the scroll stopped, which is delayed 300ms. This call back will be canceled if a new scrolling
     * is occurred recently.
     *
     * @param l    The new x position of this view
     * @param t    The new y position of this view
     * @param oldl The old x position of this view
     * @param oldt The old y position of this view
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only this view's own scroll changes reach here; moving listView through scrollListBy
        // posts nothing.
        Message message = scrollHandler.obtainMessage(MSG_START_SCROLL);
        message.arg1 = t;
        scrollHandler.sendMessage(message);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        obtainVelocityTracker();
        // A copy is shifted and fed to the velocity tracker after handling, so the original event
        // is left unchanged; the copy is recycled at the end.
        MotionEvent moveEvent = MotionEvent.obtain(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            offsetY = 0;
        }
        moveEvent.offsetLocation(0, offsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A down stops any running fling, so the finger takes over where the content is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int y = (int) event.getY(activePointerIndex);
                // Positive when the finger moves up; lastTouchY is not advanced before the drag
                // starts, so the delta keeps growing from the down point.
                int deltaY = lastTouchY - y;
                /*try to start drag*/
                if (!dragging && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    // Removing the slop keeps the content from jumping by the distance used to
                    // detect the drag: with lastTouchY 500, y 470 and a slop of 24, deltaY 30
                    // becomes 6.
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }
                if (dragging) {
                    lastTouchY = y;
                    int scrollY = getScrollY();
                    int scrollRange = getScrollRange();
                    int overScrolledBy = deltaY + scrollY;
                    if (deltaY > 0) {
                        //Swipe up
                        if (getScrollY() < getTopHeight()) {
                            // The header part scrolls at most to getTopHeight; a delta that
                            // crosses it is cut, and the remainder is not passed to the list in
                            // this event.
                            scrollBy((0),
                                    (getScrollY() + deltaY) > getTopHeight() ? getTopHeight() - getScrollY() : deltaY);
                        } else {
                            // The bottom glow is pulled only when the list is already at its end
                            // and the step would pass this view's own scroll range.
                            if (listView.getScrollY() == getListScrollRange() && hasEdgeEffect()) {
                                if (overScrolledBy > scrollRange) {
                                    bottomEdgeEffect.onPull((float) deltaY / getHeight());
                                    if (!topEdgeEffect.isFinished()) {
                                        topEdgeEffect.onRelease();
                                    }
                                }
                            }
                            scrollListBy(deltaY);
                        }
                    } else {
                        //Swipe down
                        if (isListTop()) {
                            // The top glow depends on the header view's own scrollY being 0 and on
                            // this view's scroll about to go below 0.
                            if (headerView.getScrollY() == 0 && hasEdgeEffect()) {
                                if (overScrolledBy < 0) {
                                    topEdgeEffect.onPull((float) deltaY / getHeight());
                                    if (!bottomEdgeEffect.isFinished()) {
                                        bottomEdgeEffect.onRelease();
                                    }
                                }
                            }
                            // This view stops at 0: a delta that would go below it is reduced to
                            // -getScrollY().
                            scrollBy(0, getScrollY() + deltaY < 0 ? -getScrollY() : deltaY);
                        } else {
                            scrollListBy(deltaY);
                        }
                    }
                    if (hasEdgeEffect() && (!topEdgeEffect.isFinished() || !bottomEdgeEffect.isFinished())) {
                        invalidate();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at maxFlingVelocity. A finger moving
                    // up gives a negative value, which is negated into a fling that moves content
                    // toward the bottom.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);

                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        fling(-initialVelocity);
                    }

                    activePointerId = INVALID_POINTER;
                    endTouch();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = INVALID_POINTER;
                endTouch();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A newly pressed pointer becomes the one that drives the drag.
                final int index = event.getActionIndex();
                lastTouchY = (int) event.getY(index);
                activePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                // Resynced from whichever pointer is active after onPointerUp, so the next move
                // does not jump.
                lastTouchY = (int) event.getY(event.findPointerIndex(activePointerId));
                break;
        }

        // After UP or CANCEL of a drag, endTouch has already released the tracker, so the closing
        // event is not added.
        if (velocityTracker != null) {
            velocityTracker.addMovement(moveEvent);
        }
        moveEvent.recycle();
        // Every event is consumed, downs included, so the whole gesture keeps coming here.
        return true;
    }

    public void scrollListBy(int deltaY) {
        if (listView == null) {
            return;
        }
        // A list already past its range, for example after a height change, is not scrolled
        // further down by this method.
        if (listView.getScrollY() > getListScrollRange() && deltaY > 0) {
            return;
        }
        // Keeps the list within [0, getListScrollRange()]: with scrollY 100, a range of 300 and
        // deltaY 250, the list moves by 200.
        if (listView.getScrollY() + deltaY < 0) {
            deltaY = -listView.getScrollY();
        } else if (listView.getScrollY() + deltaY > getListScrollRange()) {
            deltaY = getListScrollRange() - listView.getScrollY();
        }
        listView.scrollBy(0, deltaY);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    /**
     * onScrollEnd receives the y at which this view settled, 300 ms after its last scroll change.
     */
    public interface OnScrollChangeListener {
        void onScrollEnd(int scrollY);
    }
}

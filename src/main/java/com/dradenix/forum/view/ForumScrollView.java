/*
 * Coordinates vertical scrolling between a collapsible header and the list of the page currently
 * shown in a ViewPager, inside a FrameLayout whose first child is measured with unbounded height.
 * Drags and flings follow the same rule. Moving content up first scrolls this view until the
 * header is hidden, then scrolls the list. Moving content down first scrolls the list until its
 * fragment reports it is at the top, then scrolls this view back to reveal the header.
 * onInterceptTouchEvent claims a gesture once it passes the touch slop, onTouchEvent applies the
 * deltas, and fling feeds a Scroller whose steps computeScroll splits the same way; setData and
 * setHeader must be called before any of these run.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.forum.ui.PostListFragment;
import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Method;

public class ForumScrollView extends FrameLayout {
    private Context context;
    private Scroller scroller;
    /**
     * True once the gesture has moved past the touch slop, or on a down while a fling is still
     * running; while it is set, moves are intercepted and applied as scrolls.
     */
    private boolean isDragging = false;
    private VelocityTracker velocityTracker;
    /**
     * Pointer the drag follows; -1 means none, and a move whose event does not contain this
     * pointer is ignored.
     */
    private int activePointerId = -1;
    private int maximumFlingVelocity;
    private int minimumFlingVelocity;
    /**
     * Previous Scroller position; computeScroll applies only the difference to the new position,
     * so fling resets these to the fling's start.
     */
    private int lastScrollY;
    private int lastScrollX;
    private int touchSlop;
    /**
     * Vertical offset added to the copy of each event that feeds the velocity tracker; reset to 0
     * on every down.
     */
    private int touchOffsetY;
    private View header;
    /**
     * Reused by isPointInView so no Rect is allocated per move event.
     */
    private Rect drawingRect = null;
    private AbsListView listView;
    private ViewPager viewPager;
    /**
     * Page fragment and list refreshed from fragmentMap on every onTouchEvent and read again by
     * computeScroll during a fling.
     */
    private PostListFragment currentFragment;
    private ArrayMap<Integer, PostListFragment> fragmentMap;
    /**
     * Y of the down or of the last applied move, in this view's coordinates; the next move's delta
     * is measured from it.
     */
    private int lastMotionY;

    public ForumScrollView(Context context) {
        this(context, null);
    }

    public ForumScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Ends a drag and releases the tracker, so the next gesture starts with fresh velocity
     * samples.
     */
    private void resetDragging() {
        isDragging = false;
        recycleVelocityTracker();
    }

    /**
     * Hit-tests the first child, shifting its top and bottom by the current scroll so the point is
     * tested against where the child is drawn; with no child nothing is hit.
     */
    private boolean isPointInChild(int x, int y) {
        if (getChildCount() > 0) {
            final int scrollY = getScrollY();
            final View child = getChildAt(0);

            return !(y < child.getTop() - scrollY
                    || y >= child.getBottom() - scrollY
                    || x < child.getLeft()
                    || x >= child.getRight());
        }

        return false;
    }

    /**
     * Used on down: an existing tracker is cleared rather than replaced, so samples from an
     * earlier gesture do not bias the new velocity.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }


    /**
     * Reads the touch slop and the fling velocity limits, all scaled for the screen density, and
     * keeps the context for later use.
     */
    private void init() {
        scroller = new Scroller(getContext());
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(context = getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Unlike initVelocityTracker this keeps existing samples, so a move that starts a drag adds to
     * the history begun on down.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Tests a point given in this view's coordinates against the given view on screen: the view's
     * drawing rect is moved to its screen position, and the point is moved by this view's own
     * screen origin before the contains check.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (drawingRect == null) {
            drawingRect = new Rect();
        }
        view.getDrawingRect(drawingRect);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);

        drawingRect.left = locations[0];
        drawingRect.top = locations[1];
        drawingRect.right += locations[0];
        drawingRect.bottom += locations[1];
        int[] ownLocations = new int[2];
        getLocationOnScreen(ownLocations);
        return drawingRect.contains(x + ownLocations[0], y + ownLocations[1]);
    }

    /**
     * The field is nulled after recycling so later code obtains a new tracker instead of reusing a
     * pooled one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Scrolls the list on versions without the public scrollListBy, by calling the AbsListView
     * trackMotionScroll method through reflection; any reflection failure is rethrown unchecked,
     * and without a list nothing happens.
     */
    private void invokeTrackMotionScroll(int newX, int newY) {
        if (listView == null) {
            return;
        }
        final Method scroll;
        try {
            scroll = AbsListView.class.getDeclaredMethod("trackMotionScroll",
                    int.class, int.class);
            scroll.setAccessible(true);
            scroll.invoke(listView, newX, newY);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the Scroller and applies only the change since the previous frame,
        // so the absolute start value chosen in fling does not matter.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            int disy = y - lastScrollY;
            int disx = x - lastScrollX;
            MJLogger.e("ScrollView", "*************************** " + getScrollY());
            MJLogger.e("ScrollView", "computeScroll: " + y + ":" + disy);
            // Negative steps move content down: the list scrolls back first, and once the fragment
            // reports it is at the top, this view scrolls back toward 0 to reveal the header, with
            // the step clamped so scrollY stops at 0.
            if (disy < 0) {
                MJLogger.e("ScrollView", "disy < 0");
                if (currentFragment.isTop()) {
                    if (getScrollY() + disy < 0) {
                        disy = -getScrollY();
                    }
                    MJLogger.e("ScrollView", "is top");
                    scrollBy(disx, disy);
                } else {// 列表向下滚动
                    MJLogger.e("ScrollView", "not top ");
                    scrollListBy(disy);
                }
            } else { // 列表向上滚动
                MJLogger.e("ScrollView", "disy >= 0");
                // Positive steps hide the header first, and once scrollY reaches the header height
                // the motion goes to the list. A step that crosses the boundary is split: with a
                // 300 px header, scrollY 250 and a step of 80, this view scrolls 50 and the list
                // 30.
                if (getScrollY() >= header.getHeight()) {
                    MJLogger.e("ScrollView", "listview ");
                    scrollListBy(disy);
                } else {
                    MJLogger.e("ScrollView", "scrollview ");
                    // Skips frames in which the Scroller position did not change.
                    if (lastScrollX != x || lastScrollY != y) {
                        if (getScrollY() + disy >= header.getHeight()) {
                            disy = header.getHeight() - getScrollY();
                            scrollBy(disx, disy);
                            scrollListBy(y - lastScrollY - disy);
                        } else {
                            scrollBy(disx, disy);
                        }
                    }
                }
            }
            // Stored after applying the step so the next frame measures from here; invalidate
            // requests another frame, which calls computeScroll again until the Scroller finishes.
            lastScrollY = y;
            lastScrollX = x;
            invalidate();
        }
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    @Override
    protected int computeVerticalScrollRange() {
        final int count = getChildCount();
        final int parentSpace = getHeight() - getPaddingBottom() - getPaddingTop();
        if (count == 0) {
            return parentSpace;
        }
        int scrollRange = getChildAt(0).getBottom();
        final int scrollY = getScrollY();
        final int overScroll = Math.max(0, scrollRange - parentSpace);
        if (scrollY < 0) {
            scrollRange -= scrollY;
        } else if (scrollY > overScroll) {
            scrollRange += scrollY - overScroll;
        }
        return scrollRange;
    }

    /**
     * Starts a fling that computeScroll consumes frame by frame. Y starts at Integer.MAX_VALUE for
     * negative velocity and at 0 otherwise, leaving the whole range [0, Integer.MAX_VALUE] to
     * travel in the velocity's direction, and lastScrollY is set to that start so the first step
     * is measured from it.
     */
    public void fling(int velocityY) {

        final int height = 0;
        int bottom = Integer.MAX_VALUE;
        if (velocityY < 0) {
            bottom = Integer.MAX_VALUE;
        } else {
            bottom = height;
        }
        scroller.fling(0, bottom, 0, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        lastScrollX = 0;
        lastScrollY = bottom;
        invalidate();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        int i = FrameLayout.getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
        int j = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.UNSPECIFIED);
        child.measure(i, j);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.MarginLayoutParams layoutparams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int i = FrameLayout.getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + layoutparams.leftMargin + layoutparams.rightMargin + widthUsed, layoutparams.width);
        int j = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.UNSPECIFIED);
        child.measure(i, j);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Checked before the switch, so once a drag has started every further move is claimed
        // without measuring the slop again.
        if (action == MotionEvent.ACTION_MOVE && isDragging) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId != -1) {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    final int y = (int) ev.getY(pointerIndex);
                    // Only vertical distance counts, so horizontal swipes are not intercepted
                    // here. The parent is told not to intercept, so it cannot take over the drag.
                    if (Math.abs(y - lastMotionY) > touchSlop) {
                        isDragging = true;
                        lastMotionY = y;
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }

                        ensureVelocityTracker();
                        velocityTracker.addMovement(ev);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                final int y = (int) ev.getY();
                // A down outside the content child is not intercepted and clears any drag state.
                if (!isPointInChild((int) ev.getX(), y)) {
                    isDragging = false;
                    recycleVelocityTracker();
                    break;
                }
                lastMotionY = y;
                activePointerId = ev.getPointerId(0);

                initVelocityTracker();
                velocityTracker.addMovement(ev);
                // If a fling is still running, the down is intercepted at once so onTouchEvent can
                // stop it.
                isDragging = !scroller.isFinished();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // End of the gesture: the pointer is forgotten and the tracker released.
                isDragging = false;
                activePointerId = -1;
                recycleVelocityTracker();
                break;
        }
        MJLogger.e("ScrollView", "onInterceptTouchEvent: " + isDragging);
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        currentFragment = fragmentMap.get(viewPager.getCurrentItem());
        listView = currentFragment.getList(viewPager.getCurrentItem());
        ensureVelocityTracker();
        final MotionEvent vtev = MotionEvent.obtain(ev);
        final int actionMasked = ev.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            touchOffsetY = 0;
        }
        int deltaY;
        vtev.offsetLocation(0, touchOffsetY);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                // A down stops any running fling so the finger takes over at the current position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second, capped at the maximum fling velocity. Its
                    // sign is inverted for fling: a finger moving up gives negative velocity,
                    // which becomes a positive fling that hides the header and then scrolls the
                    // list.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);

                    final int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                    if (Math.abs(initialVelocity) > minimumFlingVelocity)
                        fling(-initialVelocity);

                    activePointerId = -1;
                    resetDragging();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // If the tracked pointer is not in this event, the move is ignored.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                // Positive deltaY means the finger moved up, so content should scroll up.
                deltaY = lastMotionY - y;
                if (!isDragging && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    isDragging = true;
                    // When a drag starts, the slop is taken out of the first delta so the content
                    // does not jump: with a slop of 8 and a move of 20 px up, the first scroll is
                    // 12 px.
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }

                }
                if (isDragging) {
                    lastMotionY = y;
                    // 处理在scrollView 中滚动
                    final int currentScrollY = getScrollY();
                    // A drag on the header while it is not fully hidden and the list is at its top
                    // only moves this view, clamped to [0, header height]; for example, with a 300
                    // px header, scrollY 280 and deltaY 40, it scrolls by 20.
                    if (isPointInView(header, (int) ev.getX(pointerIndex), y) && getScrollY() <= header.getHeight() && currentFragment.isTop()) {
                        if (currentScrollY + deltaY < 0) {
                            deltaY = -getScrollY();
                        } else if (currentScrollY + deltaY > header.getHeight()) {
                            deltaY = header.getHeight() - getScrollY();
                        }
                        scrollBy(0, deltaY);
                    } else {
                        MJLogger.e("ScrollView", currentScrollY + " : " + deltaY);
                        // Otherwise upward drags collapse the header first, clamped at its height,
                        // and then scroll the list; the part of a move that crosses the boundary
                        // is not passed to the list in that step.
                        if (deltaY > 0) { //list view 滚动
                            if (getScrollY() < header.getHeight()) {
                                if (currentScrollY + deltaY > header.getHeight()) {
                                    deltaY = header.getHeight() - getScrollY();
                                }
                                scrollBy(0, deltaY);
                            } else {//处理list相对滑动
                                scrollListBy(deltaY);
                            }

                        } else {//list view 下拉
                            // Downward drags scroll the list until its fragment reports the top,
                            // then scroll this view back toward 0 to reveal the header.
                            if (currentFragment.isTop()) {
                                if (currentScrollY + deltaY < 0) {
                                    deltaY = -currentScrollY;
                                }
                                scrollBy(0, deltaY);
                            } else {// 列表向下滚动
                                scrollListBy(deltaY);
                            }
                        }
                    }
                    break;
                }
        }
        if (velocityTracker != null) {
            this.velocityTracker.addMovement(vtev);
        }
        vtev.recycle();

        return true;
    }

    /**
     * Scrolls the current list by y pixels, positive moving its content up. API 19 and later use
     * AbsListView.scrollListBy, and older versions pass the negated value to trackMotionScroll;
     * nothing happens before a touch has set the list.
     */
    public void scrollListBy(int y) {
        if (listView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            listView.scrollListBy(y);
        } else {
            invokeTrackMotionScroll(-y, -y);
        }
    }

    /**
     * onTouchEvent looks up the current fragment by the pager's current item, so each page that
     * can be shown needs an entry in the map.
     */
    public void setData(ViewPager viewPager, ArrayMap<Integer, PostListFragment> fragmentMap) {
        this.viewPager = viewPager;
        this.fragmentMap = fragmentMap;
    }

    /**
     * The header's height is the boundary between scrolling this view and scrolling the list.
     */
    public void setHeader(View header) {
        this.header = header;
    }
}

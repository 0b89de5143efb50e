/*
 * Scrolls its own content vertically between 0 and the header's height, moved by nested scrolls
 * and flings from the content child, by drags it intercepts over the header, and by the
 * OverScroller that computeScroll steps. onMeasure makes it taller than its own measured size by
 * the header's height, scrollTo clamps every offset, and onScrollChanged tells the listener when
 * the header's visibility flips. The down point and last Y saved by onInterceptTouchEvent are read
 * by onTouchEvent and inCanScrollView.
 */
package com.dradenix;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 竖直布局：第一个子 View 是头部，第二个是内容（如列表）。向上滑时先把头部滑出去，再滚动内容；
 * 向下滑时内容到顶后再拉出头部。头部区域内的竖直拖动也滚动本布局，但交给 setCanScrollViewInHeader
 * 的 View（如横向轮播图）中横向的拖动不拦截。头部完全滑出或重新露出时回调监听。
 */
public class NestedScrollLinearLayout extends LinearLayout {
    /**
     * Runs flings started in onNestedPreFling; an ACTION_DOWN stops it.
     */
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final Rect mRect = new Rect();
    private View mCanScrollView;
    private OnScrollAreaChangeListener mListener;
    private boolean mHeaderVisible = true;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /**
     * Set when a drag over the header passes the checks in onInterceptTouchEvent; cleared on the
     * next ACTION_DOWN and on UP or CANCEL.
     */
    private boolean mDragging;

    public NestedScrollLinearLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanScrollViewInHeader(View view) {
        mCanScrollView = view;
    }

    public void setOnScrollAreaChangeListener(OnScrollAreaChangeListener listener) {
        mListener = listener;
    }

    /**
     * The header's measured height is also the largest scroll offset; 0 with no children.
     */
    private int headerHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            // The header takes the height it needs, also more than the layout's (it scrolls off),
            // measured afresh (not the size kept for that measure before its content changed).
            View header = getChildAt(0);
            header.forceLayout();
            measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The content fills the whole height, so it fills the layout once the header is gone.
            View content = getChildAt(1);
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            // E.g. a 1000 px layout with a 300 px header measures 1300 px, so at offset 300 the
            // content fills the visible 1000 px.
            setMeasuredDimension(getMeasuredWidth(), headerHeight() + content.getMeasuredHeight());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy and fling steps end here too; with a 300 px header, y 450 becomes 300 and y -20
        // becomes 0.
        super.scrollTo(x, Math.max(0, Math.min(y, headerHeight())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Visible while any of the header remains: with 300 px, t 299 is visible and t 300 is not.
        // The listener hears only changes.
        boolean visible = t < headerHeight();
        if (visible != mHeaderVisible) {
            mHeaderVisible = visible;
            if (mListener != null) {
                mListener.onScrollAreaChange(visible);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            // Keeps frames coming, each calling computeScroll, until the scroller finishes.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hideHeader = dy > 0 && getScrollY() < headerHeight();
        // The header comes back only once the content cannot scroll further up.
        boolean showHeader = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideHeader || showHeader) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Reports only the clamped movement: at offset 280 of 300, dy 50 moves 20 and leaves
            // 30 for the child.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean hideHeader = velocityY > 0 && getScrollY() < headerHeight();
        boolean showHeader = velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideHeader || showHeader) {
            mScroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, 0, headerHeight());
            postInvalidateOnAnimation();
            // Taking the fling keeps the child from flinging too.
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = ev.getY();
                mDragging = false;
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Down point in content coordinates: it is on the header only if it lies above the
                // header's bottom after the current scroll.
                boolean inHeader = mDownY + getScrollY() < headerHeight();
                // Takes only mostly vertical drags past the slop; one that began in the view set
                // by setCanScrollViewInHeader stays with that view when dx exceeds half of dy: dx
                // 20, dy 30 stays there, dx 10, dy 30 is taken.
                if (inHeader && dy > mTouchSlop && dy > dx && !(dx > 0 && inCanScrollView() && dx * 2 > dy)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    private boolean inCanScrollView() {
        if (mCanScrollView == null || !mCanScrollView.isShown()) {
            return false;
        }
        mCanScrollView.getGlobalVisibleRect(mRect);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Shifts the down point by this layout's location on screen to compare it with the view's
        // global visible rect.
        return mRect.contains((int) mDownX + location[0], (int) mDownY + location[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes mLastY - y positive, scrolling the header out.
                scrollBy(0, (int) (mLastY - event.getY()));
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    public interface OnScrollAreaChangeListener {
        /**
         * @param isTopArea true 头部（部分）可见，false 头部已完全滑出
         */
        void onScrollAreaChange(boolean isTopArea);
    }
}

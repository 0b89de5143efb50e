/*
 * ViewPager whose measured height is capped at the bottom of the window's visible area minus a
 * reserved height, and which claims horizontal drags from its parent. Touch tracking sets the
 * intercepting flag, which canStartRefresh reports to the swipe-refresh container.
 */
package com.dradenix.viewpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.DeviceTool;

/**
 * Viewpager 高度限制在窗口可见区域内，可预留一定高度
 */
public class CeilViewPager extends ViewPager implements SwipeRefreshLayout.SwipeRefreshController {

    /**
     * 是否拦截横向滑动事件
     */
    boolean intercepting;

    private int downX;//按下x坐标
    private int downY;//按下y坐标

    /**
     * Subtracted from the visible bottom in onMeasure; set it before layout so the next measure
     * pass uses it.
     */
    private int reduceHeight;//预留高度
    private Rect visibleFrame;//屏幕显示区域rect

    public CeilViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFrame();
    }

    public CeilViewPager(Context context) {
        super(context);
        initFrame();
    }

    private void initFrame() {
        visibleFrame = new Rect();
    }

    @Override
    public boolean canStartRefresh() {
        return intercepting;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // The parent is blocked from intercepting from the first touch, until the move
                // test below decides the drag is vertical.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                // A move counts as horizontal when its horizontal distance from the down point
                // exceeds 0.4 times the vertical one: dx 20 and dy 40 give 20 > 16, so the pager
                // keeps the gesture.
                if (Math.abs(x - downX) > Math.abs(y - downY) * 0.4d) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    intercepting = true;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    intercepting = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                intercepting = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A negative action index makes the pager decline interception without running the
        // ViewPager logic.
        if (ev.getActionIndex() < 0) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = DeviceTool.getScreenHeight();
        View view = getRootView();
        if (null != view && null != visibleFrame) {
            view.getWindowVisibleDisplayFrame(visibleFrame);// 可见区域
            height = visibleFrame.bottom;// 可见区域底边
        }
        // Example: a visible bottom of 1920 and reduceHeight 200 give an AT_MOST spec of 1720, so
        // the pager may be shorter but never taller; screen height is used only when the root view
        // or rect is missing.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height - reduceHeight, MeasureSpec.AT_MOST));
    }

    public void setReduceHeight(int reduceHeight) {
        this.reduceHeight = reduceHeight;
    }
}

/*
 * A RelativeLayout that lets its first child be dragged sideways through ViewDragHelper. On
 * release it either springs the child back to a small left inset or reports the end of the drag to
 * a ScrollStateListener. Touch events reach the helper through onInterceptTouchEvent and
 * onTouchEvent, the callback decides which view may move and where it goes, and computeScroll
 * drives each slide frame by frame.
 */
package com.dradenix.mjlockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.dradenix.tool.DeviceTool;

/**
 * 调用系统的helper来监测拖动的状态
 * 处理了自动返回和完全右移的动画
 */
public class DragViewGroup extends RelativeLayout {
    private ViewDragHelper dragHelper;
    private View draggedView;
    private int screenWidth;
    /**
     * Inset of 15dp in pixels, the x position the child springs back to.
     */
    private int leftEdge;

    public DragViewGroup(Context context) {
        super(context);
        init();
    }

    public DragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // dragCallback is a field initializer, which runs before the constructor body, so it is
        // already set when init passes it here.
        dragHelper = ViewDragHelper.create(this, dragCallback);
        leftEdge = DeviceTool.dp2px(15.0F);
        screenWidth = DeviceTool.getScreenWidth();
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while a slide is still moving. Posting another frame keeps
        // computeScroll running until the slide ends; without it the child would move only one
        // step.
        if(dragHelper.continueSettling(true)){
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken after inflation, so the layout needs at least one child before any drag or
        // release.
        draggedView = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture, moves and the final up, coming to the
        // helper, which needs them to track the drag and call onViewReleased.
        return true;
    }

    /**
     * Must be set before a drag can end past a threshold, since the release path calls it
     * directly.
     */
    private ScrollStateListener scrollListener;

    public void setScrollListener(ScrollStateListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollStateListener {
        /**
         * @param state 滑动结束的状态 0 为左边 1 为右边
         */
        void ScrollFinish(int state);
    }


    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // Example with width 400: a quarter is 100. Spring back when left is above -100 and
            // right is below screenWidth+100. Past -100 reports 0 with no
            // slide. Every other position reports 1 and slides the child to the screen width.
            if(draggedView.getLeft()>-draggedView.getWidth()/4 &&
                    draggedView.getRight()<screenWidth+draggedView.getWidth()/4){
                // Starts the slide back to the inset; the invalidate makes computeScroll run for
                // the next frame.
                dragHelper.smoothSlideViewTo(draggedView, leftEdge, 0);
                ViewCompat.postInvalidateOnAnimation(DragViewGroup.this);
            }else{
                if (draggedView.getLeft() < -draggedView.getWidth() / 4) {
                    // Reporting 0 starts no slide, so the child stays where it was released.
                    scrollListener.ScrollFinish(0);
                } else {
                    scrollListener.ScrollFinish(1);
                    // Uses the screen width read now, not the cached field, and slides the child
                    // fully off the right edge.
                    dragHelper.smoothSlideViewTo(draggedView, DeviceTool.getScreenWidth(), 0);
                    ViewCompat.postInvalidateOnAnimation(DragViewGroup.this);
                }
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be captured, so drags on other children are ignored.
            return draggedView == child;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Left is not clamped, so the child can pass either edge. Vertical clamping is not
            // overridden, so the default keeps the child's top at 0.
            return left;
        }
    };
}

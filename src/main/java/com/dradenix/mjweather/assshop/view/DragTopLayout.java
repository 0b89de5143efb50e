/*
 * Stacks a top panel and a draggable content view, taken from the first two children at inflation;
 * with fewer children it acts as a plain FrameLayout. Touches go through ViewDragHelper, which
 * clamps the content's top between collapseOffset and the panel height, or the full height when
 * over-drag is on. Each move passes through onContentMoved into the shared contentTop, and
 * onLayout reuses that value so a relayout keeps the content where it was. When the drag is
 * released, the content settles on one edge; computeScroll drives the animation and updateState
 * reports the resulting COLLAPSED, EXPANDED or SLIDING state to the listener.
 */
package com.dradenix.mjweather.assshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 上下两层的布局：第一个子 View 是顶部面板，第二个子 View 是可上下拖动的内容。内容可收起到距顶部
 * collapseOffset 处（顶部面板被盖住），或展开到顶部面板下方。
 */
public class DragTopLayout extends FrameLayout {

    public enum PanelState {
        COLLAPSED, EXPANDED, SLIDING
    }

    public interface PanelListener {
        void onPanelStateChanged(PanelState panelState);

        void onSliding(float ratio);

        /**
         * 开启自动刷新时，内容被拖过展开位置再松手后回调
         */
        void onRefresh();
    }

    private final ViewDragHelper dragHelper;
    private View topView;
    private View dragContentView;
    private PanelListener panelListener;
    /**
     * Starts as EXPANDED, so the first layout places the content just below the top panel.
     */
    private PanelState panelState = PanelState.EXPANDED;
    private int collapseOffset;
    private int topViewHeight;
    /**
     * The content's current top in pixels. It is written by every move and read by layout, state
     * and release logic.
     */
    private int contentTop;
    /**
     * When true, the content may be pulled below the expanded position, down to the layout's
     * height. This is what makes onRefresh reachable.
     */
    private boolean overDrag = true;
    private boolean touchMode = true;
    private boolean autoRefresh;
    /**
     * Set by closeTopView before the first layout, and consumed by the next onLayout.
     */
    private boolean wantCollapse;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 is ViewDragHelper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public DragTopLayout listener(PanelListener listener) {
        panelListener = listener;
        return this;
    }

    public DragTopLayout setOverDrag(boolean overDrag) {
        this.overDrag = overDrag;
        return this;
    }

    /**
     * false 时不拦截触摸，交给内容自己滚动
     */
    public DragTopLayout setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
        return this;
    }

    public DragTopLayout setCollapseOffset(int offset) {
        collapseOffset = offset;
        requestLayout();
        return this;
    }

    public DragTopLayout setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        return this;
    }

    public PanelState getState() {
        return panelState;
    }

    public void closeTopView(boolean anim) {
        if (dragContentView == null || getHeight() == 0) {
            // 还未布局，布局时收起
            wantCollapse = true;
            return;
        }
        // Collapsing moves the content top up to collapseOffset, covering the top panel.
        moveTo(collapseOffset, anim);
    }

    private void moveTo(int top, boolean anim) {
        // smoothSlideViewTo returns false when the view is already at the target. That case, and
        // the non-animated case, take the direct jump below, so listeners still get the slide
        // ratio and state.
        if (anim && dragHelper.smoothSlideViewTo(dragContentView, getPaddingLeft(), top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Shifts by the difference, because offsetTopAndBottom is relative to the current
            // position.
            dragContentView.offsetTopAndBottom(top - dragContentView.getTop());
            onContentMoved(top);
            updateState();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first two children take part; any further children are laid out by FrameLayout
        // but ignored for dragging.
        if (getChildCount() >= 2) {
            topView = getChildAt(0);
            dragContentView = getChildAt(1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dragContentView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        topViewHeight = topView.getMeasuredHeight();
        // A pending collapse wins over the stored state. Otherwise only EXPANDED re-reads the
        // panel height, so a panel that changes size stays attached, while COLLAPSED and SLIDING
        // keep contentTop.
        if (wantCollapse) {
            wantCollapse = false;
            contentTop = collapseOffset;
            panelState = PanelState.COLLAPSED;
        } else if (panelState == PanelState.EXPANDED) {
            contentTop = topViewHeight;
        }
        int l = getPaddingLeft();
        topView.layout(l, getPaddingTop(), l + topView.getMeasuredWidth(), getPaddingTop() + topViewHeight);
        dragContentView.layout(l, contentTop, l + dragContentView.getMeasuredWidth(), contentTop + dragContentView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dragContentView != null) {
            // 内容高度为父布局高度减去收起时的偏移，收起后正好铺满
            int h = Math.max(0, getMeasuredHeight() - collapseOffset);
            dragContentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchMode || dragContentView == null) {
            return false;
        }
        // ViewDragHelper decides from the gesture whether to steal it from the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchMode || dragContentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here after interception.
        return true;
    }

    @Override
    public void computeScroll() {
        // While settling, this keeps scheduling frames. Once done it recomputes the state; the
        // listener only hears about actual changes, so the repeated calls on later draws are
        // harmless.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            updateState();
        }
    }

    private void onContentMoved(int top) {
        contentTop = top;
        // The ratio runs from 0 at collapseOffset to 1 at topViewHeight. For example, offset 100,
        // panel 500 and top 300 give 0.5, and over-drag gives values above 1. The guard avoids
        // dividing by zero or a negative span.
        if (panelListener != null && topViewHeight > collapseOffset) {
            panelListener.onSliding((float) (top - collapseOffset) / (topViewHeight - collapseOffset));
        }
    }

    private void updateState() {
        PanelState state;
        // COLLAPSED is tested first, so if the panel is not taller than collapseOffset, the layout
        // always reports COLLAPSED.
        if (contentTop <= collapseOffset) {
            state = PanelState.COLLAPSED;
        } else if (contentTop >= topViewHeight) {
            state = PanelState.EXPANDED;
        } else {
            state = PanelState.SLIDING;
        }
        if (state != panelState) {
            panelState = state;
            if (panelListener != null) {
                panelListener.onPanelStateChanged(state);
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the content child can be dragged; touches on the top panel never start a drag.
            return child == dragContentView;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // For example, with offset 100, panel 500 and a 1200px layout, a requested top of 50
            // becomes 100. A top of 800 becomes 500, or stays 800 with over-drag.
            int max = overDrag ? getHeight() : topViewHeight;
            return Math.max(collapseOffset, Math.min(top, max));
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A non-zero vertical range lets ViewDragHelper intercept vertical drags over the
            // content.
            return getHeight();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            onContentMoved(top);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Fires only when released past the expanded position, which requires over-drag, and
            // before the content snaps back.
            if (autoRefresh && contentTop > topViewHeight && panelListener != null) {
                panelListener.onRefresh();
            }
            int middle = (collapseOffset + topViewHeight) / 2;
            // A downward fling (yvel > 0) always expands and an upward one always collapses. With
            // no velocity, the midpoint decides: offset 100 and panel 500 give a middle of 300, so
            // a release at 320 expands.
            boolean expand = yvel > 0 || (yvel == 0 && contentTop > middle);
            dragHelper.settleCapturedViewAt(getPaddingLeft(), expand ? topViewHeight : collapseOffset);
            // Starts the frame loop that computeScroll continues until settling ends.
            ViewCompat.postInvalidateOnAnimation(DragTopLayout.this);
        }
    }
}

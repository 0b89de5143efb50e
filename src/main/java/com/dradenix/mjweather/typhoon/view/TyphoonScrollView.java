/*
 * Nested scroll container that collapses and reveals a header above a scrolling child. scrollTo
 * clamps its scroll range to 0 through topViewHeight, the header height. That height comes from
 * setTopViewHeight, from scrollToPosition or, lazily, from the first child of its first
 * LinearLayout child. onNestedPreScroll takes vertical drags from the child until the header is
 * fully hidden or fully shown. onNestedPreFling hands flings to its own OverScroller, which
 * computeScroll advances frame by frame.
 */
package com.dradenix.mjweather.typhoon.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.dradenix.tool.log.MJLogger;

public class TyphoonScrollView extends NestedScrollView {
    private OverScroller scroller;

    /**
     * Zero means not yet known; until it is set the scroll range is empty.
     */
    private int topViewHeight = 0;

    public TyphoonScrollView(Context context) {
        this(context, null);
    }

    public TyphoonScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TyphoonScrollView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        this.setOverScrollMode(OVER_SCROLL_NEVER);//去掉边界反弹阴影
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void computeScroll() {
        // Each frame takes the scroller's current y and invalidates again until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void fling(int velocityY) {
        // The fling bounds are 0 to topViewHeight, so a fling can at most fully hide or fully show
        // the header.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewHeight);
        invalidate();
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        MJLogger.d("TyphoonScrollView", "onNestedFling: ");
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        MJLogger.e("TyphoonScrollView", "onNestedPreFling");
        // If the header is already hidden, the child keeps the fling; otherwise this view flings
        // and reports it consumed.
        if (getScrollY() >= topViewHeight) {
            return false;
        }

        fling((int) velocityY);
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        MJLogger.d("TyphoonScrollView", "onNestedPreScroll");

        if (topViewHeight == 0) {
            // Assumes the content is a LinearLayout whose first child is the header; it is
            // measured once, when the first nested pre-scroll arrives.
            topViewHeight = ((LinearLayout) this.getChildAt(0)).getChildAt(0).getHeight();
        }
        // Upward content movement (dy > 0) is taken while part of the header is still visible.
        // Downward movement is taken only once the child can't scroll further up, so the child's
        // content returns to its top before the header reappears.
        boolean hiddenTop = dy > 0 && getScrollY() < topViewHeight;

        boolean showTop = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);

        if (hiddenTop || showTop) {
            scrollBy(0, dy);
            // The full dy is reported as consumed even when scrollTo clamps: with topViewHeight
            // 300, scrollY 280 and dy 50, the view stops at 300 yet consumed is 50.
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        MJLogger.e("TyphoonScrollView", "onNestedScroll");
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > topViewHeight) {
            y = topViewHeight;
        }
        // The parent is called only when the clamped position differs from the current one.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    public void scrollToPosition(int tx, int ty) {
        if (ty != 0) {
            // The target becomes the new range limit first, so the animated scrollY, which goes
            // through the clamping scrollTo, can reach it; both axes animate together over 400 ms.
            topViewHeight= ty;
            ObjectAnimator animX = ObjectAnimator.ofInt(this, "scrollX", tx);
            ObjectAnimator animY = ObjectAnimator.ofInt(this, "scrollY", ty);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(400);
            set.playTogether(animX, animY);
            set.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            set.start();
        }

    }

    public void setTopViewHeight(int topViewHeight) {
        // A zero height is ignored and the previous value is kept.
        if (topViewHeight != 0) {
            this.topViewHeight = topViewHeight;
        }
    }
}

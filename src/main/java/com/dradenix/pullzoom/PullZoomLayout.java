/*
 * A FrameLayout that stretches a header view and pushes a floating integral view down as the user
 * drags downward, then animates both back. onInterceptTouchEvent claims a mostly vertical downward
 * drag once the header height is recorded and the ready-pull callback agrees. onTouchEvent then
 * turns finger travel into header height and top margin through applyPullOffset. On release,
 * resetHeader animates back over 500 ms and swallows all touches meanwhile. setHeaderView and
 * setIntegralView must run first; their posted runnables record the baselines that every offset
 * and rebound frame adds to.
 */
package com.dradenix.pullzoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PullZoomLayout extends FrameLayout {
    private View headerView;
    private View integralView;
    private float downX;
    private float downY;
    private DecelerateInterpolator decelerateInterpolator;
    /**
     * Baseline header height read after layout; it stays 0 until then.
     */
    private int headerHeight = 0;
    /**
     * Baseline top margin of the integral view, added back to every pull offset and rebound frame.
     */
    private int integralTopMargin;
    /**
     * Finger offset at the last move; at release it decides whether 600 px was passed.
     */
    private int pullOffset;

    private OnReadyPullListener readyPullListener;
    private OnPullListener pullListener;
    private boolean isPulling; // 手指在下拉
    private boolean isResetting; // 在回弹动画
    private boolean isHeaderReady; // 头部布局ok

    public PullZoomLayout(@NonNull Context context) {
        this(context, null);
    }

    public PullZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Factor 2.0 makes the rebound slow more sharply near its end; every rebound reuses this
        // instance.
        decelerateInterpolator = new DecelerateInterpolator(2.0f);
    }

    private void applyPullOffset(int offset) {
        if (headerView == null || integralView == null) {
            return;
        }
        // 背景图下拉每时每刻的偏移量
        int bgOffset = (int) Math.pow(offset, 0.9);

        FrameLayout.LayoutParams bgParams = (LayoutParams) headerView.getLayoutParams();
        bgParams.height = headerHeight + bgOffset;
        headerView.setLayoutParams(bgParams);
        FrameLayout.LayoutParams integralParams = (LayoutParams) integralView.getLayoutParams();
        // The margin grows by the same amount as the header, so the integral view keeps its place
        // below it. The params object is edited in place, so requestLayout is enough to apply it.
        integralParams.topMargin = bgOffset + integralTopMargin;
        integralView.requestLayout();
    }

    public boolean isHeaderReady() {
        return headerView != null && isHeaderReady;
    }

    /**
     * Returns false while no listener is set, so pulling stays disabled by default.
     */
    public boolean isReadyPull() {
        return readyPullListener != null && readyPullListener.isReadyPull();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During the rebound every gesture is intercepted and then swallowed by onTouchEvent, so
        // children get no touches until it ends.
        if (isResetting) {
            return true;
        }
        // The down point is recorded even when pulling is not yet allowed, so the move check
        // always measures from the start of the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            isPulling = false;
        }
        if (isHeaderReady() && isReadyPull()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - downY;
                    float dx = ev.getX() - downX;
                    // Claims only a downward drag more than twice as tall as it is wide: dy 50 and
                    // dx 20 give 2.5, so the layout intercepts. With dx 0 the float division
                    // yields Infinity, which also passes.
                    if (dy > 0 && (dy / Math.abs(dx)) > 2) {
                        pullOffset = 0;
                        isPulling = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    isPulling = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isResetting) {
            return true;
        }
        if (isHeaderReady() && isReadyPull()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (isPulling) {
                        // Measured from the original down point, so any travel before interception
                        // is included.
                        int offset = (int) (event.getY() - downY);
                        applyPullOffset(offset);
                        if (null != pullListener) {
                            pullOffset = offset;
                            // Above 600 px the listener hears that release will refresh, and from
                            // 1 to 600 px that a pull is under way. At 0 or less nothing is
                            // called.
                            if (offset > 600) {
                                pullListener.onReleaseToRefresh();
                            } else if (offset > 0) {
                                pullListener.onPullToRefresh();
                            }
                        }
                    }
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // An up or cancel with no pull in progress falls through to default and on to
                    // the superclass.
                    if (isPulling) {
                        // Rebounds first, then fires onRefresh only when the last recorded offset
                        // exceeded 600 px.
                        resetHeader(pullOffset > 600);
                        if (null != pullListener && pullOffset > 600) {
                            pullListener.onRefresh();
                        }
                        return true;
                    }
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void resetHeader(final boolean isRefresh) {
        if (headerView == null || integralView == null) {
            return;
        }
        isResetting = true;
        // Starts from the header's current on-screen height, so the rebound begins wherever the
        // pull left it.
        final int initHeaderHeight = headerView.getHeight();
        final int finalHeaderHeight = headerHeight;

        // 回弹动画
        ValueAnimator animator = ValueAnimator.ofInt(initHeaderHeight, finalHeaderHeight);
        animator.setDuration(500);
        animator.setInterpolator(decelerateInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                FrameLayout.LayoutParams bgParams = (LayoutParams) headerView.getLayoutParams();
                bgParams.height = value;
                headerView.setLayoutParams(bgParams);
                FrameLayout.LayoutParams integralParams = (LayoutParams) integralView.getLayoutParams();
                // Keeps the margin at the baseline plus the remaining stretch: with a baseline
                // height of 200, a baseline margin of 10 and a frame at 316, the margin is 126,
                // reaching 10 at the end.
                integralParams.topMargin = value - finalHeaderHeight + integralTopMargin;
                integralView.setLayoutParams(integralParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Touch handling resumes only once the rebound finishes.
                isResetting = false;
            }
        });
        animator.start();
    }

    public void stopRefreshing() {
    }

    /**
     * 设置头 View
     */
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            this.headerView = headerView;
            // Posted so the height is read after layout; until the runnable runs, isHeaderReady
            // stays false. A null view is ignored and the previous one is kept.
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    headerHeight = PullZoomLayout.this.headerView.getHeight();
                    isHeaderReady = true;
                }
            });
        }
    }

    /**
     * 设置悬浮 View
     */
    public void setIntegralView(View integralView) {
        if (integralView != null) {
            this.integralView = integralView;
            integralView.post(new Runnable() {
                @Override
                public void run() {
                    // The cast requires FrameLayout.LayoutParams; the margin read here becomes the
                    // baseline for every later offset.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) PullZoomLayout.this.integralView.getLayoutParams();
                    integralTopMargin = layoutParams.topMargin;
                }
            });
        }
    }

    /**
     * 刷新事件监听
     */
    public void setOnPullListener(OnPullListener pullListener) {

    }

    /**
     * 是否准备好拉动了
     */
    public void setReadyPullListener(OnReadyPullListener readyPullListener) {
        this.readyPullListener = readyPullListener;
    }

}

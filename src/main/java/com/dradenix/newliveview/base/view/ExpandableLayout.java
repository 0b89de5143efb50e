/*
 * A container that expands to show its hidden part and collapses to show only its visible part,
 * animating its own layout height between two values. reMeasure arms a one-shot capture in
 * onMeasure that records the heights of the children with ids view_show and view_hidden: the
 * collapsed height is the visible child's height, and the expanded height adds the hidden child's
 * height. setExpandHeight can set both heights directly instead. toggle picks a direction from the
 * current measured height. The animating flag keeps a second toggle from starting while one runs,
 * and the status listener hears CLOSE or EXPAND when an animation ends.
 */
package com.dradenix.newliveview.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.newliveview.R;

public class ExpandableLayout extends LinearLayout {

    public static final int CLOSE = 0;
    public static final int EXPAND = 1;
    /**
     * Looked up in onFinishInflate; stays null unless the layout was inflated with a child of this
     * id, and toggle does nothing while it is null.
     */
    private LinearLayout hiddenView;
    private LinearLayout showView;
    /**
     * Height in pixels when collapsed; expandHeight is the height when expanded. Both are set by
     * onMeasure after reMeasure, or by setExpandHeight.
     */
    private int minHeight;
    private int expandHeight;
    /**
     * True from animation start to animation end, so toggle ignores calls made while the height is
     * moving.
     */
    private boolean animating;
    private OnStatusChangedListener statusListener;
    /**
     * Set only by reMeasure; while true, every onMeasure pass recaptures the heights until the
     * hidden child reports a height above zero.
     */
    private boolean measurePending = false;


    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Animates the height from expandHeight down to minHeight over 250 ms, speeding up as it goes,
     * and reports CLOSE when done.
     */
    private void animateCollapse() {
        final ValueAnimator animator = ValueAnimator.ofInt(expandHeight, minHeight);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Each frame writes the animated value into this view's own layout params and
                // requests layout. This needs the view to already have layout params, which
                // normally means it is attached to a parent.
                ViewGroup.LayoutParams layoutParams = ExpandableLayout.this.getLayoutParams();
                layoutParams.height = value;
                ExpandableLayout.this.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Detaches both listeners when the run ends, so the finished animator keeps no
                // references to this view.
                animator.removeAllUpdateListeners();
                animator.removeListener(this);
                if (null != statusListener) {
                    statusListener.onStatusChanged(CLOSE);
                }
            }
        });
        animator.start();
    }

    /**
     * Mirror of animateCollapse that runs from minHeight up to expandHeight and reports EXPAND.
     */
    private void animateExpand() {
        final ValueAnimator animator = ValueAnimator.ofInt(minHeight, expandHeight);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = ExpandableLayout.this.getLayoutParams();
                layoutParams.height = value;
                ExpandableLayout.this.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                animator.removeAllUpdateListeners();
                animator.removeListener(this);
                if (null != statusListener) {
                    statusListener.onStatusChanged(EXPAND);
                }
            }
        });
        animator.start();
    }

    /**
     * Measures a view against its own layout params, for example one that has not been laid out
     * yet. A WRAP_CONTENT dimension is measured UNSPECIFIED with size 0, so the view may take as
     * much room as it wants. Any other value is passed through as an EXACTLY size. Missing params
     * count as WRAP_CONTENT in both directions.
     */
    public static void measure(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthMode = View.MeasureSpec.EXACTLY;
        int width = params.width;
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = 0;
            widthMode = View.MeasureSpec.UNSPECIFIED;
        }

        int heightMode = View.MeasureSpec.EXACTLY;
        int height = params.height;
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = 0;
            heightMode = View.MeasureSpec.UNSPECIFIED;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    /**
     * Jumps straight to the collapsed height without animating or notifying the status listener.
     */
    public void closeWithNoAnimation() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = minHeight;
        setLayoutParams(layoutParams);
    }

    public int getMinHeight() {
        return minHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hiddenView = (LinearLayout) findViewById(R.id.view_hidden);
        showView = (LinearLayout) findViewById(R.id.view_show);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Heights are only captured after reMeasure. A hidden child that still measures 0 (for
        // example before its content is set) leaves the flag on, so the next pass tries again.
        // Example: visible child 120 px and hidden child 200 px give minHeight 120 and
        // expandHeight 320, and the layout is then forced down to 120 px.
        if (measurePending) {
            minHeight = showView.getMeasuredHeight();
            int hiddenViewHeight = hiddenView.getMeasuredHeight();
            expandHeight = minHeight + hiddenViewHeight;

            if (hiddenViewHeight > 0) {
                measurePending = false;
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = minHeight;
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Waits for the next global layout before arming the capture, so both children have been laid
     * out once. The listener removes itself on its first call, making this a one-shot.
     */
    public void reMeasure() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                measurePending = true;
                requestLayout();
            }
        });
    }

    /**
     * Sets the heights by hand. Note that the first argument is the expanded height and the second
     * is the collapsed height.
     */
    public void setExpandHeight(int fullHeight, int minHeight) {
        this.expandHeight = fullHeight;
        this.minHeight = minHeight;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.statusListener = listener;
    }

    /**
     * Chooses a direction from the current measured height. Example: with heights of 120 and 320,
     * a view measuring 120 expands, and one measuring 320 collapses. Any height below expandHeight
     * counts as not expanded.
     */
    public void toggle() {
        if (animating) return;
        if (hiddenView == null) return;

        if (getMeasuredHeight() < expandHeight) {
            animateExpand();

        } else {
            animateCollapse();
        }
    }

    /**
     * Receives CLOSE or EXPAND once a toggle animation has finished.
     */
    public interface OnStatusChangedListener {
       void onStatusChanged(int status);
    }
}

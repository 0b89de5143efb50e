/*
 * A LinearLayout that can collapse to hide its view_hidden child and expand to show it again, by
 * animating its own layout height. onMeasure works out two heights once: expandedHeight, the full
 * measured height, and minHeight, which is that height minus the hidden child's. close, expand and
 * toggle animate between these two values by writing layoutParams.height on every frame. The
 * animating flag blocks new requests while an animation runs. The listener hears CLOSE or EXPAND
 * only when an animation ends, and reMeasure clears both heights so the next measure pass finds
 * them again.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.mjweather.typhoon.R;

/**
 * 可展开、收起的 LinearLayout
 */
public class ExpandableLayout extends LinearLayout {
    /**
     * Status codes passed to OnStatusChangedListener once an animation finishes.
     */
    public static final int CLOSE = 0;
    public static final int EXPAND = 1;
    private LinearLayout hiddenView;
    /**
     * Full height with the hidden child shown. It is 0 until measured, and both animations use it
     * as one end.
     */
    private int expandedHeight;
    /**
     * True from an animation's start until its end; close, expand and toggle return at once while
     * it is set.
     */
    private boolean animating;
    /**
     * Cleared once onMeasure has taken its heights, so later passes keep them; reMeasure sets it
     * again.
     */
    private boolean needsMeasure = true;
    /**
     * Read from the isExpand attribute, default false; it picks which height the first measure
     * pass applies.
     */
    private boolean initiallyExpanded;
    /**
     * Collapsed height, which is expandedHeight minus the hidden child's height. Example: 300 px
     * full and a 120 px hidden child give 180.
     */
    private int minHeight;
    private OnStatusChangedListener statusListener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }


    public ExpandableLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        initiallyExpanded = typedArray.getBoolean(R.styleable.ExpandableLayout_isExpand,
                false); typedArray.recycle();
    }

    public void close() {
        if (animating) return;
        // Always runs from expandedHeight down to minHeight over 250 ms, whatever the current
        // height is.
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(expandedHeight, minHeight);
        heightAnimator.setDuration(250);
        heightAnimator.setInterpolator(new AccelerateInterpolator());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                // Each frame writes the height into the existing layout params and requests a
                // layout, so the view must already have layout params from a parent.
                getLayoutParams().height = val;
                requestLayout();
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Both listeners are removed once the animation ends, so the finished animator
                // keeps no references to them.
                heightAnimator.removeAllUpdateListeners();
                heightAnimator.removeListener(this);
                if (statusListener != null) statusListener.onStatusChanged(CLOSE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        heightAnimator.start();
    }

    /**
     * Jumps to minHeight at once; no animation runs and the status listener is not told.
     */
    public void closeWithNoAnimation() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = minHeight;
        setLayoutParams(layoutParams);
    }

    public void expand() {
        if (animating) return;
        // Without the hidden child there is nothing to reveal, so expanding does nothing; close
        // has no such check.
        if (hiddenView == null) return;
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(minHeight, expandedHeight);
        heightAnimator.setDuration(250);
        heightAnimator.setInterpolator(new AccelerateInterpolator());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                getLayoutParams().height = val;
                requestLayout();
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                heightAnimator.removeAllUpdateListeners();
                heightAnimator.removeListener(this);
                if (statusListener != null) statusListener.onStatusChanged(EXPAND);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        heightAnimator.start();
    }

    public int getMinHeight() {
        return minHeight;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation. view_hidden must be a LinearLayout among the inflated children or
        // the cast fails; if it is absent, hiddenView stays null.
        hiddenView = (LinearLayout) findViewById(R.id.view_hidden);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Heights are read only after super.onMeasure has measured the children.
        if (needsMeasure && hiddenView != null) {
            if (expandedHeight == 0 || minHeight == 0) {
                /*第一次仅计算 expandedHeight(外层 LinearLayout) 和 collapsedHeight(内层 hiddenView)*/ expandedHeight = getMeasuredHeight();
                int collapsedHeight = hiddenView.getMeasuredHeight();
                // Both heights must be positive. If the hidden child measured 0, minHeight stays 0
                // and the fallback below runs.
                if (expandedHeight > 0 && collapsedHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    minHeight = expandedHeight - collapsedHeight;
                    // Changing the height triggers another pass, where needsMeasure is already
                    // false, so the heights are kept.
                    layoutParams.height = initiallyExpanded ? expandedHeight : minHeight; requestLayout();
                    needsMeasure = false;
                }
            }
        }
        // 第一次没完全计算完，按子 View 高度之和计算
        if (needsMeasure && (expandedHeight == 0 || minHeight == 0)) {
            // Fallback: sums the children's measured heights for the full height and the hidden
            // view's own children for the hidden part, leaving out margins and padding. Example:
            // children of 60 and 200, with hidden children of 80 and 120, give 260 and 200, so
            // minHeight is 60.
            int childCount = getChildCount();
            int height = 0;
            for (int i = 0; i < childCount; i++) {
                height += getChildAt(i).getMeasuredHeight();
            }
            expandedHeight = height;
            childCount = hiddenView == null ? 0 : hiddenView.getChildCount();
            int hiddenHeight = 0;
            for (int i = 0; i < childCount; i++) {
                hiddenHeight += hiddenView.getChildAt(i).getMeasuredHeight();
            }
            if (expandedHeight > 0 && hiddenHeight > 0) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                minHeight = expandedHeight - hiddenHeight;
                layoutParams.height = initiallyExpanded ? expandedHeight : minHeight;
                requestLayout();
            }
            // Set even when a height came out 0, so the fallback runs once and the layout keeps
            // its natural height until reMeasure.
            needsMeasure = false;
        }
    }

    /**
     * 子 View 高度变更后重新测量
     */
    public void reMeasure() {
        needsMeasure = true;
        expandedHeight = 0;
        minHeight = 0;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // WRAP_CONTENT lets the next measure pass report the full natural height again; with no
        // params yet, it only requests a layout.
        if (layoutParams != null) layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * 设置状态类型监听
     */
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        statusListener = listener;
    }

    /**
     * 切换显示和隐藏面板
     */
    public void toggle() {
        if (animating) return;
        if (hiddenView == null) return;
        // Any measured height below expandedHeight counts as collapsed, so a partly open layout
        // expands; at or above it, the layout closes.
        if (getMeasuredHeight() < expandedHeight) expand();
        else close();
    }

    /**
     * 面板伸开或者闭合时的状态监听
     */
    public interface OnStatusChangedListener {
        /**
         * 状态发生改变时的状态
         *
         * @param status CLOSE 表示面板已关闭，Expand 表示面板已伸开
         * (0关闭 1伸开)
         */
        void onStatusChanged(int status);
    }
}

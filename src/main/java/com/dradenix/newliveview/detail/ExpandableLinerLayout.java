/*
 * Collapses a LinearLayout to a fixed number of rows and animates between that collapsed height
 * and the full content height. onMeasure takes the row height from the first child with a nonzero
 * measured height. When the measured height exceeds the saved expandedHeight, it records the new
 * full height and pins the layout height to minHeight. expand and close then animate the layout
 * params height between the two values, and isExpanded compares the last measured height with
 * expandedHeight. setShowMinLines recomputes minHeight from the stored row height.
 */
package com.dradenix.newliveview.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * 可折叠展开的view<br>
 * 根据传生的minLines 参数进行折叠显示,新加item进入的时候会自动把显示区域保持在minLines的高度。<br>
 * 大于minLines的部分直接隐藏不计算高度 <br>
 */

public class ExpandableLinerLayout extends LinearLayout {

    private boolean logEnabled;
    private int childHeight;

    public ExpandableLinerLayout(Context context) {
        super(context);
    }

    public ExpandableLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String tag = "ExpandableLinerLayout";

    private int expandedHeight;
    private int minHeight;
    /**
     * Last measured height, refreshed on every onMeasure; close animates from it and isExpanded
     * compares against it.
     */
    private int currentHeight = 0;
    private int showMinLines = 1;    //折叠状态显示的行数
    private int duration = 500;      //展开折叠的动画时间

    public void close() {
        // Each frame writes the animated value into the layout params, so the view must already
        // have params from a parent; requestLayout makes each new height take effect.
        ValueAnimator animator = ValueAnimator.ofInt(currentHeight, minHeight);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                getLayoutParams().height = height;
                requestLayout();
                invalidate();
            }
        });
        animator.start();
    }


    public void expand() {

        // Starts from minHeight rather than from the current height, and ends at the full height
        // saved by onMeasure.
        ValueAnimator animator = ValueAnimator.ofInt(minHeight, expandedHeight);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                getLayoutParams().height = height;
                requestLayout();
                invalidate();
            }
        });
        animator.start();
    }


    public boolean isExpanded() {
        return expandedHeight <= currentHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        currentHeight = getMeasuredHeight();

        // 取第一个高度不为0的子Item作为行高
        for (int i = 0; i < getChildCount(); i++) {

            View childView = getChildAt(i);
            childHeight = childView.getMeasuredHeight();
            if (childHeight != 0) {
                break;
            }
        }

        // With no child of nonzero height the row height is unknown, so the layout is not
        // collapsed on this pass.
        if (childHeight == 0) {
            return;
        }

        // 若指定高度小于实际measure的实际高度,则说明是新增item了
        if (expandedHeight < currentHeight) {
            // 指定定高度
            minHeight = childHeight * showMinLines + getPaddingBottom() + getPaddingTop();
            expandedHeight = currentHeight;

            // Example: a 40 px row, two lines and padding of 8 and 8 give minHeight 96. The height
            // is only written into the params here, so it applies from the next measure pass,
            // while this pass keeps the full measured height.
            getLayoutParams().height = minHeight;
            if (logEnabled) {
                String minHeightText = "minHeight :" + minHeight + "  saveHeight :" + expandedHeight;
            }
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 设置折叠收起来的时候显示的行数
     *
     * @param lines lines
     */
    public void setShowMinLines(int lines) {
        this.showMinLines = lines;
        // The row height is known only after a measure that found a nonzero child. Before that,
        // only showMinLines is stored, and onMeasure uses it later.
        if (childHeight != 0) {
            int oldMinHeight = minHeight;
            minHeight = childHeight * showMinLines + getPaddingBottom() + getPaddingTop();
            // Only a layout sitting at the old collapsed height is resized, so an expanded layout
            // keeps its height.
            if (getLayoutParams() != null && getLayoutParams().height == oldMinHeight) {
                getLayoutParams().height = minHeight;
            }
        }
        requestLayout();
    }
}

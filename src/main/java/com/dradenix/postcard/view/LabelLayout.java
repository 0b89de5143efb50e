/*
 * Flow layout that measures and places visible children in rows, wrapping when the next child plus
 * spacing would go past the content width. onMeasure and onLayout apply the same wrapping rule
 * separately, so a change to one must be made in the other, or children will be placed differently
 * from how the height was computed. Child sizes include their margins, and GONE children take no
 * space. Both passes cast to MarginLayoutParams, and the generate and check overrides make every
 * child carry that type.
 */
package com.dradenix.postcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签流式布局：子 View（明信片模板名等标签）从左到右排列，一行放不下时换行。
 * 同一行相邻标签间距与行间距都是 {@link #SPACING_DP}，再加上子 View 自己的 margin。
 */
public class LabelLayout extends ViewGroup {

    static final int SPACING_DP = 8;

    private final int mSpacing;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to px, rounded to nearest. Example: 8 * 2.75 + 0.5 = 22.5, which truncates
        // to 22.
        mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child on a line has no leading spacing.
            int needed = lineWidth == 0 ? cw : lineWidth + mSpacing + cw;
            // A line is never wrapped before its first child, so a child wider than the limit sits
            // alone on its own line. Example: limit 300, spacing 24, children 120, 120, 100. The
            // second needs 264 and fits, the third needs 388 and wraps.
            if (lineWidth > 0 && needed > maxLineWidth) {
                // Spacing is added between lines only, never above the first line.
                totalHeight += (firstLine ? 0 : mSpacing) + lineHeight;
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // Closes the last open line. With no visible children both stay 0, and only the padding
        // counts.
        if (lineWidth > 0) {
            totalHeight += (firstLine ? 0 : mSpacing) + lineHeight;
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // EXACTLY keeps the given width. Otherwise the widest line plus padding is used, capped by
        // resolveSize under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Mirrors the measure rule: a child at the start of a line never wraps.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // x includes the trailing spacing, so the next overflow check already counts the gap.
            x += cw + mSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

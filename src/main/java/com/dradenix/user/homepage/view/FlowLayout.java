/*
 * Lays out children left to right and wraps to a new line whenever the next child, margins
 * included, would exceed the content width. onMeasure measures each child and sums the line
 * heights to size the container. onLayout repeats the same wrapping on the measured sizes, records
 * each line's children, height and start offset, and then places the children. The container's
 * gravity positions each line horizontally and the whole block vertically, while each child's
 * layout_gravity aligns it within its line. Both passes skip GONE children.
 */
package com.dradenix.user.homepage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.user.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class FlowLayout extends ViewGroup {
    /**
     * In onLayout, masking with HORIZONTAL_GRAVITY_MASK reduces START and END to the LEFT and
     * RIGHT cases. Values set through setGravity always carry both axes.
     */
    private int gravity = Gravity.START | Gravity.TOP;
    /**
     * Parallel lists indexed by line number, filled in onLayout's first pass and read in its
     * second: the views of each line, the line's tallest child height including margins, and its
     * left start including left padding.
     */
    private final List<List<View>> lineViews = new ArrayList<List<View>>();
    private final List<Integer> lineHeights = new ArrayList<Integer>();
    private final List<Integer> lineOffsets = new ArrayList<Integer>();
    /**
     * Line being filled during onLayout. Each closed line gets a new list here, because the old
     * list is kept inside lineViews.
     */
    List<View> currentLine = new ArrayList<View>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public int getGravity() {
        return gravity;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 清除上次传递的数据
        lineViews.clear();
        lineHeights.clear();
        lineOffsets.clear();

        // Only horizontal padding is removed here; vertical placement uses the full height and
        // adds top padding separately.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();

        // Grows by each line's height, so after the loop it equals top padding plus the total
        // height of all lines.
        int linePadding = getPaddingTop(); // 当前行距离顶部的距离
        int lineWidth = 0; // 当前行的宽度
        int lineHeight = 0; // 当前行的高度
        currentLine = (currentLine == null) ? new ArrayList<View>() : currentLine;
        currentLine.clear();

        // Share of a line's leftover width placed before it: 0 for left, 0.5 for centred, 1 for
        // right; any other value keeps 0.
        float spaceFactor = 0;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                spaceFactor = 0;
                break;
            case Gravity.CENTER_HORIZONTAL:
                spaceFactor = 0.5f;
                break;
            case Gravity.RIGHT:
                spaceFactor = 1;
                break;
        }
        for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            if (lineWidth + childWidth > width) {
                // 换行
                lineHeights.add(lineHeight);
                lineViews.add(currentLine);
                lineOffsets.add((int) ((width - lineWidth) * spaceFactor) + getPaddingLeft());
                linePadding += lineHeight;

                // 重置当前行的宽度、高度
                lineHeight = 0;
                lineWidth = 0;
                currentLine = new ArrayList<View>();
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            currentLine.add(child);
        }

        //添加最后一行
        lineHeights.add(lineHeight);
        lineViews.add(currentLine);
        lineOffsets.add((int) ((width - lineWidth) * spaceFactor) + getPaddingLeft());
        linePadding += lineHeight;

        int toppadding = 0;
        // Vertical gravity shifts every line by the same amount. Example: height 400 with lines
        // totalling 100 and no top padding gives 150 when centred and 300 at the bottom; content
        // taller than the view gives a negative shift.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                toppadding = 0;
                break;
            case Gravity.CENTER_VERTICAL:
                toppadding = (height - linePadding) / 2;
                break;
            case Gravity.BOTTOM:
                toppadding = height - linePadding;
                break;
        }

        int rowCount = lineViews.size();
        int left;
        int top = getPaddingTop();
        for (int row = 0; row < rowCount; row++) {
            lineHeight = lineHeights.get(row);
            currentLine = lineViews.get(row);
            left = lineOffsets.get(row);
            for (int j = 0, cnt = currentLine.size(); j < cnt; j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // 如果需要的话，进行第二次的measure
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    int widthSpec =
                            MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        widthSpec = MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
                    } else if (lp.width < 0) {
                        widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                    }
                    int heightSpec = MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
                    child.measure(widthSpec, heightSpec);
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int topOffset = 0;
                // Only the exact values CENTER, CENTER_VERTICAL and BOTTOM move a child. A
                // combined value such as BOTTOM|LEFT, or the default -1, leaves the child at the
                // top of its line.
                if (Gravity.isVertical(lp.gravity)) {
                    switch (lp.gravity) {
                        case Gravity.CENTER:
                        case Gravity.CENTER_VERTICAL:
                            topOffset = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                            break;
                        case Gravity.BOTTOM:
                            topOffset = lineHeight - childHeight - lp.topMargin - lp.bottomMargin;
                            break;
                    }
                }
                // The left edge is the line offset plus the widths and margins of earlier
                // children. The top adds the line top, the top margin, the in-line offset and the
                // shared gravity shift.
                child.layout(left + lp.leftMargin, top + lp.topMargin + topOffset + toppadding,
                        left + childWidth + lp.leftMargin, top + childHeight + lp.topMargin + topOffset + toppadding);

                left += childWidth + lp.leftMargin + lp.rightMargin;

            }
            top += lineHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size, which setMeasuredDimension at the end replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = getPaddingTop() + getPaddingBottom();

        int lineWidth = 0;
        int lineHeight = 0;

        boolean isEnd;
        for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
            View child = getChildAt(i);
            // The last child closes the final line; when that child is GONE, the branch below
            // closes the line instead.
            isEnd = (i == cnt - 1);
            if (child.getVisibility() == View.GONE) {
                if (isEnd) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }
            // The explicit measure call below replaces this result with the layout's own specs.
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, height);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            //处理子view的长宽
            int widthSpec = MeasureSpec.AT_MOST;
            int widthSize = contentWidth;
            if (lp.width == LayoutParams.MATCH_PARENT) {
                widthSpec = MeasureSpec.EXACTLY;
                widthSize -= lp.leftMargin + lp.rightMargin;
            } else if (lp.width < 0) {
                widthSpec = MeasureSpec.AT_MOST;
                widthSize = contentWidth;
            } else {
                widthSpec = MeasureSpec.EXACTLY;
                widthSize = lp.width;
            }
            int heightSpec = MeasureSpec.AT_MOST;
            int childHeightSize = heightSize;
            if (lp.height >= 0) {
                heightSpec = MeasureSpec.EXACTLY;
                childHeightSize = lp.height;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                heightSpec = MeasureSpec.UNSPECIFIED;
                childHeightSize = 0;
            }
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, widthSpec),
                    MeasureSpec.makeMeasureSpec(childHeightSize, heightSpec));

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int preWidth = lineWidth;
            lineWidth += childWidth;
            // On overflow the previous line is closed: its width counts toward the widest line,
            // its height is added, and this child opens the next line. A child wider than the
            // content width still gets a line of its own.
            if (lineWidth > contentWidth) {
                width = Math.max(width, preWidth);
                height += lineHeight;
                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
            }
            if (isEnd) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        width = width + getPaddingLeft() + getPaddingRight();
        // An EXACTLY spec wins. Otherwise the widest line plus horizontal padding and the summed
        // heights plus vertical padding are used as they are, even under AT_MOST.
        width = (widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(widthMeasureSpec) : width;
        height = (heightMode == MeasureSpec.EXACTLY) ? heightSize : height;
        setMeasuredDimension(width, height);
    }

    @TargetApi(14)
    public void setGravity(int flg) {
        // An unchanged value skips the relayout. Missing axes are filled with START and TOP, so
        // BOTTOM alone becomes BOTTOM|START; the relative mask treats START and END as a set
        // horizontal value.
        if (this.gravity != flg) {
            int horizontalGravity = flg & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;

            if (horizontalGravity == 0) {
                flg |= Gravity.START;
            }
            int verticalGravity = flg & Gravity.VERTICAL_GRAVITY_MASK;
            if (verticalGravity == 0) {
                flg |= Gravity.TOP;
            }

            this.gravity = flg;
            requestLayout();
        }
    }

    @Override
    protected FlowLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public FlowLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FlowLayout.LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * -1 means no layout_gravity. It fails Gravity.isVertical, so the child is top-aligned.
         */
        public int gravity = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Reads the child's android:layout_gravity from the FlowLayout_Layout styleable; the
            // typed array is recycled even if reading throws.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            try {
                gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The container's own gravity comes from the same android:layout_gravity attribute that
        // children use. Only positive values are applied, so 0 or a missing attribute keeps
        // START|TOP.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout, defStyle, 0);
        try {
            int gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
            if (gravity > 0) {
                setGravity(gravity);
            }
        } finally {
            a.recycle();
        }
    }
}

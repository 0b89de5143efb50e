/*
 * Lays out the views given to setViews in rows of four, each cell sized like the first child, with
 * equal horizontal gaps and a fixed vertical gap between rows. setViews records the count, padding
 * and row count that onMeasure and onLayout then read.
 */
package com.dradenix.zodiac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.DeviceTool;

import java.util.List;

public class ZodiacGroup extends ViewGroup {

    private int paddingLeft;
    private int paddingRight;
    private int childCount = 6;
    private int childWidth;
    private int childHeight;
    private int rowCount;
    private int horizontalGap;
    private int verticalGap = DeviceTool.dp2px(18);

    public ZodiacGroup(Context context) {
        this(context, null);
    }

    public ZodiacGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZodiacGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater sInflater = LayoutInflater.from(getContext());
    }



    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {


        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            // Walks indices from row * 4 up to the next multiple of four, stopping at childCount;
            // index % 4 gives the column.
            for (int columnIndex = rowIndex * 4; columnIndex < (rowIndex + 1) * 4 && columnIndex < childCount; columnIndex++) {
                View child = getChildAt(columnIndex);

                // One gap precedes each column: with a 56-px gap and 200-px children, index 5 (row
                // 1, column 1) starts at 2 * 56 + 200 = 312 px plus the left padding.
                int itemLeft = (columnIndex % 4 + 1) * horizontalGap + (columnIndex % 4) * childWidth + paddingLeft;
                int itemRight = itemLeft + childWidth;
                int itemTop = rowIndex * (childHeight + verticalGap);
                int itemBottom = itemTop + childHeight;
                child.layout(itemLeft, itemTop, itemRight, itemBottom);

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() <= 0) {
            return;
        }

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        final int measuredHeight = child.getMeasuredHeight();
        this.childHeight = measuredHeight;
        final int measuredWidth = child.getMeasuredWidth();
        this.childWidth = measuredWidth;

        int gridWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Four or more children share five gaps across four columns, for example (1080 - 4 * 200)
        // / 5 = 56; fewer children use one more gap than there are children.
        if (childCount >= 4) {
            this.horizontalGap = (int) ((gridWidth - paddingLeft - paddingRight - (measuredWidth * 4)) / 5f);
        } else {
            int remainder = childCount % 4;
            this.horizontalGap = (int) ((gridWidth - getPaddingLeft() - getPaddingRight() - (measuredWidth * remainder)) / (remainder + 1f));
        }


        setMeasuredDimension(gridWidth, rowCount * childHeight + (rowCount - 1) * verticalGap);

    }

    public void setViews(List<View> views) {
        childCount = views.size();
        for (int i = 0; i < childCount; i++) {
            addView(views.get(i));
        }

        paddingRight = getPaddingRight();
        paddingLeft = getPaddingLeft();
        // Rows are the count divided by four, rounded up, so six views give two rows.
        this.rowCount = (int) Math.ceil(childCount / 4f);
        invalidate();
    }
}

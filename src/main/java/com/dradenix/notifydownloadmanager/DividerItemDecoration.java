/*
 * Draws a thin grey divider after each item of a RecyclerView laid out in one direction.
 * getItemOffsets reserves a strip of dividerSize pixels below each item (vertical) or to its right
 * (horizontal). onDraw then paints a rectangle with the shared Paint into that strip, spanning the
 * parent's padded width or height. The orientation chosen in the constructor drives both steps, so
 * the reserved space and the drawn strip agree.
 */
package com.dradenix.notifydownloadmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation = LinearLayoutManager.VERTICAL;

    private int dividerSize = 1;

    private Paint dividerPaint;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        // dividerSize still holds 1 here and is passed as the unit argument, which TypedValue
        // reads as dip, with 1 as the value; the float result is truncated, so a density of 3.0
        // gives 3 px and 1.5 gives 1 px.
        dividerSize = (int) TypedValue.applyDimension(dividerSize, 1, context.getResources().getDisplayMetrics());

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.parseColor("#dedede"));
        dividerPaint.setStyle(Paint.Style.FILL);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(orientation == LinearLayoutManager.VERTICAL){
            // The last item also receives the offset, so the list ends with one divider-sized gap
            // as well.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
    /**
     * Painting happens in onDraw, before the children are drawn, so an item that overlaps the
     * strip covers the divider.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts after the child's bottom margin, matching the space reserved in
            // getItemOffsets; only children currently attached to the RecyclerView are walked, not
            // every adapter item.
            final int top = child.getBottom() + layoutParams.bottomMargin ;
            final int bottom = top + dividerSize;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}

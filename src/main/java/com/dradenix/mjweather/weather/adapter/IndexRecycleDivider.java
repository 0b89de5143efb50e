/*
 * Draws cell borders for a RecyclerView grid without shifting any items: a dashed right and bottom
 * edge for each visible child, a dashed left edge only for children at x = 0, and one solid line
 * across the top. Item offsets are zero, so every line sits on the items' own edges.
 */
package com.dradenix.mjweather.weather.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import moji.com.mjweather.R;

public class IndexRecycleDivider extends RecyclerView.ItemDecoration {

    private int dividerWidth;
    private Paint dashPaint, linePaint;
    private Path dividerPath;

    public IndexRecycleDivider(Context context) {
        dividerWidth = dpToPx(context, 1);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(ContextCompat.getColor(context, R.color.white_10p));
        dashPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is half a divider, and dashes and gaps are two dividers long; e.g. at
        // density 3 the divider is 3px, the stroke 1px and each dash and gap 6px.
        dashPaint.setStrokeWidth(dividerWidth >> 1);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dividerWidth * 2, dividerWidth * 2}, 0));
        dividerPath = new Path();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(context, 0.75f));
        linePaint.setColor(ContextCompat.getColor(context, R.color.white_10p));
    }

    private int dpToPx(Context context, float dip) {
        // Adds 0.5 before truncating to round to the nearest pixel; e.g. 0.75dp at density 2 gives
        // (int) 2.0 = 2.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        // The path is rebuilt on every draw; without the reset, edges from earlier frames would
        // pile up.
        dividerPath.reset();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int left = view.getLeft();
            int right = view.getRight();
            // A child touching the top starts its vertical edges one divider down instead of at 0.
            int top = view.getTop() == 0 ? dividerWidth : view.getTop();
            int bottom = view.getBottom();
            dividerPath.moveTo(right, top);
            dividerPath.lineTo(right, bottom);
            dividerPath.lineTo(left, bottom);
            // Only the leftmost child gets a left edge, because the other children's left edges
            // are covered by their neighbours' right edges.
            if (view.getLeft() == 0) {
                dividerPath.lineTo(left, top);
            }
        }
        int width = parent.getWidth();
        // The solid line is drawn at half a divider from the top, e.g. y = 1 for a 3px divider,
        // because integer shift rounds down.
        c.drawLine(0, (dividerWidth >> 1), width, (dividerWidth >> 1), linePaint);
        c.drawPath(dividerPath, dashPaint);
    }
}

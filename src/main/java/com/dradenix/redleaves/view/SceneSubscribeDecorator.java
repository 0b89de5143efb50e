/*
 * A RecyclerView item decoration that draws thin dividers between list rows and a full-width line
 * under the last adapter item. It reserves half the divider width below every item. Each visible
 * child except the first gets a line at its top edge, inset 15dp on both sides. setNotDraw removes
 * the lines on both sides of one position. onDraw needs an adapter and a LinearLayoutManager.
 */
package com.dradenix.redleaves.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.redleaves.R;

public class SceneSubscribeDecorator extends RecyclerView.ItemDecoration {
    private final int dividerWidth;
    private final int dividerInset;

    public SceneSubscribeDecorator(Context context) {
        dividerWidth = toPx(context, 1);
        dividerInset = toPx(context, 15);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.black_15p));
        // Stroke is half the 1dp width; at density 1 this shifts to 0, which Paint draws as a
        // hairline.
        dividerPaint.setStrokeWidth(dividerWidth >> 1);
    }

    private Paint dividerPaint;

    private int toPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; 15dp at density 2.75 gives 41.25 + 0.5, which truncates to
        // 41.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, 0, dividerWidth >> 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        if (childCount <= 1) return;
        final int itemCount = parent.getAdapter().getItemCount();
        View child;
        final int startPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Starting at 1 skips the first visible child, and each child's adapter position is taken
        // as the first visible position plus its child index.
        for (int i = 1; i < childCount; i++) {
            final int currentPosition = startPosition + i;
            // Skipping the marked position removes the line above it, and skipping the next
            // position removes the line below it.
            if (currentPosition == notDrawPosition || currentPosition == (notDrawPosition + 1)) {
                continue;
            }

            child = parent.getChildAt(i);
            final int leftStart = child.getLeft();
            final int rightStart = child.getRight();
            final int top = child.getTop();

            c.drawLine(leftStart + dividerInset, top, rightStart - dividerInset, top, dividerPaint);
            if (currentPosition == itemCount - 1) {
                final int bottom = child.getBottom();
                c.drawLine(leftStart, bottom, rightStart, bottom, dividerPaint);
            }
        }
    }

    /**
     * -1 matches no position, since only positions of 1 or more are checked.
     */
    private int notDrawPosition = -1;

    public void setNotDraw(int position) {
        this.notDrawPosition = position;
    }
}

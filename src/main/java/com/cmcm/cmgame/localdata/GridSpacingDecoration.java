/*
 * Offsets grid items in a RecyclerView with spanCount columns. Every item from the second row on
 * gets topSpacing above it, and horizontal shifts come from one column's width minus itemSpacing.
 */
package com.cmcm.cmgame.localdata;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;
    private int itemSpacing;
    private int spanCount;

    public GridSpacingDecoration(int topSpacing, int itemSpacing, int spanCount) {
        this.topSpacing = topSpacing;
        this.itemSpacing = itemSpacing;
        this.spanCount = spanCount;
    }

    private boolean isFirstRow(int position) {
        // True for every position from spanCount onward, meaning every item outside the first row,
        // so topSpacing goes between rows and not above the first row.
        return position >= spanCount;
    }

    private boolean isFirstColumn(int position) {
        return position % spanCount == 0;
    }

    private boolean isLastColumn(int position) {
        return isFirstColumn(position + 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isFirstRow(position)) {
            outRect.top = topSpacing;
        }
        // With a parent 1080px wide, spanCount 3 and itemSpacing 300, the shift is 360 - 300 = 60.
        // The first column gets no horizontal offset, the last gets left 60 and right -60, and
        // middle columns get 30 and -30. A result of zero or less, including an unmeasured parent,
        // skips horizontal offsets.
        int totalSpacing = parent.getMeasuredWidth() / spanCount - itemSpacing;
        if (totalSpacing <= 0) {
            return;
        }
        if (isFirstColumn(position)) {
            return;
        }

        if (isLastColumn(position)) {
            outRect.left = totalSpacing;
            outRect.right = -totalSpacing;
            return;
        }

        outRect.left = totalSpacing / 2;
        outRect.right = -totalSpacing / 2;
    }
}

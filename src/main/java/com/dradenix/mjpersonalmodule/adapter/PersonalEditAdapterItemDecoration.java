package com.dradenix.mjpersonalmodule.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

public class PersonalEditAdapterItemDecoration extends RecyclerView.ItemDecoration {

    private int innerOffset = 0;
    private int edgeSpacing = DeviceTool.dp2px(9.5f);
    /**
     * Each column gives up the same total horizontal space: (2*edge)/3 when innerOffset is 0.
     */
    private int gapSize = (edgeSpacing * 2 + innerOffset * 2) / 3;
    private Rect previousRect;

    /**
     * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies the
     * number of pixels that the item view should be inset by, similar to padding or margin. The
     * default implementation sets the bounds of outRect to 0 and returns.
     * <p>
     * <p>
     * If this ItemDecoration does not affect the positioning of item views, it should set all four
     * fields of <code>outRect</code> (left, top, right, bottom) to zero before returning.
     * <p>
     * <p>
     * If you need to access Adapter for additional data, you can call
     * {@link RecyclerView#getChildAdapterPosition(View)} to get the adapter position of the View.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        GridLayoutManager.LayoutParams lp =
            (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Only single-span cells get offsets; full-width rows such as titles keep none.
        if (lp == null || lp.getSpanSize() != 1) {
            return;
        }
        if (lp.getSpanIndex() % 3 == 0) {
            //左边 x不浸入
            outRect.left = edgeSpacing;
            outRect.right = gapSize - edgeSpacing;
            // Left column's rect is kept so the middle column can offset against it; the middle
            // column depends on this having run first.
            previousRect = new Rect(outRect);
        } else if (lp.getSpanIndex() % 3 == 2) {
            //中间 尾巴 x不浸入
            outRect.left = gapSize - edgeSpacing;
            outRect.right = edgeSpacing;
        } else {
            //中间 上一个的dx
            outRect.left = innerOffset - previousRect.right;
            outRect.right = gapSize - outRect.left;
        }
    }

}

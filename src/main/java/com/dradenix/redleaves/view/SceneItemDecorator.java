/*
 * Puts an 8dp gap above every list row except the first, so gaps fall only between rows; the pixel
 * size is fixed once from the screen density.
 */
package com.dradenix.redleaves.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 景点列表项之间留 8dp 的间隔
 */
public class SceneItemDecorator extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SceneItemDecorator(Context context) {
        mSpace = Math.round(context.getResources().getDisplayMetrics().density * 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1), which a row being removed can report, both get no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = mSpace;
        }
    }
}

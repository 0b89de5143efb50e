/*
 * Adds horizontal spacing to the items of a staggered grid. Items in span 0 get
 * GlobalUtils.mMarginBig on the left and the spacing on the right, and items in other spans get
 * the reverse. Full-span items and views without layout params get no offset. A spacing of 0,
 * which the no-argument constructor leaves in place, falls back to GlobalUtils.mMarginLittle.
 */
package com.dradenix.newliveview.base.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.newliveview.base.utils.GlobalUtils;

public class WaterFallItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public WaterFallItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public WaterFallItemDecoration() {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp == null || lp.isFullSpan()) {
            return;
        }
        if (lp.getSpanIndex() == 0) {
            outRect.left = GlobalUtils.mMarginBig;
            outRect.right = spacing == 0 ? GlobalUtils.mMarginLittle : spacing;
        } else {
            outRect.left = spacing == 0 ? GlobalUtils.mMarginLittle : spacing;
            outRect.right = GlobalUtils.mMarginBig;
        }
    }
}

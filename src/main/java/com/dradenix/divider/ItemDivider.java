/*
 * Draws a divider drawable as a horizontal line beneath RecyclerView rows and reserves room for it
 * through item offsets. The drawable's intrinsic height sets both the gap and the line's
 * thickness.
 */
package com.dradenix.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDivider extends RecyclerView.ItemDecoration{
    private Drawable divider;
    /**
     * Loads the divider once from the given resource id, and every later offset and draw call uses
     * that same drawable.
     */
    public ItemDivider(Context context,int resId) {
        divider = context.getResources().getDrawable(resId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each item, the last one included, gets a bottom gap equal to the divider's intrinsic
        // height, even though no line is drawn under the last row.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The line spans the parent's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Counts only the children attached right now, so the skipped child is the last one laid
        // out.
        int childCount = parent.getChildCount();
        // 最后一项下方不绘制分割线
        for (int i = 0; i < childCount-1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts below the child's bottom margin, inside the reserved gap: a child
            // bottom of 200 with margin 4 and a 2px drawable gives bounds 204 to 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}

/*
 * Item decoration that leaves a gap after every item but the last and paints the drawable in it.
 * getItemOffsets reserves the drawable's intrinsic height below each item in a vertical list, or
 * its intrinsic width to the right in any other orientation. onDraw paints it in the same places.
 * Both get the drawable once through getDivider and skip the work when it is null.
 */
package com.dradenix.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the items of a list (not after the last one); its intrinsic height (or
 * width, across a horizontal list) is the gap.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    @DrawableRes
    private final int drawableRes;
    /**
     * Null until the first offset or draw call.
     */
    private Drawable divider;

    /**
     * @param orientation {@link RecyclerView#VERTICAL} or {@link RecyclerView#HORIZONTAL}
     */
    public RecyclerDivider(int orientation, @DrawableRes int drawableRes) {
        this.orientation = orientation;
        this.drawableRes = drawableRes;
    }

    private Drawable getDivider(RecyclerView parent) {
        if (divider == null) {
            // Loaded with the list's context.
            divider = ContextCompat.getDrawable(parent.getContext(), drawableRes);
        }
        return divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        Drawable d = getDivider(parent);
        int position = parent.getChildAdapterPosition(view);
        // Example: with 5 items, positions 0 to 3 get a gap and 4 gets none. A view with no
        // adapter position, as while it is being removed, gets none either.
        if (d == null || position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.setEmpty();
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, d.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, d.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Drawable d = getDivider(parent);
        if (d == null) {
            return;
        }
        // Only the children on screen are painted.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // Starts under the child's bottom margin and follows its translation, so the
                // divider moves with animated rows. It spans the list's width inside its padding.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                d.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + d.getIntrinsicHeight());
            } else {
                // Same as the vertical case, turned to the right of the child and spanning the
                // height inside the padding.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                d.setBounds(left, parent.getPaddingTop(), left + d.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            d.draw(c);
        }
    }
}

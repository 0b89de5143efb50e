package com.dradenix.recyclerviewpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for the pages of a RecyclerView.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The laid-out child showing this adapter position, or null.
     */
    public static View getChildByPosition(RecyclerView recyclerView, int position) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (recyclerView.getChildAdapterPosition(child) == position) {
                return child;
            }
        }
        return null;
    }
}

/*
 * Adds an 8dp right offset after every item, including the last, to space neighbouring items
 * apart.
 */
package com.dradenix.newmember.home.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

public class MemberProductItemDecoration extends RecyclerView.ItemDecoration {
    int rightSpace = DeviceTool.dp2px(8);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The offset does not depend on position, so every item gets the same gap.
        outRect.right = rightSpace;
    }
}

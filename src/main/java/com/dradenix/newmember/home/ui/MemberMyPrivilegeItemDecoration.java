/*
 * Gives the item at adapter position 0 a 14dp left offset and every other item none, so only the
 * first item is inset from the list's start.
 */
package com.dradenix.newmember.home.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

public class MemberMyPrivilegeItemDecoration extends RecyclerView.ItemDecoration {
    int leftSpace = DeviceTool.dp2px(14);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view being removed reports NO_POSITION (-1) and gets no offset.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? leftSpace : 0;
    }
}

/*
 * Adds a 10dp gap above every RecyclerView item and leaves the other sides at zero.
 */
package com.dradenix.newliveview.promotion.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = DeviceTool.dp2px(10);
    }
}

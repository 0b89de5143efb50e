/*
 * Adds a top gap of 12 dp, converted to pixels once in the constructor, above each RecyclerView
 * item whose adapter position is at or past startPosition, and no gap above earlier items.
 */
package com.dradenix.newliveview.identifycloud.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

/**
 * 首页模块 间距处理
 */
public class HomeModuleItemDecoration extends RecyclerView.ItemDecoration {
    private int startPosition;
    private final int topSpacing;

    public HomeModuleItemDecoration(int startPosition) {
        this.startPosition = startPosition;
        this.topSpacing = DeviceTool.dp2px(12);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // With startPosition 2, positions 0 and 1 get 0 and position 2 onward get topSpacing; a
        // view with no adapter position (-1) also gets 0 while startPosition is not negative.
        outRect.top = childAdapterPosition >= startPosition ? topSpacing : 0;
    }
}

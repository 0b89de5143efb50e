/*
 * Gives every list item after the first a 12 dp left offset, so items are separated by gaps with
 * no gap before the first.
 */
package com.dradenix.postcard.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

/**
 * 商品列表间距
 */
public class OrderConfirmProductItemDecoration extends RecyclerView.ItemDecoration {
    int spacing = DeviceTool.dp2px(12.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        // Position 0 and views with no adapter position (-1) get no offset.
        if (position > 0) {
            outRect.left = spacing;
        }
    }
}

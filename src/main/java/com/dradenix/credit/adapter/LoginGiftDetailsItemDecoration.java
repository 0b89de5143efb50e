/*
 * Gives every row except the first an 8dp top gap, converted to pixels with the screen density.
 */
package com.dradenix.credit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 登录礼包明细列表的间距：相邻两项之间留 8dp，第一项顶部不留。
 */
public class LoginGiftDetailsItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACING_DP = 8;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The cast truncates, e.g. a density of 2.75 gives 8 × 2.75 = 22px.
        int spacing = (int) (SPACING_DP * view.getResources().getDisplayMetrics().density);
        // Position 0 and NO_POSITION (-1, for a view being removed) both get no gap.
        outRect.set(0, position > 0 ? spacing : 0, 0, 0);
    }
}

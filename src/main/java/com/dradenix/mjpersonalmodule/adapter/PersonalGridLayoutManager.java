/*
 * Extends the grid layout manager only to turn off predictive item animations and to contain index
 * errors raised during child layout, logging them instead of crashing.
 */
package com.dradenix.mjpersonalmodule.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.log.MJLogger;

/**
 * 关注栏目编辑页的网格。拖动排序与“我的/更多”之间的快速增删会让 RecyclerView 在布局时遇到数据与视图暂时不一致
 * （IndexOutOfBoundsException: Inconsistency detected），这里关闭预测动画并吞掉这一次布局异常，下一帧按新数据重新布局。
 */
public class PersonalGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "PersonalGridLayoutManager";

    public PersonalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught; any other exception from layout still
            // propagates.
            MJLogger.e(TAG, e);
        }
    }
}

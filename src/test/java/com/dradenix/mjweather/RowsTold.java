package com.dradenix.mjweather;

import androidx.recyclerview.widget.RecyclerView;

/** The rows a RecyclerView counts from what its adapter tells it: the count when watched, then each insert and removal. */
public final class RowsTold extends RecyclerView.AdapterDataObserver {
    private int rows;

    public RowsTold(RecyclerView.Adapter<?> adapter) {
        rows = adapter.getItemCount();
        adapter.registerAdapterDataObserver(this);
    }

    public int rows() {
        return rows;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        rows += itemCount;
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        rows -= itemCount;
    }
}

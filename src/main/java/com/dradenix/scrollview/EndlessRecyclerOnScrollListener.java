/*
 * Requests further pages for a RecyclerView backed by a LinearLayoutManager. Each scroll compares
 * the item count with the last total it saw, and once the last items are on screen and no load is
 * pending it calls onLoadMore with the next page number, starting at 2.
 */
package com.dradenix.scrollview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    private boolean loading = true;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    public abstract void onLoadMore(int i);

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        this.visibleItemCount = recyclerView.getChildCount();
        this.totalItemCount = this.layoutManager.getItemCount();
        this.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        // A load counts as finished only when the item count grows; if a page adds no items,
        // loading stays true and no further page is requested.
        if (this.loading && this.totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = this.totalItemCount;
        }
        if (!this.loading && this.totalItemCount - this.visibleItemCount <= this.firstVisibleItem) {
            int i3 = this.currentPage + 1;
            this.currentPage = i3;
            onLoadMore(i3);
            this.loading = true;
        }
    }
}

/*
 * Triggers paged loading for a RecyclerView laid out by a LinearLayoutManager. On every scroll it
 * reads the visible child count, the total item count and the first visible position, and once the
 * list's end is on screen it asks the subclass for the next page. A loading flag blocks repeat
 * requests until the item count grows, and setDefault puts paging back to page one.
 */
package com.dradenix.sakura.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    public void setDefault() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }

    public abstract void onLoadMore(int i);

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        this.visibleItemCount = recyclerView.getChildCount();
        this.totalItemCount = this.layoutManager.getItemCount();
        this.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        if (this.loading) {
            int i3 = this.totalItemCount;
            if (i3 > this.previousTotal) {
                this.loading = false;
                this.previousTotal = i3;
            }
        }
        // Example: with 20 items, 5 visible and the first visible at 15, 20 - 5 <= 15 holds, so
        // page 2 is requested and loading stays true until the total exceeds 20.
        if (!this.loading && this.totalItemCount - this.visibleItemCount <= this.firstVisibleItem) {
            int i4 = this.currentPage + 1;
            this.currentPage = i4;
            onLoadMore(i4);
            this.loading = true;
        }
    }
}

package com.dradenix.mjweather.feed.details.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.log.MJLogger;

/**
 * LinearLayoutManager for the detail list, whose items change size while web content loads. When
 * the adapter's data changed without a matching notify, RecyclerView throws an
 * IndexOutOfBoundsException ("Inconsistency detected") during layout; here that layout pass is
 * skipped instead of crashing, and the next pass lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /** While true the list does not scroll (e.g. during the praise animation). */
    private boolean mForbidScroll;

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MJLogger.e("WrapContentLinearLayoutManager", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Predictive animations use the pre-layout positions that inconsistent data breaks.
        return false;
    }

    /**
     * Stops (true) or allows (false) scrolling of the list.
     */
    public void setForbidScroll(boolean forbid) {
        mForbidScroll = forbid;
    }

    @Override
    public boolean canScrollVertically() {
        return !mForbidScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !mForbidScroll && super.canScrollHorizontally();
    }
}

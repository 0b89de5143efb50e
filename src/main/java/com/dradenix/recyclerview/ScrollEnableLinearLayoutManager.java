/*
 * Linear layout manager whose scrolling in both directions can be turned off through setCanScroll.
 */
package com.dradenix.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose scrolling can be switched off.
 */
public class ScrollEnableLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scrolling stays on until setCanScroll(false).
     */
    private boolean canScroll = true;

    public ScrollEnableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Off wins; when on, the usual orientation check still applies, so a vertical list never
        // scrolls sideways.
        return canScroll && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }
}

/*
 * Snaps a horizontally paging city list. findSnapView picks the child whose centre is nearest the
 * list's padded centre. calculateDistanceToFinalSnap scrolls that child's left edge onto the left
 * padding. findTargetSnapPosition turns a fling into the next page or the current leftmost page,
 * and findSnapPosition maps the snapped view to its adapter position.
 */
package com.dradenix.mjweather.weather.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页城市横向翻页：每次停在一整页上，快速滑动时翻到前一页或后一页
 */
public class HomePagePagerSnapHelper extends HomePageSnapHelper {

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // Only the x distance is set and y stays 0; a page whose left edge is at 40 with no
            // left padding scrolls 40 px further.
            out[0] = targetView.getLeft() - layoutManager.getPaddingLeft();
        }
        return out;
    }

    /**
     * 中心离容器中心最近的一页
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int count = layoutManager.getChildCount();
        if (count == 0) {
            return null;
        }
        // Centre of the content area, with padding excluded on both sides.
        int center = layoutManager.getPaddingLeft() + (layoutManager.getWidth() - layoutManager.getPaddingLeft()
                - layoutManager.getPaddingRight()) / 2;
        View closest = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View child = layoutManager.getChildAt(i);
            // On a tie the child that comes earlier in layout order is kept.
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < minDistance) {
                minDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * 以最靠左的可见页为准，向左滑（速度为正）翻到下一页，否则停在该页
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0 || layoutManager.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        View first = null;
        // Scans for the smallest left edge rather than trusting child order, to find the page
        // showing at the left.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (first == null || child.getLeft() < first.getLeft()) {
                first = child;
            }
        }
        int position = layoutManager.getPosition(first);
        // Only a positive x velocity advances. A zero or negative fling settles on the leftmost
        // page, which is the previous page when that one is partly visible. The result is clamped,
        // so a forward fling on the last of 5 items stays at 4.
        int target = velocityX > 0 ? position + 1 : position;
        return Math.max(0, Math.min(target, itemCount - 1));
    }

    /**
     * 当前停靠的页；没有页时返回 RecyclerView.NO_POSITION
     */
    public int findSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = findSnapView(layoutManager);
        return snapView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(snapView);
    }
}

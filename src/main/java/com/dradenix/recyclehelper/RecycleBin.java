/*
 * Keeps detached pager views in per-type maps keyed by page position, so they can be reused as
 * convert views. setViewTypeCount must run first because it creates the maps; with one type, every
 * view shares map 0. Lookups prefer the view stored for the requested position and otherwise hand
 * out any stored view.
 */
package com.dradenix.recyclehelper;

import android.view.View;

import androidx.collection.ArrayMap;

public class RecycleBin {

    private ArrayMap<Integer, View> singleTypeMap;
    private ArrayMap<Integer, View>[] viewTypeMaps;
    private int viewTypeCount;

    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    /**
     * Replaces every map, so views scrapped earlier are dropped. Map 0 doubles as the single-type
     * map.
     */
    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        ArrayMap<Integer, View>[] scrapViews = new ArrayMap[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new ArrayMap<>();
        }
        this.viewTypeCount = viewTypeCount;
        singleTypeMap = scrapViews[0];
        viewTypeMaps = scrapViews;

    }

    /**
     * Negative types, such as the -1 the adapter uses, are never put into a scrap map.
     */
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * @return A view from the scrap views, preferring the one stored for this position.
     */
    @SuppressWarnings("unchecked")
    View getScrapView(int position, int type) {
        // With one type, the type argument is ignored. Otherwise a type outside 0..count-1 yields
        // null, so getView gets no convert view.
        if (viewTypeCount == 1) {
            return takeViewFromMap(singleTypeMap, position);
        } else {
            int whichScrap = type;
            if (whichScrap >= 0 && whichScrap < viewTypeMaps.length) {
                return takeViewFromMap(viewTypeMaps[whichScrap], position);
            }
        }
        return null;
    }

    /**
     * Removes and returns the view stored under position. If no key matches, it removes and
     * returns the entry at the last index: keys {2, 5} with position 7 give the view at key 5.
     * Returns null only for an empty map.
     */
    static View takeViewFromMap(ArrayMap<Integer, View> mapViews, int position) {
        final int size = mapViews.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final int key = mapViews.keyAt(i);
                final View item = mapViews.get(key);
                if (key == position) {
                    mapViews.remove(key);
                    return item;
                }
            }
            final int lastKey = mapViews.keyAt(size - 1);
            final View lastItem = mapViews.valueAt(size - 1);
            mapViews.remove(lastKey);
            return lastItem;
        }
        return null;
    }

    /**
     * Puts a view in the list of scrap views.
     *
     * @param scrap The view to add
     */
    void addScrapView(View scrap, int position, int viewTypeCount) {
        if (this.viewTypeCount == 1) {
            singleTypeMap.put(position, scrap);
        } else {
            // The third parameter serves as the type index and must lie in 0..count-1. A put at an
            // already stored position replaces that view.
            viewTypeMaps[viewTypeCount].put(position, scrap);
        }

        scrap.setAccessibilityDelegate(null);
    }

    /**
     * Put all currently active views to scrap heap.
     */
    @SuppressWarnings("unchecked")
    void moveActiveViewsToScrap() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final int count = activeViews.length;
        final boolean multipleScrapHeaps = viewTypeCount > 1;
        ArrayMap<Integer, View> scrapMap = singleTypeMap;

        for (int i = count - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];
                // Slots are cleared before the type check, so views of non-recycled types leave
                // the active array too.
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }

                if (multipleScrapHeaps) {
                    scrapMap = viewTypeMaps[whichScrap];
                }

                // Entries are keyed by the view's index in the active array.
                scrapMap.put(i, victim);

                victim.setAccessibilityDelegate(null);
            }
        }

        trimScrapViews();
    }

    private void trimScrapViews() {
        final View[] activeViews = this.activeViews;
        final int count = activeViews.length;
        final int typesCount = viewTypeCount;

        final ArrayMap<Integer, View>[] scrapHeaps = viewTypeMaps;

        for (int i = 0; i < typesCount; ++i) {
            ArrayMap<Integer, View> scrapViews = scrapHeaps[i];

            final int size = scrapViews.size();
            // Each map keeps at most as many entries as the active array has slots. For example,
            // size 4 with 2 slots removes indices 3 and 2, while zero or negative extras remove
            // nothing.
            final int extras = size - count;

            for (int j = size - 1, removed = 0; removed < extras; j--, removed++) {
                final int key = scrapViews.keyAt(j);
                scrapViews.remove(key);
            }
        }
    }
}

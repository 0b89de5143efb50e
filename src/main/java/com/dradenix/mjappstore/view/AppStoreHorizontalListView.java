/*
 * Puts a horizontal LinearLayout inside the scroll view and fills it with one child per adapter
 * item. setAdapter moves the data observer from the old adapter to the new one. Any data change
 * rebuilds every child from scratch.
 */
package com.dradenix.mjappstore.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views that scrolls sideways, such as the screenshots of an app. All
 * views are made at once, so it suits short lists.
 */
public class AppStoreHorizontalListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;
    /**
     * onChanged and onInvalidated both rebuild, so either notification refreshes the whole row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public AppStoreHorizontalListView(Context context) {
        this(context, null);
    }

    public AppStoreHorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppStoreHorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its later changes from rebuilding this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // This also runs with a null adapter, which clears the row.
        fillViews();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void fillViews() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so the adapter builds a new view for every item on every
            // rebuild.
            container.addView(adapter.getView(i, null, container));
        }
    }
}

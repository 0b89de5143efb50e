/*
 * PagerAdapter whose pages come from getView, which receives a previously destroyed view of the
 * same type as convertView when one is stored. Destroyed pages go into the RecycleBin and new
 * pages take from it. A type of -1 opts a position out of both directions.
 */
package com.dradenix.recyclehelper;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter that recycles {@link #getView(int, View, ViewGroup)} 页面的View可以复用的Adapter
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // getViewTypeCount is called during construction, before subclass fields are assigned, so
        // an override must not depend on them.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int type = getItemViewType(position);
        if (type != -1) {
            recycleBin.addScrapView(view, position, type);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison matches a page to
        // its key object.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int type = getItemViewType(position);
        // A -1 type skips the bin and passes null as convertView.
        View view = getView(position, type != -1 ? recycleBin.getScrapView(position, type) : null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        recycleBin.moveActiveViewsToScrap();
        super.notifyDataSetChanged();
    }
}

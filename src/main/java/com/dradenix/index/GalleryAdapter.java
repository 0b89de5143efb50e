/*
 * Pages endlessly through a fixed list of Views. Each adapter position maps to the page at
 * position modulo the list size, so one View can be asked for at two live positions.
 */
package com.dradenix.index;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 循环画廊：页数很大，position 按页面数取模，前后都可以一直翻
 */
public class GalleryAdapter extends PagerAdapter {
    private final List<View> mPages;
    private final Map<View, Integer> mPositions = new HashMap<>();

    public GalleryAdapter(List<View> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        // An empty or null list gives no pages, which also avoids a modulo by zero below.
        return mPages == null || mPages.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mPages.get(position % mPages.size());
        // A View still attached for another position is moved here.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        mPositions.put(page, position);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the position last recorded for this View removes it. For example, with two pages,
        // positions 4 and 6 share one View, and destroying 4 after 6 claimed it leaves it shown.
        if (Integer.valueOf(position).equals(mPositions.get(object))) {
            container.removeView((View) object);
            mPositions.remove(object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

package com.dradenix.index;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 循环画廊：页数很大，position 按页面数取模，前后都可以一直翻
 */
public class GalleryAdapter extends PagerAdapter {
    private final List<View> mPages;

    public GalleryAdapter(List<View> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages == null || mPages.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mPages.get(position % mPages.size());
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

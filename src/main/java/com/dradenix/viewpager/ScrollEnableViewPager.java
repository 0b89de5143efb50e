/*
 * ViewPager whose scrolling can be switched off at runtime by ignoring scrollTo while canScroll is
 * false.
 */
package com.dradenix.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description 可以禁用scroll的ViewPager
 */

public class ScrollEnableViewPager extends ViewPager {

    private boolean canScroll = true;

    public ScrollEnableViewPager(Context context) {
        super(context);
    }

    public ScrollEnableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        // ViewPager moves its pages through scrollTo, so while this is disabled the page content
        // stays at its current offset.
        if (canScroll) {

            super.scrollTo(x, y);
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isCanScroll() {
        return canScroll;
    }
}

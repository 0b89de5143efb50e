/*
 * Shrinks the side pages toward 90% by how far they sit from the centre page.
 */
package com.dradenix.index;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 画廊翻页：中间页原大，两侧露出的页按离中间的距离缩小到 90%
 */
public class NormalPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        // A position of 0.5 gives 1 - 0.1 × 0.5 = 0.95; at one page away or more the scale stays
        // at 0.9.
        float scale = 1 - (1 - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}

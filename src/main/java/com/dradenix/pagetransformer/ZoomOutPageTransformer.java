/*
 * Scales, shifts and fades each ViewPager page by its offset from the centre, and hides any page
 * more than one page away.
 */
package com.dradenix.pagetransformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页时离开中间的页缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // Shrinking stops at 0.85 once a page is 0.15 off centre, and alpha follows scale
        // linearly: at position 0.1, scale 0.9 gives an alpha of 0.5 + 0.05/0.15*0.5, about 0.67.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float margin = page.getHeight() * (1 - scale) / 2;
        float horizontal = page.getWidth() * (1 - scale) / 2;
        page.setTranslationX(position < 0 ? horizontal - margin / 2 : -horizontal + margin / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}

/*
 * Scales each ViewPager page between 0.9 and 1.0 by its distance from the center, and nudges
 * off-center pages about two pixels toward the middle. The current page shows at full size while
 * its neighbours shrink slightly.
 */
package com.dradenix.newmember.privilege.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position >= -1 && position <= 1) {
            // The scale is linear in distance: position 0 gives 1.0, ±0.5 gives 0.95 and ±1 gives
            // 0.9.
            float scaleFactor = 0.9f + (1 - Math.abs(position)) * (1 - 0.9f);
            page.setScaleX(scaleFactor);
            if (position > 0) {
                page.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        } else {
            // Pages more than one page to either side stay at the minimum 0.9 scale.
            page.setScaleX(0.9F);
            page.setScaleY(0.9F);
        }
    }
}

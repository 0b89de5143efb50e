/*
 * Shrinks pages as they leave the center, scaling both axes from 1 at position 0 down to minScale
 * at position -1 or 1, and holding minScale beyond that. The horizontal pivot moves toward the
 * side facing the center page. The wrapped transformer from BasePageTransformer runs before this
 * scaling.
 */
package com.dradenix.newliveview.base.view.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleInTransformer extends BasePageTransformer {

    /**
     * Smallest scale; the no-argument and transformer-only constructors keep 0.85.
     */
    private float minScale = 0.85f;

    public ScaleInTransformer() {
    }

    public ScaleInTransformer(float minScale) {
        this(minScale, NonPageTransformer.INSTANCE);
    }

    public ScaleInTransformer(ViewPager.PageTransformer mPageTransformer) {
        this(0.85f, mPageTransformer);
    }

    public ScaleInTransformer(float minScale, ViewPager.PageTransformer mPageTransformer) {
        this.minScale = minScale;
        this.mPageTransformer = mPageTransformer;
    }

    @Override
    public void pageTransform(View view, float position) {
        int pageWidth = view.getWidth();
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(pageWidth / 2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                // Left of center: with minScale 0.85 and position -0.5, scale is 0.85 + 0.15 * 0.5
                // = 0.925 and the pivot sits at 0.75 of the width.
                float scaleFactor = (minScale + (1 - minScale) * (1 + position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (DEFAULT_CENTER + (DEFAULT_CENTER * -position)));
            } else {
                // (0,1]
                float scaleFactor = (minScale + (1 - minScale) * (1 - position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // The pivot runs from the center at position 0 to the left edge at position 1, so
                // a page entering from the right grows toward the current page.
                view.setPivotX(pageWidth * ((1 - position) * DEFAULT_CENTER));
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setPivotX(0);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }
    }
}

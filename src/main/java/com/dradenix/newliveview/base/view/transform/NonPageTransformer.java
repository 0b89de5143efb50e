/*
 * Transformer that sets each page's horizontal scale to 0.999 whatever its position; its single
 * shared instance is the default inner step of BasePageTransformer.
 */
package com.dradenix.newliveview.base.view.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NonPageTransformer implements ViewPager.PageTransformer {
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        // near-identity scale applied to every page
        page.setScaleX(0.999f);
    }
}

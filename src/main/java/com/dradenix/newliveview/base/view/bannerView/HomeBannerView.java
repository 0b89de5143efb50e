/*
 * Same banner widget as BannerView, built from a different layout.
 */
package com.dradenix.newliveview.base.view.bannerView;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.newliveview.R;

public class HomeBannerView extends BannerView {
    public HomeBannerView(Context context) {
        this(context, null);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_banner_home;
    }
}

/*
 * Base for ViewPager page transformers that first runs a wrapped transformer and then the
 * subclass's pageTransform on the same view and position. By default the wrapped transformer is
 * the shared NonPageTransformer instance.
 */
package com.dradenix.newliveview.base.view.transform;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    public static final float DEFAULT_CENTER = 0.5f;
    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View view, float position) {
        // A null wrapped transformer is skipped, so only the subclass step runs.
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(view, position);
        }
        pageTransform(view, position);
    }

    protected abstract void pageTransform(View view, float position);
}

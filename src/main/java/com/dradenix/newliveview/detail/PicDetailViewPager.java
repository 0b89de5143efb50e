/*
 * ViewPager whose canScroll treats any HorizontalScrollView under the touch as scrollable,
 * whatever the direction. A horizontal drag that starts over one goes to that child and does not
 * turn the page.
 */
package com.dradenix.newliveview.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

public class PicDetailViewPager extends ViewPager {

    public PicDetailViewPager(Context context){
        super(context);
    }

    public PicDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof HorizontalScrollView){
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}

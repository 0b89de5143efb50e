/*
 * A banner ViewPager that adds only the two standard constructors, so it behaves as
 * CycleSlipViewPager and can be inflated from XML.
 */
package com.dradenix.mjweather.assshop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.viewpager.CycleSlipViewPager;

/**
 * 形象商店 banner 的 ViewPager
 */
public class AssistSlipViewPager extends CycleSlipViewPager {

    public AssistSlipViewPager(Context context) {
        super(context);
    }

    public AssistSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Moves a tutorial ViewPager's indicator dot and starts fragment animations. onPageScrolled shifts
 * the indicator ImageView by scroll progress and, when the user drags while resting on the final
 * page, replays that page's enter animation. onPageSelected fetches the fragment from the adapter,
 * keeps it in currentFragment and starts its animation. pageScrollState is written by
 * onPageScrollStateChanged and read in onPageScrolled.
 */
package com.dradenix.novice.tutorial.listener;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.novice.tutorial.adapter.FragmentPageAdapter;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentBase;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentLast;
import com.dradenix.tool.DeviceTool;

public class OnFragmentPageChangeListener implements ViewPager.OnPageChangeListener {

    private int pageScrollState;
    private ImageView mIndicator;
    private final FragmentPageAdapter mAdapter;
    private TutorialFragmentBase currentFragment;
    /**
     * Stays true until the first scroll callback at rest with zero offset, which is then treated
     * as a selection of page 0; clearing it makes this happen once.
     */
    private boolean initialSelectPending = true;

    public OnFragmentPageChangeListener(ImageView indicator, FragmentPageAdapter mAdapter) {
        this.mIndicator = indicator;
        this.mAdapter = mAdapter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.pageScrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (initialSelectPending && positionOffset == 0 && positionOffsetPixels == 0) {
            onPageSelected(0);
            initialSelectPending = false;
        }
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(DeviceTool.dp2px(10),
                DeviceTool.dp2px(10));
        // Each page advances the dot by 20dp: at position 1 with offset 0.5 the left margin is 1.5
        // × dp2px(20).
        layoutParam.leftMargin = (int) ((position + positionOffset) * DeviceTool.dp2px(20));
        mIndicator.setLayoutParams(layoutParam);
        // True only while dragging on the last index with zero offset, that is, pulling beyond the
        // final page.
        boolean isCurrentPosLast = pageScrollState == ViewPager.SCROLL_STATE_DRAGGING
                && position == mAdapter.getCount() - 1 && positionOffset == 0
                && positionOffsetPixels == 0;
        if (isCurrentPosLast) {
            if (currentFragment instanceof TutorialFragmentLast) {
                ((TutorialFragmentLast) currentFragment).startEnterAnimation();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Every adapter item must be a TutorialFragmentBase, or this cast throws.
        currentFragment = (TutorialFragmentBase) mAdapter.getItem(position);
        currentFragment.startAnimation();
    }
}

/*
 * Pager adapter that serves tutorial pages from a fragment list supplied by the caller: the count
 * is the list size, and each position maps to the fragment at that index. The list is held by
 * reference, not copied, so later edits to it or a setViewList call change what getCount and
 * getItem return.
 */
package com.dradenix.novice.tutorial.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Description: 教程页面适配器
 */

public class FragmentPageAdapter extends FragmentStatePagerAdapter {
    //页面fragment列表信息
    private List<Fragment> fragments = null;

    public FragmentPageAdapter(final FragmentManager fm, final List<Fragment> list) {
        super(fm);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(final int index) {
        return this.fragments.get(index);
    }

    /**
     * 设置页面fragment列表.
     * @param list .
     */
    public void setViewList(final List<Fragment> list) {
        this.fragments = list;
    }
}

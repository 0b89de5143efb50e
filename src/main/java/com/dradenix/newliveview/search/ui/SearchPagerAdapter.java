/*
 * Serves a ViewPager the search fragments kept in a SparseArray keyed by position; the count is
 * the array size, and a position without a key yields null.
 */
package com.dradenix.newliveview.search.ui;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SearchPagerAdapter extends FragmentPagerAdapter {
    private final SparseArray<BaseSearchFragment> fragments;

    public SearchPagerAdapter(FragmentManager fm, SparseArray<BaseSearchFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}

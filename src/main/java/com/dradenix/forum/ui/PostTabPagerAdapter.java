/*
 * Feeds a ViewPager from a caller-supplied map of PostListFragment instances, one page per entry.
 */
package com.dradenix.forum.ui;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PostTabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayMap<Integer, PostListFragment> fragments;

    public PostTabPagerAdapter(FragmentManager fm, ArrayMap<Integer, PostListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used as a map key, so the keys must run from 0 to size minus 1; a
        // missing key yields null.
        return fragments.get(position);
    }
}

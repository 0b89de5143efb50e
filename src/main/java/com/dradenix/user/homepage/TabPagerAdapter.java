/*
 * Serves a ViewPager's pages from a map of fragments keyed by position, such as the ones the user
 * activities build in getFragmentList.
 */
package com.dradenix.user.homepage;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradenix.user.homepage.fragment.UserCenterBaseFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final ArrayMap<Integer, UserCenterBaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayMap<Integer, UserCenterBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Looks up by Integer key rather than by index, so the keys must run from 0 to size-1. A
     * missing key returns null.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}

/*
 * Supplies a view pager with two fixed pages: a forum main page at position 0 and a group page at
 * position 1. Both are built once in the constructor and looked up by position.
 */
package com.dradenix.forum.ui;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private final ArrayMap<Integer, Fragment> fragments = new ArrayMap();

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.put(0, new ForumMainFragment());
        fragments.put(1, new GroupFragment());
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

/*
 * Feeds a FragmentPagerAdapter with a prebuilt fragment list held by reference. getCount returns 0
 * for a null list, and getItem returns the fragment at that position.
 */
package com.dradenix.newmember.privilege.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PrivilegeAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    public PrivilegeAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}

/*
 * Serves fragments from a SparseArray by key, with the page count taken from the array's size.
 */
package com.dradenix.user.message;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of a message tab, one fragment per position.
 */
public class MsgLiveViewPagerAdapter extends FragmentPagerAdapter {
    private final SparseArray<? extends Fragment> mFragments;

    public MsgLiveViewPagerAdapter(FragmentManager fm, SparseArray<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position is used as a key, so the keys must run from 0 to size-1 without gaps. Keys 0
        // and 2, for example, give a count of 2 and null for position 1.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

/*
 * Serves a caller-built list of typhoon top-card fragments to a ViewPager, with page i showing the
 * fragment at list index i.
 */
package com.dradenix.mjweather.typhoon.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradenix.mjweather.typhoon.TyphoonTopCardFragment;

import java.util.List;

public class TyphoonDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference rather than copied, so the page count follows the caller's list; it must
     * not be null.
     */
    private List<TyphoonTopCardFragment> fragments;

    public TyphoonDetailPagerAdapter(FragmentManager fm, List<TyphoonTopCardFragment> fragmentList) {
        super(fm);
        this.fragments = fragmentList;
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

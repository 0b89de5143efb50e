/*
 * Pages a list of fragments through FragmentPagerAdapter; refreshData swaps the list and notifies,
 * and a null list means zero pages.
 */
package com.dradenix.newliveview.rank.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class RankAdapter extends FragmentPagerAdapter
{
    private List<Fragment> fragments;

    public RankAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments == null ? null : fragments.get(position);
    }
    /*
     * 刷新fragments
     */
    public void refreshData(List<Fragment> fragments)
    {
        // Keeps the list by reference, so later changes to it appear only after another notify.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

}

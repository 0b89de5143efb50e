/*
 * Pages a list of AbsRankRootFragment through FragmentPagerAdapter; refreshData swaps the list and
 * notifies, and a null list means zero pages.
 */
package com.dradenix.newliveview.rank.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradenix.newliveview.rank.ui.AbsRankRootFragment;

import java.util.List;

public class RankRootAdapter extends FragmentPagerAdapter
{
    private List<AbsRankRootFragment> fragments;

    public RankRootAdapter(FragmentManager fm)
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
        // Positions index straight into the list, with getCount giving the valid range.
        return fragments == null ? null : fragments.get(position);
    }
    /*
     * 刷新fragments
     */
    public void refreshData(List<AbsRankRootFragment> fragments)
    {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

}

/*
 * Pages through the subscribed cities, giving each a MemberRemindFragment titled with the city
 * name. setDataList copies the list into a SparseArray keyed by position and starts a new fragment
 * cache. getItem then hands out the same fragment for a position until the next setDataList.
 */
package com.dradenix.newmember.personal.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.http.member.entity.IndexCityResult;
import com.dradenix.newmember.personal.MemberRemindFragment;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 预警提醒
 *
 */
public class MemberRemindAdapter extends FragmentStatePagerAdapter {
    /**
     * Position-keyed copy of the cities passed to setDataList.
     */
    private SparseArray<IndexCityResult.IndexCity> cityList;
    private SparseArray<MemberRemindFragment> fragmentCache;

    public MemberRemindAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position, Fragment.SavedState savedState) {
        // Positions outside the list yield no fragment.
        if (position >= 0 && position < cityList.size()) {
            IndexCityResult.IndexCity item = cityList.get(position);
            if (item == null) {
                return null;
            }
            // Keyed by position only, and savedState is not used, so a page keeps the fragment
            // first made for it.
            MemberRemindFragment remindFragment = fragmentCache.get(position);
            if (remindFragment == null) {
                remindFragment = MemberRemindFragment.newInstance(item);
                fragmentCache.put(position, remindFragment);
            }
            return remindFragment;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return cityList == null ? 0 : cityList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        IndexCityResult.IndexCity item = cityList.get(position);
        return item == null ? "" : item.cityName;
    }

    public void setDataList(List<IndexCityResult.IndexCity> data) {
        // A null list keeps the previous cities and cached fragments.
        if (data == null) {
            return;
        }
        cityList = new SparseArray<>();
        for (int i = 0; i < data.size(); i++) {
            cityList.put(i, data.get(i));
        }
        // A new cache makes pages build fresh fragments for the new city at each position.
        fragmentCache = new SparseArray<>();
    }
}

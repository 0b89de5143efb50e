/*
 * Pages through the subscribed cities, giving each a MemberPreciseForecastFragment titled with the
 * city name. setDataList copies the list into a SparseArray keyed by position and starts a new
 * fragment cache, which getItem fills one fragment per position on first request.
 * synchronizeShowIndexChanged passes a show-index change to every fragment already in the cache,
 * keeping the pages in step.
 */
package com.dradenix.newmember.personal.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.http.member.entity.IndexCityResult;
import com.dradenix.newmember.personal.MemberPreciseForecastFragment;
import com.dradenix.newmember.personal.event.EventBusShowIndexChanged;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 精准预报
 *
 */

public class PreciseForecastAdapter extends FragmentStatePagerAdapter {
    private SparseArray<IndexCityResult.IndexCity> cityList;
    private SparseArray<MemberPreciseForecastFragment> fragmentCache;

    public PreciseForecastAdapter(FragmentManager fm) {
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
            // Reuse by position ties each page to one fragment, which also gives
            // synchronizeShowIndexChanged the set of live pages.
            MemberPreciseForecastFragment preciseForecastFragment = fragmentCache.get(position);
            if (preciseForecastFragment == null) {
                preciseForecastFragment = MemberPreciseForecastFragment.newInstance(item);
                fragmentCache.put(position, preciseForecastFragment);
            }
            return preciseForecastFragment;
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

    /**
     * A null list keeps the previous cities and cached fragments.
     */
    public void setDataList(List<IndexCityResult.IndexCity> data) {
        if (data == null) {
            return;
        }
        cityList = new SparseArray<>();
        for (int i = 0; i < data.size(); i++) {
            cityList.put(i, data.get(i));
        }
        // Old fragments leave the cache, so later index changes reach only fragments made for the
        // new list.
        fragmentCache = new SparseArray<>();
    }

    public void synchronizeShowIndexChanged(EventBusShowIndexChanged eventBusShowIndexChanged) {
        // Only fragments already created get the change; pages not yet built get none of it.
        if (fragmentCache != null) {
            for (int i = 0; i < fragmentCache.size(); i++) {
                MemberPreciseForecastFragment fragment = fragmentCache.valueAt(i);
                // Each fragment receives the event's type and show flag unchanged.
                fragment.fillCheckBoxData(eventBusShowIndexChanged.type, eventBusShowIndexChanged.show);
            }
        }
    }
}

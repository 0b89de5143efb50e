/*
 * Supplies the two pages of a pager: position 0 is a RootCompetFragment and any other position a
 * RootListFragment flagged as opened from the tab. Created fragments are held weakly by position,
 * so a collected fragment is rebuilt on the next request. The query and broadcast methods walk
 * that cache and act only on fragments still alive, and most of them only on those currently
 * added.
 */
package com.dradenix.tab.video.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.base.MJFragment;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.tab.video.ui.RootCompetFragment;
import com.dradenix.tab.video.ui.RootListFragment;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RootViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Weak references let the fragment manager own the fragments; an entry may be present with a
     * cleared referent.
     */
    private Map<Integer, WeakReference<MJFragment>> fragmentCache = new HashMap<>();

    public RootViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position, Fragment.SavedState prevSavedState) {
        WeakReference<MJFragment> weakFragment = fragmentCache.get(position);
        MJFragment fragment = null;
        if (weakFragment != null) {
            fragment = weakFragment.get();
        }
        if (fragment == null) {
            if (position == 0) {
                fragment = new RootCompetFragment();
            } else {
                fragment = new RootListFragment();
                Bundle arguments = new Bundle(3);
                arguments.putBoolean("extra_data_from_tab",true);
                fragment.setArguments(arguments);
            }
            // Replaces any cleared reference for this position with the new fragment.
            fragmentCache.put(position,new WeakReference<>(fragment));
        }
        return fragment;
    }

    /**
     * True when any cached RootCompetFragment is still alive and added.
     */
    public boolean isCompetFragmentShow() {
        Collection<WeakReference<MJFragment>> values = fragmentCache.values();
        for (WeakReference<MJFragment> value : values) {
            if (value != null) {
                MJFragment mjFragment = value.get();
                if (mjFragment != null && (mjFragment instanceof RootCompetFragment) && mjFragment.isAdded()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Answers from the first live RootCompetFragment found, whether or not it is added; false when
     * none is cached.
     */
    public boolean isCompetFragmentShowContent() {
        Collection<WeakReference<MJFragment>> values = fragmentCache.values();
        for (WeakReference<MJFragment> value : values) {
            if (value != null) {
                MJFragment mjFragment = value.get();
                if (mjFragment != null && (mjFragment instanceof RootCompetFragment)) {
                    return ((RootCompetFragment)mjFragment).isShowContent();
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Every live, added page refreshes, not only the visible one.
     */
    public void onRefresh() {
        Collection<WeakReference<MJFragment>> values = fragmentCache.values();
        for (WeakReference<MJFragment> value : values) {
            if (value != null) {
                Fragment mjFragment = value.get();
                if (mjFragment != null && mjFragment.isAdded()) {
                    if (mjFragment instanceof RootCompetFragment) {
                        ((RootCompetFragment)mjFragment).onRefresh();
                    } else if (mjFragment instanceof RootListFragment) {
                        ((RootListFragment)mjFragment).onRefresh();
                    }
                }
            }
        }
    }

    /**
     * Returns the answer of the first live, added page in the map's iteration order; later pages
     * are not told of the click.
     */
    public boolean onTabClick() {
        Collection<WeakReference<MJFragment>> values = fragmentCache.values();
        for (WeakReference<MJFragment> value : values) {
            if (value != null) {
                Fragment mjFragment = value.get();
                if (mjFragment != null && mjFragment.isAdded()) {
                    if (mjFragment instanceof RootCompetFragment) {
                        return ((RootCompetFragment)mjFragment).onTabClick();
                    } else if (mjFragment instanceof RootListFragment) {
                        return ((RootListFragment)mjFragment).onTabClick();
                    }
                }
            }
        }
        return false;
    }
}

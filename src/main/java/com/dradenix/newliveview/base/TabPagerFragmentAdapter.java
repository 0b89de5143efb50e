/*
 * Pager adapter that serves fragments from a map keyed by page position. The count is the map's
 * size and getItem looks up the position as a key, so the keys must run from 0 to size minus one;
 * a missing key yields null.
 */
package com.dradenix.newliveview.base;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabPagerFragmentAdapter extends FragmentPagerAdapter {
	private final ArrayMap<Integer, BaseFragment> fragments;

	public TabPagerFragmentAdapter(FragmentManager fragmentManager, ArrayMap<Integer, BaseFragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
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

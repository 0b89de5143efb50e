/*
 * Hosts the popularity rankings as three pages, in order city rank, praise rank and comment rank,
 * titled from the rank_user string array. It extends AbsRankRootFragment by supplying those
 * fragments and titles, and adds a show event to the first load.
 */
package com.dradenix.newliveview.rank.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradenix.newliveview.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 人气榜的容器 Fragment
 */
public class UserRankRootFragment extends AbsRankRootFragment {

	public static UserRankRootFragment newInstance(int position) {
		UserRankRootFragment fragment = new UserRankRootFragment();
		Bundle args = new Bundle(3);
		// Saves the requested starting page under key_init_position.
		args.putInt("key_init_position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(CityRankFragment.newInstance());
		fragments.add(UserRankFragment.newInstance(UserRankFragment.RANK_PRAISE));
		fragments.add(UserRankFragment.newInstance(UserRankFragment.RANK_COMMENT));
		return fragments;
	}

	@Override
	String[] getTitles() {
		return DeviceTool.getStringArray(R.array.rank_user);
	}
	
	@Override
	protected void loadDataFirst() {
		super.loadDataFirst();
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_USERLIST_SHOW);
	}
}

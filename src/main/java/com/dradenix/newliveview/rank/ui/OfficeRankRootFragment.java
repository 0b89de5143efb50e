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
 * Official ranking root with four PictureRankFragment pages. Titles come from R.array.rank_office
 * and must line up with the page order. loadDataFirst also reports a show event.
 */
public class OfficeRankRootFragment extends AbsRankRootFragment {

	public static OfficeRankRootFragment newInstance(int position) {
		OfficeRankRootFragment fragment = new OfficeRankRootFragment();
		// The capacity 3 is only a sizing hint; a single entry is stored.
		Bundle bundle = new Bundle(3);
		bundle.putInt(KEY_INIT_POSITION, position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	List<Fragment> createFragments() {
		List<Fragment> list = new ArrayList<>();
		// The pages receive arguments 1, 0, 3 and 2, in tab order.
		list.add(PictureRankFragment.newInstance(1));
		list.add(PictureRankFragment.newInstance(0));
		list.add(PictureRankFragment.newInstance(3));
		list.add(PictureRankFragment.newInstance(2));
		return list;
	}

	@Override
	String[] getTitles() {
		return DeviceTool.getStringArray(R.array.rank_office);
	}

	@Override
	protected void loadDataFirst() {
		super.loadDataFirst();
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_OFFICIAL_TABLES_SHOW);
	}
}

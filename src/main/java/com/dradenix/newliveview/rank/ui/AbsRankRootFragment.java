/*
 * Shows a tab indicator over a ViewPager of child fragments, where subclasses supply the tab
 * titles and the page fragments. init reads the requested start position from the arguments, and
 * initView inflates the layout and finds both views. loadDataFirst then wires the adapter,
 * indicator and pages, and maps the start position to a page index. After a configuration change
 * the tabs are rebuilt from the titles and keep their selection.
 */
package com.dradenix.newliveview.rank.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.mjweather.ipc.view.IndicatorView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.rank.adapter.RankAdapter;

import java.util.List;

public abstract class AbsRankRootFragment extends BaseFragment {
	protected static final String KEY_INIT_POSITION = "key_init_position";
	private ViewPager viewPager;
	private IndicatorView indicatorView;
	protected RankAdapter mAdapter;
	protected int mInitPosition = 0;

	@Override
	protected void init() {
		// Without arguments, or without the key, mInitPosition stays 0.
		Bundle arguments = getArguments();
		if (arguments != null) {
			mInitPosition = arguments.getInt(KEY_INIT_POSITION, 0);
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_rank_root, container, false);
		indicatorView = (IndicatorView) view.findViewById(R.id.indicator);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		return view;
	}

	@Override
	protected void loadDataFirst() {
		// This uses indicatorView and viewPager, so it assumes initView has already run.
		indicatorView.setTabTextSize(14.0F);
		final String[] titles = getTitles();
		indicatorView.setData(titles);
		mAdapter = new RankAdapter(getChildFragmentManager());
		viewPager.setAdapter(mAdapter);
		indicatorView.setViewPager(viewPager);
		mAdapter.notifyDataSetChanged();
		List<Fragment> list = createFragments();
		mAdapter.refreshData(list);
		// This maps a position to a page index: 1 or 4 goes to page 0, 3 or 6 to page 1, 5 or 7 to
		// page 2, and 2 to page 3. For example, mInitPosition 6 opens page 1. Any other value,
		// including the default 0, leaves the pager on its first item.
		switch (mInitPosition) {
		case 1:
		case 4:
			viewPager.setCurrentItem(0);
			break;
		case 3:
		case 6:
			viewPager.setCurrentItem(1);
			break;
		case 5:
		case 7:
			viewPager.setCurrentItem(2);
			break;
		case 2:
			viewPager.setCurrentItem(3);
			break;
		}
	}

	abstract List<Fragment> createFragments();

	abstract String[] getTitles();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// indicatorView is null until initView runs, so an earlier change is skipped.
		if (indicatorView != null) {
			indicatorView.clearTab();
			indicatorView.setData(getTitles());
			indicatorView.setPosition(indicatorView.getSelectPosition());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Before the view exists this does nothing.
	 */
	public void setCurrentPage(int position) {
		if (viewPager != null) {
			viewPager.setCurrentItem( position);
		}
	}
}

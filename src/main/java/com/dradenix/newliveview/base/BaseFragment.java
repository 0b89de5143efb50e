/*
 * Fragment base that runs subclass setup once and calls loadDataFirst at most once, the first time
 * the fragment is both set up and visible to the user. init runs in the first onCreate, and the
 * root view is inflated once and reused on later onCreateView calls. The first-load flag is
 * checked both in onActivityCreated and in setUserVisibleHint because either one may arrive last.
 * showErrorView chooses a no-network or a server-error message according to connectivity.
 */
package com.dradenix.newliveview.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

public abstract class BaseFragment extends MJFragment {

	/**
	 * Set after loadDataFirst runs; it guards both entry points so the load happens only once per
	 * instance.
	 */
	public boolean isFirstLoad;
	protected MJMultipleStatusLayout mStatusLayout;
	private View rootView;
	private boolean initialized;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint() && !isFirstLoad) {
			loadDataFirst();
			isFirstLoad = true;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!initialized) {
			init();
			initialized = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = initView(inflater, container);
		}
		initBySavedInstanceState(savedInstanceState);
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility can be reported before onCreate. Without this check loadDataFirst would run
		// before init, so in that case the load is left to onActivityCreated.
		if (initialized) {
			if (isVisibleToUser && !isFirstLoad) {
				loadDataFirst();
				isFirstLoad = true;
			}
		}
	}

	protected abstract void init();

	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

	protected void initBySavedInstanceState(Bundle savedInstanceState) {

	}

	protected abstract void loadDataFirst();

	protected void showErrorView() {
		if (mStatusLayout != null) {
			if (!DeviceTool.isConnected()) {
				mStatusLayout.showErrorView(AppDelegate.getAppContext().getString(R.string.no_network));
			} else {
				mStatusLayout.showErrorView(AppDelegate.getAppContext().getString(R.string.server_error));
			}
		}
	}

}

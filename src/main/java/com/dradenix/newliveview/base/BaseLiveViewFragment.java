/*
 * Fragment base for lazy loading. Each time the visibility hint becomes true it marks the fragment
 * visible and calls onVisible, which by default calls lazyLoad; a false hint calls onInvisible. It
 * also owns a loading dialog that is created on first use and then reused, and it shows a
 * no-network or server error on the status layout according to connectivity.
 */
package com.dradenix.newliveview.base;

import com.dradenix.base.MJFragment;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.tool.DeviceTool;

public abstract class BaseLiveViewFragment extends MJFragment {

	/**
	 * 是否已加载数据
	 */
	protected boolean isLoadData;
	/**
	 * 是否初始化完成
	 */
	protected boolean isPrepared;
	/**
	 * 当前fragment是否对用户可见。可见：true
	 */
	protected boolean isVisible;
	protected MJMultipleStatusLayout mStatusLayout;
	private LoadingViewDelegate loadingDialog;

	public void delayPullToFreshComplete(final PullToFreshContainer container) {
		// Completes the pull-to-refresh 300 ms later on the container's own message queue instead
		// of immediately.
		container.postDelayed(new Runnable() {
			@Override
			public void run() {
				container.onComplete();
			}
		}, 300);
	}

	public void dismissLoadDialog() {
		if (loadingDialog != null) {
			loadingDialog.hideLoading();
		}
	}

	/**
	 * 懒加载
	 */
	protected abstract void lazyLoad();

	protected void onInvisible() {

	}

	protected void onVisible() {
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// lazyLoad runs on every transition to visible, so a subclass that must load only once
		// needs its own guard.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void showErrorView() {
		if (mStatusLayout != null) {
			if (!DeviceTool.isConnected()) {
				mStatusLayout.showNoNetworkView();
			} else {
				mStatusLayout.showServerErrorView();
			}
		}
	}

	public void showLoadDialog() {
		showLoadDialog("", 0);
	}

	public void showLoadDialog(String msg, long showDelay) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingViewDelegate(getActivity());
		}
		loadingDialog.showLoading(msg, showDelay);
	}

}

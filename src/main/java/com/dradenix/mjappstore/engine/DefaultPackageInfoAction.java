/*
 * Forwards package and download events to the app store screens that are currently open. Each of
 * the five callbacks first calls AppUtil.refresh with the stored context. It then passes the same
 * event to the visible tab of AppStoreSelectorActivity, then to AppStoreDetailActivity and
 * AppStoreBasePictureAdActivity. Each screen is found through its static instance field and
 * skipped when that field is null. Only the tab step is inside a try, so an exception from the
 * detail screen stops the picture ad screen from receiving the event.
 */
package com.dradenix.mjappstore.engine;

import android.content.Context;

import com.dradenix.mjappstore.BaseTabFragment;
import com.dradenix.mjappstore.activity.AppStoreBasePictureAdActivity;
import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.activity.AppStoreSelectorActivity;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver;
import com.dradenix.tool.log.MJLogger;

public class DefaultPackageInfoAction implements AppStorePackageReceiver.IPackageInfoAction {
	private static final String LOG_TAG = "DefaultPackageInfoAction";
	/**
	 * Used only for AppUtil.refresh.
	 */
	private final Context context;

	public DefaultPackageInfoAction(Context context) {
		this.context = context;
	}

	@Override
	public void onUninstalled() {
		AppUtil.refresh(context);
		if (AppStoreSelectorActivity.instance != null) {
			try {
				// Only the fragment at the current tab index is notified; other tabs are not. A
				// failed lookup, or an item that is not a BaseTabFragment, throws, and the catch
				// logs only the message.
				int index = AppStoreSelectorActivity.instance.mTabHost.getCurrentTab();
				BaseTabFragment currentTab = (BaseTabFragment) AppStoreSelectorActivity.instance.mTabsAdapter.getItem(index);
				if (currentTab != null) {
					currentTab.onUninstalled();
				}
			} catch (Exception e) {
				MJLogger.e(LOG_TAG, e.getMessage());
			}
		}
		if (AppStoreDetailActivity.instance != null) {
			AppStoreDetailActivity.instance.onUninstalled();
		}
		if (AppStoreBasePictureAdActivity.instance != null) {
			AppStoreBasePictureAdActivity.instance.onUninstalled();
		}
	}

	@Override
	public void onInstalled() {
		// Same order as onUninstalled: the refresh runs before any screen is notified.
		AppUtil.refresh(context);
		if (AppStoreSelectorActivity.instance != null) {
			try {
				int index = AppStoreSelectorActivity.instance.mTabHost.getCurrentTab();
				BaseTabFragment currentTab = (BaseTabFragment) AppStoreSelectorActivity.instance.mTabsAdapter.getItem(index);
				if (currentTab != null) {
					currentTab.onInstalled();
				}
			} catch (Exception e) {
				MJLogger.e(LOG_TAG, e.getMessage());
			}
		}
		if (AppStoreDetailActivity.instance != null) {
			AppStoreDetailActivity.instance.onInstalled();
		}
		if (AppStoreBasePictureAdActivity.instance != null) {
			AppStoreBasePictureAdActivity.instance.onInstalled();
		}
	}

	@Override
	public void onDownloading() {
		AppUtil.refresh(context);
		if (AppStoreSelectorActivity.instance != null) {
			try {
				int index = AppStoreSelectorActivity.instance.mTabHost.getCurrentTab();
				BaseTabFragment currentTab = (BaseTabFragment) AppStoreSelectorActivity.instance.mTabsAdapter.getItem(index);
				if (currentTab != null) {
					currentTab.onDownloading();
				}
			} catch (Exception e) {
				MJLogger.e(LOG_TAG, e.getMessage());
			}
		}

		if (AppStoreDetailActivity.instance != null) {
			AppStoreDetailActivity.instance.onDownloading();
		}
		if (AppStoreBasePictureAdActivity.instance != null) {
			AppStoreBasePictureAdActivity.instance.onDownloading();
		}
	}

	@Override
	public void onReplaced() {
		// The tab's own handler also runs inside the try, so any exception it throws is logged,
		// and the detail and picture ad screens are still notified.
		AppUtil.refresh(context);
		if (AppStoreSelectorActivity.instance != null) {
			try {
				int index = AppStoreSelectorActivity.instance.mTabHost.getCurrentTab();
				BaseTabFragment currentTab = (BaseTabFragment) AppStoreSelectorActivity.instance.mTabsAdapter.getItem(index);
				if (currentTab != null) {
					currentTab.onReplaced();
				}
			} catch (Exception e) {
				MJLogger.e(LOG_TAG, e.getMessage());
			}
		}
		if (AppStoreDetailActivity.instance != null) {
			AppStoreDetailActivity.instance.onReplaced();
		}
		if (AppStoreBasePictureAdActivity.instance != null) {
			AppStoreBasePictureAdActivity.instance.onReplaced();
		}
	}

	@Override
	public void onDownloadFinish() {
		// As in the other callbacks, each screen handler runs on the caller's thread, one after
		// another.
		AppUtil.refresh(context);
		if (AppStoreSelectorActivity.instance != null) {
			try {
				int index = AppStoreSelectorActivity.instance.mTabHost.getCurrentTab();
				BaseTabFragment currentTab = (BaseTabFragment) AppStoreSelectorActivity.instance.mTabsAdapter.getItem(index);
				if (currentTab != null) {
					currentTab.onDownloadFinish();
				}
			} catch (Exception e) {
				MJLogger.e(LOG_TAG, e.getMessage());
			}
		}
		if (AppStoreDetailActivity.instance != null) {
			AppStoreDetailActivity.instance.onDownloadFinish();
		}
		if (AppStoreBasePictureAdActivity.instance != null) {
			AppStoreBasePictureAdActivity.instance.onDownloadFinish();
		}
	}
}

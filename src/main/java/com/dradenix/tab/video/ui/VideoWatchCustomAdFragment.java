/*
 * Shows one ad entry from the video pager as a FeedAdView, loaded through
 * VideoWatchCustomAdPresenter, which calls back into this fragment for its context and attachment
 * state. The view is built once and cached in rootView. The parent fragment, when it is a
 * RootCompetFragment, and the grandparent host decide whether the ad video may play. Lifecycle
 * callbacks and VideoStateEvent messages start or stop the ad video with videoAdControl. Playback
 * is skipped while the host is hidden, while the root fragment isn't showing content, or while the
 * non-Wi-Fi dialog is open.
 */
package com.dradenix.tab.video.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.base.MJFragment;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tab.video.presenter.VideoWatchCustomAdPresenter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 短视频普通广告占位页面
 */
public class VideoWatchCustomAdFragment extends MJFragment implements VideoWatchCustomAdPresenter.VideoWatchCustomAdCallBack {
	/**
	 * Arguments key for the parcelable VideoItemExtendInfo whose mAdCommon is shown.
	 */
	public static final String EXTRA_DATA_ITEM = "extra_data_item";
	private RootCompetFragment rootFragment;
	/**
	 * The parent's parent, or null when there is no parent; while it is null, onStart and onStop
	 * do nothing.
	 */
	private Fragment hostFragment;
	private VideoWatchCustomAdPresenter presenter;
	private View rootView;
	private VideoItemExtendInfo item;
	private FeedAdView adView;

	@Override
	public Context getFragmentContext() {
		return getContext();
	}

	@Override
	public boolean isFragmentAdded() {
		return isAdded();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// adView and item are set only in onCreateView, so this branch is skipped on the first
		// attach and runs only when an already built view attaches again.
		if (adView != null && item != null && item.mAdCommon != null) {
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			adView.setLayoutParams(linearParams);
			adView.videoAdControl(true);
		}
		// Paired with the unregister in onDetach.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The first call inflates the layout and loads the ad; later calls reuse rootView. Without
		// an item, the bare layout is returned and adView stays null.
		if (rootView == null) {
			presenter = new VideoWatchCustomAdPresenter(this);
			Bundle arguments = getArguments();
			if (arguments != null) {
				item = arguments.getParcelable(EXTRA_DATA_ITEM);
			}
			rootView = inflater.inflate(R.layout.mjvideotab_fragment_video_watch_primordial_ad, container, false);
			if (item == null) {
				return rootView;
			}
			adView = rootView.findViewById(R.id.common_ad_view);
			hostFragment = getParentFragment() == null ? null : getParentFragment().getParentFragment();
			Fragment parentFragment = getParentFragment();
			if (parentFragment != null && parentFragment instanceof RootCompetFragment) {
				rootFragment = (RootCompetFragment) parentFragment;
			}
			presenter.loadAd(adView, item.mAdCommon);
		}
		// Runs on every view creation: on mobile data, the presenter's non-Wi-Fi dialog is shown.
		if (DeviceTool.isConnected() && !DeviceTool.isWifi()) {
			presenter.showNotWifiDialog(adView, item);
		}
		return rootView;
	}

	@Override
	public void checkShowDefault(boolean isShow) {
		//不使用
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (adView != null) {
			adView.videoAdControl(false);
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// While the host is hidden, the ad is left as it is on pause and on resume.
		if (hostFragment != null && (hostFragment.isHidden())) {
			return;
		}
		if (adView != null) {
			adView.videoAdControl(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (hostFragment != null && (hostFragment.isHidden())) {
			return;
		}
		// Playback resumes only when the root fragment shows content and no dialog is open.
		if (rootFragment != null && !rootFragment.isShowContent()) {
			return;
		}
		if (presenter != null && presenter.isDialogShowing()) {
			return;
		}
		if (adView != null) {
			adView.videoAdControl(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Records one impression and starts playback only when a visible host exists and nothing
		// else blocks playback.
		if (hostFragment == null) {
			return;
		}
		if (hostFragment.isHidden()) {
			return;
		}
		if (rootFragment != null && !rootFragment.isShowContent()) {
			return;
		}
		if (presenter.isDialogShowing()) {
			return;
		}
		if (adView != null && item != null && item.mAdCommon != null) {
			MJLogger.v("zdxshortvideo", "  ---  onStart ---      adid--" + item.mAdCommon.id);
			adView.recordShow(true, false);
			adView.videoAdControl(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (hostFragment == null) {
			return;
		}
		if (hostFragment.isHidden()) {
			return;
		}
		if (adView != null && item != null && item.mAdCommon != null) {
			adView.videoAdControl(false);
		}
	}

	@Subscribe
	public void onVideoStateEvent(VideoStateEvent event) {
		if (adView != null && item != null && item.mAdCommon != null) {
			// State 4, posted on a successful retry, starts playback. State 1, posted when the
			// page resumes on a non-content view, pauses it. State 2 starts playback under the
			// same checks as onResume and then shows the non-Wi-Fi dialog on mobile data.
			if (event.mState == 4) {
				adView.videoAdControl(true);
				return;
			}
			if (event.mState == 1) {
				adView.videoAdControl(false);
				return;
			}
			if (event.mState == 2) {
				if (presenter.isDialogShowing()) {
					return;
				}
				if (rootFragment != null && !rootFragment.isShowContent()) {
					return;
				}
				adView.videoAdControl(true);
				if (DeviceTool.isConnected() && !DeviceTool.isWifi()) {
					presenter.showNotWifiDialog(adView, item);
				}
			}
		}
	}
}

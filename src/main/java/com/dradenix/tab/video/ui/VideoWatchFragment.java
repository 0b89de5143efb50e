/*
 * Shows one short video with its author row, description, praise and comment counts and an
 * optional download button, and drives a VideoPlayer created in onAttach and added to the view in
 * onCreateView. Lifecycle callbacks resume, pause and time playback, skipping work while the
 * grandparent fragment is hidden or a RootCompetFragment parent is not showing content. Praise,
 * dialogs and detail loading go through VideoWatchPresenter, which answers through the callback
 * methods here. EventBus delivers comment counts, dialog dismissals and player state between
 * registration in onAttach and unregistration in onDetach.
 */
package com.dradenix.tab.video.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.http.videotab.CostLogRequest;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.http.videotab.entity.VideoPraiseResult;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoManager;
import com.dradenix.tab.video.VideoPlayer;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoDialogEvent;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tab.video.presenter.VideoWatchPresenter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.toast.PatchedToast;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoWatchFragment extends MJFragment implements View.OnClickListener,
		VideoPlayer.OnTouchVideoListener, VideoWatchPresenter.VideoWatchCallBack {
	/**
	 * Argument keys read once in onCreateView: the parcelable item, its index, and the fromCompet
	 * flag that changes autoplay, dialogs and detail loading.
	 */
	public static final String EXTRA_DATA_ITEM = "extra_data_item";
	public static final String EXTRA_DATA_INDEX = "extra_data_index";
	public static final String EXTRA_DATA_FROM_COMPET = "extra_data_from_compet";
	/**
	 * Created in onAttach only when null, so one player survives detach and re-attach and stays
	 * the one whose view sits in the cached rootView.
	 */
	private VideoPlayer videoPlayer;
	private View playerView;
	private VideoListResult.VideoItem videoItem;
	private View watermarkLayout;
	private TextView nickText;
	private ImageView attentionButton;
	private TextView describeText;
	private ImageView downloadButton;
	private TextView downloadDescText;
	private ImageView praiseButton;
	private TextView praiseNumText;
	private ImageView commentButton;
	private TextView commentNumText;
	private View rootView;
	/**
	 * Read only together with fromCompet, to pause the item at index 0 when autoplay is off.
	 */
	private int videoIndex;

	/**
	 * The parent's parent, or null without a parent; while it is hidden, onStart, onStop, onResume
	 * and onPause do nothing.
	 */
	private Fragment grandParentFragment;
	/**
	 * Non-null only when the direct parent is a RootCompetFragment.
	 */
	private RootCompetFragment rootCompetFragment;

	/**
	 * Wall-clock milliseconds set in onResume and reset to zero after onPause reports the viewing
	 * time.
	 */
	private long playStartTime;
	private boolean fromCompet;
	private VideoWatchPresenter presenter;

	/**
	 * Checks run in order: a RootCompetFragment parent not showing content gives false, then a
	 * hidden grandparent gives false, and only then does isAdded decide.
	 */
	@Override
	public boolean isFragmentAvailable() {
		if (rootCompetFragment != null && !rootCompetFragment.isShowContent()) {
			return false;
		}

		if (grandParentFragment != null && grandParentFragment.isHidden()) {
			return false;
		}

		return isAdded();
	}

	@Override
	public Context getFragmentContext() {
		return getContext();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code passed to loginForResultWithSource in onClick; success is judged
		// by login state on return, not by resultCode.
		if (requestCode == 101) {
			if (AccountProvider.getInstance().isLogin()) {
				EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_LOGIN_SUCCESS);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (videoPlayer == null) {
			videoPlayer = new VideoPlayer(context);
		}
		// Paired with the unregister in onDetach, so this page receives events only while
		// attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View view) {
		if (!Utils.canClick()) {
			return;
		}
		int id = view.getId();
		if (id == R.id.btn_praise || id == R.id.tv_praise_num) {
			// Button praise needs login; an already praised item only gets a toast, otherwise
			// coordinates 0, 0 are sent, which praiseSuccessCallback takes as a button praise and
			// plays the plain animation.
			if (AccountProvider.getInstance().isLogin()) {
				if (videoItem.is_praise) {
					PatchedToast.makeText(getContext(), R.string.already_praised_tip, Toast.LENGTH_SHORT).show();
				} else {
					presenter.sendPraise(videoItem.video_id, 0, 0);
				}
			} else {
				// Starts login with request code 101 so onActivityResult can report a successful
				// login.
				AccountProvider.getInstance().loginForResultWithSource(this, 101, 21);
				EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_LOGIN_SHOW);
			}
		} else if (id == R.id.btn_comment || id == R.id.tv_comment_num) {
			FragmentActivity activity = getActivity();
			Intent intent = new Intent(activity, VideoCommentActivity.class);
			intent.putExtra("key_id", videoItem.video_id);
			// The comment screen gets key_is_from_choice whenever the host activity is not
			// VideoWatchActivity.
			if (!(activity instanceof VideoWatchActivity)) {
				intent.putExtra("key_is_from_choice", true);
			}
			startActivity(intent);
			EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_CLICK, videoItem.video_id + "");
		} else if (id == R.id.tv_nick) {
			presenter.showDownloadDialog(videoItem);
			EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_AUTHOR_CLICK, "0", videoItem.video_id);
		} else if (id == R.id.iv_nick) {
			presenter.showDownloadDialog(videoItem);
			EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_AUTHOR_CLICK, "1", videoItem.video_id);
		} else if (id == R.id.btn_download || id == R.id.tv_download_desc) {
			presenter.gotoDownloadAppActivity(videoItem);
			EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_DOWNLOAD_CLICK,
					videoItem.video_type + "", videoItem.video_id);
		}

	}

	@Subscribe
	public void onCommentEvent(VideoCommentEvent commentEvent) {
		// Every attached page gets the event; only the commented video's page takes its count.
		if (commentEvent.videoId != videoItem.video_id) {
			return;
		}
		videoItem.comment_num = commentEvent.commentNum;
		commentNumText.setText(GlobalUtils.calculateNumberResult(commentEvent.commentNum));
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The view is built once and kept in rootView; later calls skip all setup and run only the
		// network and autoplay checks below.
		if (rootView == null) {
			presenter = new VideoWatchPresenter(this);

			Bundle arguments = getArguments();
			if (arguments != null) {
				videoItem = arguments.getParcelable(EXTRA_DATA_ITEM);
				videoIndex = arguments.getInt(EXTRA_DATA_INDEX);
				fromCompet = arguments.getBoolean(EXTRA_DATA_FROM_COMPET);
			}

			rootView = inflater.inflate(R.layout.mjvideotab_fragment_video_watch, container, false);
			// Without an item the bare layout is returned, before any view lookup or player
			// attachment.
			if (videoItem == null) {
				return rootView;
			}
			watermarkLayout = rootView.findViewById(R.id.cl_watermark_layout);
			nickText = rootView.findViewById(R.id.tv_nick);
			attentionButton = rootView.findViewById(R.id.iv_nick);
			describeText = rootView.findViewById(R.id.tv_describe);
			downloadButton = rootView.findViewById(R.id.btn_download);
			downloadDescText = rootView.findViewById(R.id.tv_download_desc);
			praiseButton = rootView.findViewById(R.id.btn_praise);
			praiseNumText = rootView.findViewById(R.id.tv_praise_num);
			commentButton = rootView.findViewById(R.id.btn_comment);
			commentNumText = rootView.findViewById(R.id.tv_comment_num);

			playerView = videoPlayer.getPlayerView();

			int width;
			// Missing dimensions fall back to full width; otherwise the width keeps the aspect
			// ratio at full screen height, e.g. a screen 1920 high and a 720×1280 video give 1920
			// / 1280 × 720 = 1080 px.
			if (videoItem.video_height == 0 || videoItem.video_width == 0) {
				width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				// 根据当前播放视频尺寸计算占满屏高度时的宽度
				width = (int) (DeviceTool.getScreenHeight() * 1.0f / videoItem.video_height * videoItem.video_width);
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			((ViewGroup) rootView).addView(playerView, 0, layoutParams);
			videoPlayer.startPlay(videoItem.video_h5_url, videoItem.cover_url);

			grandParentFragment = getParentFragment() == null ? null : getParentFragment().getParentFragment();
			Fragment fragment = getParentFragment();
			if (fragment instanceof RootCompetFragment) {
				rootCompetFragment = (RootCompetFragment) fragment;
			}

			praiseButton.setOnClickListener(this);
			praiseNumText.setOnClickListener(this);
			commentButton.setOnClickListener(this);
			commentNumText.setOnClickListener(this);
			// Taps on the player arrive through this fragment's OnTouchVideoListener methods,
			// onDoubleClick and onSingleClick.
			videoPlayer.setOnDoubleClickListener(this);

			if (videoItem.is_praise) {
				praiseButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.mjvideotab_praise_btn));
			} else {
				praiseButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.mjvideotab_un_praise_btn));
			}

			commentButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.mjvideotab_un_comment_btn));
			describeText.setText(videoItem.video_desc);
			praiseNumText.setText(GlobalUtils.calculateNumberResult(videoItem.praise_num));
			commentNumText.setText(GlobalUtils.calculateNumberResult(videoItem.comment_num));

			// The download button shows only on KITKAT or later with show_flag 1 and a non-empty
			// icon URL; older systems get a toast saying the Android version is too low for short
			// video playback.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (videoItem.show_flag == 1 && !TextUtils.isEmpty(videoItem.icon_url)) {
					downloadButton.setVisibility(View.VISIBLE);
					downloadDescText.setVisibility(View.VISIBLE);

					downloadButton.setOnClickListener(this);
					downloadDescText.setOnClickListener(this);

					downloadDescText.setText(videoItem.download_words);
					// RGB_565 stores two bytes per pixel, and the default download drawable shows
					// while loading and on failure.
					Picasso.get()
							.load(videoItem.icon_url)
							.config(Bitmap.Config.RGB_565)
							.centerCrop()
							.fit()
							.placeholder(R.drawable.mjvideotab_download_btn)
							.error(R.drawable.mjvideotab_download_btn)
							.into(downloadButton);
				} else {
					downloadButton.setVisibility(View.GONE);
					downloadDescText.setVisibility(View.GONE);
				}

			} else {
				downloadButton.setVisibility(View.GONE);
				downloadDescText.setVisibility(View.GONE);
				PatchedToast.makeText(getContext(), "您的android版本过低，不支持小视频播放", Toast.LENGTH_SHORT).show();
			}
			// Without a nick the whole author row is hidden; with one, the follow icon still
			// depends on VideoManager's setting.
			if (TextUtils.isEmpty(videoItem.auth_nick)) {
				nickText.setVisibility(View.GONE);
				attentionButton.setVisibility(View.GONE);
			} else {
				nickText.setOnClickListener(this);
				nickText.setVisibility(View.VISIBLE);
				nickText.setText("@" + videoItem.auth_nick);
				EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_AUTHOR_SHOW, "", videoItem.video_id);
				if (VideoManager.getInstance().isShowAttentionButton()) {
					attentionButton.setOnClickListener(this);
					attentionButton.setVisibility(View.VISIBLE);
					EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_FOLLOW_SHOW, "",
							videoItem.video_id);
				} else {
					attentionButton.setVisibility(View.GONE);
				}
			}

			if (videoItem.is_watermark) {
				watermarkLayout.setVisibility(View.VISIBLE);
			} else {
				watermarkLayout.setVisibility(View.GONE);
			}
			if (fromCompet) {
				presenter.loadDetail(videoItem);
			}

		}

		// Runs on every onCreateView call, cached view included: on mobile data the not-wifi
		// dialog shows, on wifi only fromCompet pages get the play dialog, and offline neither
		// appears.
		if (DeviceTool.isConnected()) {//非wifi下显示提示框
			if (!DeviceTool.isWifi()) {
				presenter.showNotWifiDialog(videoPlayer, videoItem);
			} else {
				if(fromCompet){
					presenter.showPlayDialog(videoPlayer, videoItem);
				}
			}
		}

		// startPlay ran during setup, so the first fromCompet item is paused here when autoplay is
		// off.
		if (videoIndex == 0 && fromCompet && !VideoManager.getInstance().shouldAutoPlay()) {
			videoPlayer.pause();
		}

		return rootView;
	}

	@Override
	public void onDetach() {
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
		presenter.dismissDialog();
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}


	@Override
	public void onDoubleClick(VideoPlayer player, MotionEvent ev) {
		if (AccountProvider.getInstance().isLogin()) {
			if (videoItem.is_praise) {
				presenter.startDoublePraiseAnimation(((ViewGroup) rootView), ev.getX(), ev.getY());
			} else {
				presenter.sendPraise(videoItem.video_id, ev.getX(), ev.getY());
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the hidden-grandparent skip in onResume, so no time was started and none is
		// reported.
		if (grandParentFragment != null && grandParentFragment.isHidden()) {
			return;
		}

		// Zero means onResume never got past its hidden-grandparent check since the last report, so
		// no viewing time was measured.
		if (playStartTime != 0) {
			// For example, onResume at 10,000 ms and onPause at 25,000 ms report 15,000 ms to both
			// CostLogRequest and the duration event.
			long duration = System.currentTimeMillis() - playStartTime;
			String networkType = DeviceTool.getNetworkType();
			String snsId = AccountProvider.getInstance().getSnsId();
			new CostLogRequest(videoItem.video_id, videoItem.video_h5_url, duration, networkType, snsId).execute();
			EventManager.getInstance().notifEventWithDurationAndProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_DURATION,
					videoItem.video_type + "",
					duration, videoItem.video_id);
			// Reset so a second onPause without an onResume between reports nothing.
			playStartTime = 0;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (grandParentFragment != null && grandParentFragment.isHidden()) {
			return;
		}

		EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL, DeviceTool.getNetworkType(),
				videoItem.video_id);
		if (fromCompet) {
			EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_TOP_SELECTED_DETAIL_SHOW, videoItem.type + "",
					videoItem.video_id);
		}

		EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_DOWNLOAD_SHOW, videoItem.video_type + "", videoItem.video_id);
		playStartTime = System.currentTimeMillis();
	}

	@Override
	public void onSingleClick(VideoPlayer player, boolean isFristClick) {
		if (isFristClick) {
			player.resume();
		} else {
			player.pause();
		}
	}

	@Override
	public void onStart() {
		// Playback resumes only if the grandparent is visible, a RootCompetFragment parent shows
		// content, no presenter dialog is up and a player exists; fromCompet pages also need
		// shouldAutoPlay.
		super.onStart();

		if (grandParentFragment != null && grandParentFragment.isHidden()) {
			return;
		}

		if (rootCompetFragment != null && !rootCompetFragment.isShowContent()) {
			return;
		}

		if (presenter.isDialogShowing()) {
			return;
		}

		if (videoPlayer == null) {
			return;
		}

		if (fromCompet) {
			if (VideoManager.getInstance().shouldAutoPlay()) {
				videoPlayer.resume();
			}
		} else {
			videoPlayer.resume();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (grandParentFragment != null && grandParentFragment.isHidden()) {
			return;
		}

		if (videoPlayer != null) {
			videoPlayer.pause();
		}
	}

	@Subscribe
	public void onVideoDialogEvent(VideoDialogEvent event) {
		presenter.dismissDialog();
	}

	@Subscribe
	public void onVideoStateEvent(VideoStateEvent stateEvent){
		if (videoPlayer == null) {
			return;
		}

		// State 4 restarts the item from its URL and cover, state 1 pauses, state 2 resumes under
		// the same gates as onStart except the grandparent check, and any other value is ignored.
		if (stateEvent.mState == 4 && videoItem != null){
			videoPlayer.startPlay(videoItem.video_h5_url, videoItem.cover_url);
			return;
		}

		if (stateEvent.mState == 1){
			videoPlayer.pause();
			return;
		}

		if (stateEvent.mState == 2){
			if (presenter.isDialogShowing()){//dialog出来的时候直接返回
				return;
			}

			if (rootCompetFragment != null && !rootCompetFragment.isShowContent()){//本视频不在前台时不需要播放
				return;
			}

			if (fromCompet) {
				if (VideoManager.getInstance().shouldAutoPlay()) {
					videoPlayer.resume();
				} else {
					videoPlayer.pause();
				}
			} else {
				videoPlayer.resume();
			}

			// After state 2 the not-wifi dialog is shown again whenever the device is on mobile
			// data.
			if (DeviceTool.isConnected() && !DeviceTool.isWifi()) {
				presenter.showNotWifiDialog(videoPlayer, videoItem);
			}
		}
	}

	@Override
	public void praiseFailedCallback(int errType, @NonNull String msg) {
		Context context = getContext();
		// A detached fragment has no context, so the failure message is dropped.
		if (context != null) {
			PatchedToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void praiseSuccessCallback(VideoPraiseResult result, float xPoint, float yPoint) {
		// Marks the item praised so later taps only toast or animate, and takes the server's count
		// rather than adding one locally.
		videoItem.is_praise = true;
		videoItem.praise_num = result.praise_num;
		praiseButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.mjvideotab_praise_btn));

		praiseNumText.setText(GlobalUtils.calculateNumberResult(result.praise_num));
		// onClick sends 0, 0 while a double tap sends its touch point, so non-zero coordinates
		// pick the animation at that point.
		if (xPoint != 0 && yPoint != 0) {
			presenter.startDoublePraiseAnimation(((ViewGroup) rootView), xPoint, yPoint);
		} else {
			presenter.startPraiseAnimation(((ViewGroup) rootView));
		}

		// Publishes the video id and new praise count on Bus after the local views are updated.
		Bus.getInstance().post(new VideoPraiseEvent(videoItem.video_id, result.praise_num));

		EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_PRAISE, "", videoItem.video_id);
	}
}

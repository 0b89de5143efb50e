/*
 * Drives the interaction layer of a video watch screen: praise requests, tip dialogs, and short
 * Lottie or colour animations, with results reported through the VideoWatchCallBack passed to the
 * constructor. Every dialog and animation path first asks the callback for a context through
 * getFragmentContextSafely and gives up when there is none. The three dialogs are built on first
 * use and cached in fields, so isDialogShowing and dismissDialog can inspect and close them later.
 * The Wi-Fi and auto-play dialogs pause the player before showing, and resume it only if
 * isFragmentReady still holds when a button is pressed. Choices made in those dialogs are stored
 * in VideoManager and decide whether the dialogs appear again.
 */
package com.dradenix.tab.video.presenter;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogMultiButtonControl;
import com.dradenix.dialog.control.MJDialogSceneControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.videotab.VideoDetailRequest;
import com.dradenix.http.videotab.VideoPraiseRequest;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.http.videotab.entity.VideoPraiseResult;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.SecurityTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoManager;
import com.dradenix.tab.video.VideoPlayer;
import com.dradenix.tab.video.event.TabVideoPrefer;
import com.dradenix.tab.video.ui.DownloadAppActivity;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

public class VideoWatchPresenter extends BasePresenter<VideoWatchPresenter.VideoWatchCallBack> {
	/**
	 * Each dialog is built on first use and reused afterwards; it stays null until the matching
	 * show method first gets past its early returns.
	 */
	private MJDialog autoPlayDialog, notWifiDialog, downloadDialog;
	/**
	 * True while a praise request is in flight; sendPraise drops calls during that time.
	 */
	private boolean praising;
	public VideoWatchPresenter(VideoWatchCallBack callBack) {
		super(callBack);
	}

	public interface VideoWatchCallBack extends ICallback {

		void praiseFailedCallback(int code, @NonNull String msg);

		void praiseSuccessCallback(VideoPraiseResult result, float x, float y);

		boolean isFragmentAvailable();

		Context getFragmentContext();
	}

	/**
	 * Dismisses only the dialogs that exist and are showing. The security confirmation from
	 * gotoDownloadAppActivity is not kept in a field, so it is left alone.
	 */
	public void dismissDialog() {
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		if (autoPlayDialog != null && autoPlayDialog.isShowing()) {
			autoPlayDialog.dismiss();
		}
		if (notWifiDialog != null && notWifiDialog.isShowing()) {
			notWifiDialog.dismiss();
		}
	}

	/**
	 * 加载视频详情信息
	 */
	public void loadDetail(final VideoListResult.VideoItem videoItem) {
		// A null item returns without sending any request.
		if (videoItem == null) {
			return;
		}
		new VideoDetailRequest(videoItem.video_id).execute(new MJSimpleCallback<MJBaseRespRc>() {
			@Override
			protected void onSuccess(MJBaseRespRc rcResult) {

			}
			@Override
			protected void onFailed(int error, @NonNull String msg) {
			}
		});
	}

	/**
	 * 视频点赞
	 *
	 * @param videoId 视频 id
	 * @param x       x坐标
	 * @param y       y坐标
	 */
	public void sendPraise(long videoId, float x, float y) {
		// Only one praise request runs at a time. A second tap before the first request answers
		// returns here and gets no callback at all.
		if (praising)
			return;

		praising = true;
		new VideoPraiseRequest(videoId).execute(new MJSimpleCallback<VideoPraiseResult>() {
			@Override
			protected void onSuccess(VideoPraiseResult rcResult) {
				// The flag is cleared before the null check, so a detached callback cannot leave
				// it set and block every later praise.
				praising = false;
				if (checkIsNull())
					return;
				mCallBack.praiseSuccessCallback(rcResult, x, y);
			}

			@Override
			protected void onFailed(int error, @NonNull String msg) {
				praising = false;
				if (checkIsNull())
					return;
				// The same reset happens on failure, and the error code and message reach the
				// callback unchanged.
				mCallBack.praiseFailedCallback(error, msg);
			}
		});
	}

	/**
	 * Returns true when any of the three cached dialogs is on screen; a dialog that was never
	 * built counts as not showing. The show methods use this so they don't stack dialogs.
	 */
	public boolean isDialogShowing() {
		boolean downDialog = false;
		boolean autoDialog = false;
		boolean notWDialog = false;
		if (downloadDialog != null) {
			downDialog = downloadDialog.isShowing();
		}
		if (autoPlayDialog != null) {
			autoDialog = autoPlayDialog.isShowing();
		}
		if (notWifiDialog != null) {
			notWDialog = notWifiDialog.isShowing();
		}
		return downDialog || autoDialog || notWDialog;
	}

	/**
	 * Returns null both when checkIsNull reports true and when the callback itself returns null;
	 * callers treat either case as "do nothing".
	 */
	private Context getFragmentContextSafely() {
		if (checkIsNull())
			return null;
		return mCallBack.getFragmentContext();
	}

	/**
	 * Checked inside dialog button handlers before resuming the player, because a handler can run
	 * after the screen has gone.
	 */
	private boolean isFragmentReady() {
		if (checkIsNull())
			return false;
		return mCallBack.isFragmentAvailable();
	}

	/**
	 * 下载微视提示弹窗
	 */
	public void showDownloadDialog(final VideoListResult.VideoItem videoItem) {
		final Context context = getFragmentContextSafely();
		if (context == null) return;

		// Once the user has accepted the download prompt, this preference is true, and later calls
		// skip the dialog and go straight to the download flow.
		boolean downLoadGuide = TabVideoPrefer.getInstance().getDownLoadGuide();
		if (downLoadGuide) {
			gotoDownloadAppActivity(videoItem);
			return;
		}
		if (downloadDialog == null) {
			downloadDialog = new MJDialogSceneControl.Builder(getFragmentContextSafely())
					.setWarnContent("下载微视短视频,观看该作者的更多作品~")
					.setPositiveText("下载")
					.setnegativeText("取消")
					.setCloseWarnIcon(R.drawable.dialog_close)
					.setWarnIcon(R.drawable.mjvideotab_download_weishi_logo)
					.onAny(new MJDialogDefaultControl.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							// The dialog closes for either button. Only the positive one starts
							// the download and stores the preference; both report the choice to
							// analytics as "0" or "1".
							dialog.dismiss();
							if (ETypeAction.POSITIVE == which) {
								gotoDownloadAppActivity(videoItem);
								TabVideoPrefer.getInstance().setDownLoadGuide(true);
								EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_AUTHOR_CLICK_BLOCKING, "0");
							} else {
								EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_AUTHOR_CLICK_BLOCKING, "1");
							}
						}
					})
					.setTheme(R.style.MJ_Dialog_Transparent)
					.layoutParams(new ViewGroup.LayoutParams(DeviceTool.dp2px(225), ViewGroup.LayoutParams.WRAP_CONTENT))
					.build();
		}
		downloadDialog.show();
	}

	/**
	 * 去下载微视短视频
	 */
	public void gotoDownloadAppActivity(final VideoListResult.VideoItem videoItem) {
		// Returns silently when there is no context. videoItem must be non-null, because its
		// download_url is read without a check.
		final Context context = getFragmentContextSafely();
		if (context == null) return;

		// resolveActivity checks whether any installed activity handles this URI. A match only
		// records an event, and the code goes on to the download path either way.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weishi://main?goto=recommend"));
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
		if (resolveInfo != null) {
			EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_DOWNLOAD_CLICK_CALLING, "com.tencent.weishi");
		}
		// When SecurityTool asks for confirmation, the download starts only from the agree button.
		// No negative handler is set, so disagreeing starts nothing.
		if (SecurityTool.needShowDialogBeforeOpenH5(videoItem.download_url)) {
			new MJDialogDefaultControl.Builder(context)
					.negativeTextColor(0xFF4294EA)
					.positiveTextColor(0xFF4294EA)
					.canceledOnTouchOutside(false)
					.title(R.string.hint)
					.content(R.string.security_dialog_content)
					.negativeText(R.string.security_dialog_disagree)
					.positiveText(R.string.security_dialog_agree)
					.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							SecurityTool.userAgreementToUrl(videoItem.download_url);
							startDownloadApp(context, videoItem);
						}
					})
					.show();
		} else {
			startDownloadApp(context, videoItem);
		}
	}

	/**
	 * Passes the download URL and the apk file name to DownloadAppActivity as extras under these
	 * keys.
	 */
	private void startDownloadApp(Context context, VideoListResult.VideoItem videoItem) {
		Intent intent1 = new Intent(context, DownloadAppActivity.class);
		intent1.putExtra("extra_data_download_url", videoItem.download_url);
		intent1.putExtra("extra_data_download_name", "微视.apk");
		context.startActivity(intent1);
	}

	/**
	 * 非 wifi 状态 提示弹窗
	 */
	public void showNotWifiDialog(final VideoPlayer videoPlayer, final VideoListResult.VideoItem videoItem) {
		// Choice 1 is what the confirm button below stores. After that choice this method returns
		// here on every call, without pausing the player.
		if (VideoManager.getInstance().getWifiDialogChoice() == 1) {
			return;
		}
		final Context context = getFragmentContextSafely();
		if (context == null)
			return;
		if (videoPlayer == null) {
			return;
		}
		// The player is paused in both branches; when another dialog is already showing, this one
		// is not shown on top of it.
		if (isDialogShowing()) {
			videoPlayer.pause();
			return;
		} else {
			videoPlayer.pause();
		}

		if (notWifiDialog == null) {
			String notWifi = DeviceTool.getStringById(R.string.no_wifi_tip);
			notWifiDialog = new MJDialogDefaultControl.Builder(context)
					.content("\n" + notWifi + "\n")
					.negativeText(R.string.not_wifi_confirm)
					.positiveText(R.string.not_wifi_cancel)
					.canceledOnTouchOutside(false)
					.cancelable(false)
					.onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
						// The negative button carries the confirm label: it stores choice 1, shows
						// a toast and resumes playback.
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							dialog.dismiss();
							VideoManager.getInstance().setWifiDialogChoice(1);
							// 点击确认 开始播放
							ToastTool.showToast(R.string.wifi_dialog_4g);

							if (isFragmentReady()) {
								videoPlayer.resume();
							}
							if (videoItem != null) {
								EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_WINDOW_CLICK, "0", videoItem.video_id);
							}
						}
					}).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
						// The positive button carries the cancel label: it stores choice 2 and
						// leaves the player paused.
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							dialog.dismiss();
							VideoManager.getInstance().setWifiDialogChoice(2);
							if (videoItem != null) {
								EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_WINDOW_CLICK, "1", videoItem.video_id);
							}

						}
					}).build();
		}
		notWifiDialog.show();
		// The event is reported each time the dialog is shown, not only when it is created.
		EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_FRAME_4G_SHOW);
	}

	/**
	 * 视频播放 弹窗
	 */
	public void showPlayDialog(final VideoPlayer videoPlayer, final VideoListResult.VideoItem videoItem) {
		// Both checks come before the context lookup, so a suppressed guide neither pauses the
		// player nor builds the dialog.
		if (!VideoManager.getInstance().shouldPlayGuideShow()) {
			return;
		}
		// 102 is the value the third button stores, so after that choice the guide returns here.
		if (VideoManager.getInstance().getAutoPlayState() == 102) {
			return;
		}
		final Context context = getFragmentContextSafely();
		if (context == null)
			return;

		if (videoPlayer == null) {
			return;
		}
		if (isDialogShowing()) {
			videoPlayer.pause();
			return;
		} else {
			videoPlayer.pause();
		}
		if (autoPlayDialog == null) {
			autoPlayDialog = new MJDialogMultiButtonControl.Builder(context).buttonText("暂停", "今天自动播放", "以后都自动播放").buttonCallback(new MJDialogMultiButtonControl.SingleButtonCallback() {
				@Override
				public void onClick(MJDialog dialog, int index) {
					dialog.dismiss();
					// The index follows the buttonText order: 0 keeps the player paused and stores
					// 101, 1 resumes and stores 100, and 2 resumes and stores 102.
					if (index == 0) {
						//	暂停
						VideoManager.getInstance().setAutoPlayState(101);
						EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_FRAME_TIPS_CLICK, "1");
					} else if (index == 1) {
						if (isFragmentReady()) {
							videoPlayer.resume();
						}
						VideoManager.getInstance().setAutoPlayState(100);
						EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_FRAME_TIPS_CLICK, "0");

					} else if (index == 2) {
						if (isFragmentReady()) {
							videoPlayer.resume();
						}
						VideoManager.getInstance().setAutoPlayState(102);
						EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_FRAME_TIPS_CLICK, "2");
					}
				}
			}).title("即将为您自动播放视频，是否继续？")
			  .content("您可以在“设置”中开启&关闭选项")
			  .layoutParams(new ViewGroup.LayoutParams(DeviceTool.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT))
			  .cancelable(false).canceledOnTouchOutside(false).build();
		}
		autoPlayDialog.show();
		// The guide is recorded as shown right after it appears, before the user answers.
		VideoManager.getInstance().setPlayGuideShowed();
		EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_FRAME_TIPS_SHOW);

	}

	/**
	 * 用户双击界面，显示点赞动画
	 *
	 * @param x                 点击坐标 x
	 * @param y                 点击坐标 y
	 * @param detailPraiseLayout 点击区域
	 */
	public void startDoublePraiseAnimation(final ViewGroup detailPraiseLayout, final float x, final float y) {
		if (getFragmentContextSafely() == null)
			return;

		if (detailPraiseLayout == null)
			return;

		// The Lottie view is created per tap and added with a square pixel size. Half that size is
		// used below to centre it on the touch point.
		final LottieAnimationView animationView = new LottieAnimationView(getFragmentContextSafely());
		int width = DeviceTool.dp2px(130);
		detailPraiseLayout.addView(animationView, width, width);

		int offset = width / 2;
		// Centres the view on the tap and clamps it. If dp2px gives 390, the offset is 195; on a
		// 1080 px screen a tap at x = 100 gives -95, clamped to 0, and a tap at x = 1000 gives
		// 805, which stays under the 885 limit.
		float animX = Math.max(Math.min(x - offset, DeviceTool.getScreenWidth() - offset), 0);
		float animY = Math.max(Math.min(y - offset, DeviceTool.getScreenHeight() - offset), 0);
		animationView.setX(animX);
		animationView.setY(animY);
		animationView.setAnimation("tab_video_praise.json");
		animationView.loop(false);
		animationView.playAnimation();
		// The view is removed whether the animation ends or is cancelled, and the listener
		// detaches itself, so repeated double taps don't leave finished views in the layout.
		animationView.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animationView.removeAnimatorListener(this);
				detailPraiseLayout.removeView(animationView);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				animationView.removeAnimatorListener(this);
				detailPraiseLayout.removeView(animationView);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * 点赞动画
	 *
	 * @param detailPraiseLayout 点击区域
	 */
	public void startPraiseAnimation(final ViewGroup detailPraiseLayout) {
		if (getFragmentContextSafely() == null)
			return;

		if (detailPraiseLayout == null)
			return;

		final LottieAnimationView animationView = new LottieAnimationView(getFragmentContextSafely());
		int width = DeviceTool.dp2px(150);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		// CENTER_IN_PARENT only takes effect when detailPraiseLayout is a RelativeLayout; the view
		// is a fixed 150 dp square.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		detailPraiseLayout.addView(animationView, params);

		animationView.setAnimation("video_praise_click.json");
		animationView.loop(false);
		animationView.playAnimation();
		animationView.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			// Cleanup works as in startDoublePraiseAnimation: one view per call, removed on end or
			// cancel.
			@Override
			public void onAnimationEnd(Animator animation) {
				animationView.removeAnimatorListener(this);
				detailPraiseLayout.removeView(animationView);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				animationView.removeAnimatorListener(this);
				detailPraiseLayout.removeView(animationView);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * 点击查看详情的按钮动画
	 *
	 * @param seeDetailButton 查看详情的按钮
	 */
	public void startSeeDetailAnimation(View seeDetailButton) {
		// ObjectAnimator calls setBackgroundColor on the view each frame, moving from the first
		// ARGB value to the second over 3000 ms.
		ValueAnimator mBackgroundColorAnimator = ObjectAnimator.ofInt(seeDetailButton, "backgroundColor", 0x4D000000, 0xFF4294EA);
		mBackgroundColorAnimator.setDuration(3000);
		// ArgbEvaluator blends alpha, red, green and blue separately. The default integer
		// evaluator would interpolate the packed int and pass through unrelated colours.
		mBackgroundColorAnimator.setEvaluator(new ArgbEvaluator());
		mBackgroundColorAnimator.start();
	}
}

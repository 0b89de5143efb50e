/*
 * Plays, pauses and tears down a native video ad shown in a MediaView. fillData binds the ad's
 * gdtMediaAd to mMediaView, reports visibility to adViewVisiblelistener and registers the media
 * callbacks. videoAdControl, gdtVideoControl and eventOnNetWorkChange later drive playback. Only
 * ads whose getAdPatternType() is 2 are treated as video. Off Wi‑Fi, play is held behind
 * mAdLastFrameView's network warning until the user taps continue, which sets the static
 * AdUtil.PLAY_WITHOUT_WIFI flag shared by all instances. fillData relies on setUpView having
 * already assigned the protected view fields.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdLastFrameView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.comm.util.AdError;

public abstract class AbsAdGDTVideoCreater extends AbsAdStyleViewCreater {
	protected TextView mTvDideoDetail;
	protected ImageView mIvVideoDetail;
	protected RelativeLayout mRlVideoDetail;
	/**
	 * Bound to the ad in fillData and looked up again after a video error; while it is null,
	 * videoAdControl and gdtVideoControl never touch the ad.
	 */
	protected MediaView mMediaView;
	protected AdLastFrameView mAdLastFrameView;

	protected AbsAdGDTVideoCreater(Context context) {
		super(context);
	}

	/**
	 * On Wi‑Fi this only hides the overlay. Otherwise it clears the consent flag and stops
	 * playback. If the device is still off Wi‑Fi and no warning is showing, it covers the video
	 * with the warning, whose continue button restores consent and plays again.
	 */
	public void eventOnNetWorkChange(NetWorkChangeEvent event) {
		if (event == null || mAdLastFrameView == null)
			return;
		// pattern type 2 is a video ad
		if (mAdCommon != null && mAdCommon.gdtMediaAd != null && mAdCommon.gdtMediaAd.getAdPatternType() == 2) {
			if (DeviceTool.getNetworkType().equals("WIFI")) {
				mAdLastFrameView.setVisibility(View.GONE);
			} else {
				// Resetting here means consent to play on mobile data lasts only until the next
				// non‑Wi‑Fi change.
				AdUtil.PLAY_WITHOUT_WIFI = false;
				videoAdControl(false);
				if (!DeviceTool.isConnectWifi()) {
					if (mAdLastFrameView != null && mAdLastFrameView.getNetWarningVisibility() != View.VISIBLE && mMediaView != null) {
						// The overlay copies the MediaView's current size, so a 1000x562 video
						// area gets a 1000x562 warning on top of it.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMediaView.getWidth(), mMediaView.getHeight());
						mAdLastFrameView.setLayoutParams(layoutParams);
						mAdLastFrameView.setVisibility(View.VISIBLE);
						mAdLastFrameView.showNetWaringView(new AdLastFrameView.IGoOnPlayingVideo() {
							@Override
							public void onContinueClick() {
								AdUtil.PLAY_WITHOUT_WIFI = true;
								mAdLastFrameView.setVisibility(View.GONE);
								videoAdControl(true);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Maps lifecycle events onto the ad: ONRESUME to resume, ONPAUSE to stop, DESTROY to destroy.
	 * Any other type, or a non‑video ad, does nothing. Exceptions are logged and swallowed.
	 */
	public void gdtVideoControl(GDTVideoControlType type) {
		try {
			if (mAdCommon != null && mAdCommon.gdtMediaAd != null && mAdCommon.gdtMediaAd.getAdPatternType() == 2) {
				if (mMediaView == null)
					return;
				MJLogger.v("zdxgdtvideo", " ----  gdtviewcreater --- type-- " + type + " ----   pos--  " + (mAdCommon != null && mAdCommon.position != null ? mAdCommon.position : ""));
				switch (type) {
					case ONRESUME:
						mAdCommon.gdtMediaAd.resume();
						break;
					case ONPAUSE:
						mAdCommon.gdtMediaAd.stop();
						break;
					case DESTROY:
						mAdCommon.gdtMediaAd.destroy();
						break;
				}
			}
		} catch (Exception e) {
			MJLogger.v("zdxgdtvideo", " ----Exception----gdt control--   " + e.toString());
		}
	}

	/**
	 * Forwards the list position and view to the ad for any pattern type, unlike the other
	 * controls.
	 */
	public void onScroll(int first, View view) {
		if (mAdCommon != null && mAdCommon.gdtMediaAd != null) {
			mAdCommon.gdtMediaAd.onScroll(first, view);
		}
	}

	public void videoAdControl(final boolean play) {
		try {

			// The decision runs later on mView's message queue rather than inline. If mView is
			// null, the exception is caught below and nothing is played or stopped.
			mView.post(new Runnable() {
				@Override
				public void run() {
					MJLogger.v("zdxgdtvideo", " videoAdControl   play-- " + play + "      " + (mMediaView == null ? "mMediaView==null" : ""));
					// Without a MediaView the ad cannot play, so it is reported gone with
					// GONE_WITH_NORMAL and no source.
					if (mMediaView == null) {
						if (adViewVisiblelistener != null) {
							adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, null);
						}
						MJLogger.v("zdxgdtvideo", " videoAdControl   return of mediaview ==null-- " + play + "      " + (mMediaView != null ? "" : "mMediaView==null"));
						return;
					}
					if (mAdCommon != null && mAdCommon.gdtMediaAd != null) {
						// Only a play request for a video ad takes this branch; play=false or a
						// non‑video pattern goes to stop().
						if (play && (mAdCommon.gdtMediaAd.getAdPatternType() == 2)) {
							// First play off Wi‑Fi without consent shows the warning and returns.
							// Tapping continue grants consent and re-enters with play=true, which
							// then skips this block. With no overlay in the layout, play goes
							// ahead directly.
							if (!DeviceTool.isConnectWifi() && !AdUtil.PLAY_WITHOUT_WIFI) {
								if (mAdLastFrameView != null) {
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMediaView.getWidth(), mMediaView.getHeight());
									mAdLastFrameView.setLayoutParams(layoutParams);
									mAdLastFrameView.setVisibility(View.VISIBLE);
									mAdLastFrameView.showNetWaringView(new AdLastFrameView.IGoOnPlayingVideo() {
										@Override
										public void onContinueClick() {
											mAdLastFrameView.setVisibility(View.GONE);
											AdUtil.PLAY_WITHOUT_WIFI = true;
											videoAdControl(true);
										}
									});
									return;
								}
							}
							if (!DeviceTool.isConnectWifi() && !AdUtil.PLAY_WITHOUT_WIFI) {
								if (mAdLastFrameView != null && mAdLastFrameView.getNetWarningVisibility() == View.VISIBLE) {
									return;
								}
							}
							// mAdLastFrameView may be null here when it is missing from the
							// layout.
							if (mAdLastFrameView != null) {
								mAdLastFrameView.setVisibility(View.GONE);
							}
							mAdCommon.gdtMediaAd.play();
						} else {
							mAdCommon.gdtMediaAd.stop();
						}
					}
				}
			});

		} catch (Exception e) {
			MJLogger.v("zdxgdtvideo", " ----Exception----gdt videoAdControl--   " + e.toString());
		}
	}


	/**
	 * Any missing piece or a non‑video pattern reports GONE_WITH_SHOW_ERROR with the given source.
	 * Otherwise onAdViewVisible fires before the ad is bound. The detail text, title and
	 * description are filled after either branch, and any exception is logged and swallowed.
	 */
	@Override
	public void fillData(final AdCommon data, final String source) {
		super.fillData(data, source);
		try {
			// data may be null here; the check below then reports the ad as gone.
			MJLogger.v("zdxgdtvideo", " fillData    " + Thread.currentThread().getName() + "    " + (data != null ? data.position : "") + "      " + (mMediaView == null ? "mMediaView==null" : ""));

			if (mMediaView == null || data == null || data.gdtMediaAd == null || mAdCommon.gdtMediaAd.getAdPatternType() != 2) {
				if (adViewVisiblelistener != null) {
					adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, source);
				}
			} else {
				if (adViewVisiblelistener != null) {
					adViewVisiblelistener.onAdViewVisible(this);
				}
				mMediaView.setVisibility(View.VISIBLE);
				data.gdtMediaAd.bindView(mMediaView, true);
				data.gdtMediaAd.setMediaListener(new MediaListener() {
					@Override
					public void onVideoReady(long duration) {
						// Playback starts on ready only when isAutoPlay is 1; otherwise it waits
						// for a later play call such as videoAdControl(true).
						if (data.isAutoPlay == 1) {
							data.gdtMediaAd.play();
						}
						MJLogger.v("zdxgdtvideo", " onVideoReady   duration---  " + duration + "    " + Thread.currentThread().getName());

					}

					@Override
					public void onVideoStart() {
						MJLogger.v("zdxgdtvideo", " onVideoStart");

					}

					@Override
					public void onVideoPause() {

						MJLogger.v("zdxgdtvideo", " onVideoPause");
					}

					@Override
					public void onVideoComplete() {
						MJLogger.v("zdxgdtvideo", " onVideoComplete");

					}

					@Override
					public void onVideoError(AdError error) {
						if (mAdCommon != null && mAdCommon.gdtMediaAd != null) {
							// The failed ad is destroyed, and mMediaView is fetched afresh from
							// mView so later controls use the current view. It stays null if mView
							// is null. The ad is then reported gone with the source passed to
							// fillData.
							mAdCommon.gdtMediaAd.destroy();
						}
						mMediaView = null;
						if (mView != null) {
							mMediaView = (MediaView) mView.findViewById(R.id.gdt_media_view);
						}
						if (adViewVisiblelistener != null) {
							adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, source);
						}
						// Error details are logged only in develop mode.
						if (error != null && MJLogger.isDevelopMode()) {
							MJLogger.v("zdxgdtvideo", " onVideoError  " + error.getErrorCode() + "    " + error.getErrorMsg() + "   --- " + Thread.currentThread().getName() + "    " + mAdCommon.position);
						}
					}

					@Override
					public void onADButtonClicked() {
						MJLogger.v("zdxgdtvideo", " onADButtonClicked   ");
					}

					@Override
					public void onFullScreenChanged(boolean isFull) {
						MJLogger.v("zdxgdtvideo", " onFullScreenChanged   -- " + isFull);
					}

					@Override
					public void onReplayButtonClicked() {
						MJLogger.v("zdxgdtvideo", " onReplayButtonClicked");
					}
				});
			}

			if (mRlVideoDetail != null) {
				mRlVideoDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked at click time, so a later change to data.gdtMediaAd is what
						// receives the click.
						if (data != null && data.gdtMediaAd != null) {
							data.gdtMediaAd.onClicked(v);
						}
					}
				});
			}

			if (mTvDideoDetail != null) {
				if (!TextUtils.isEmpty(data.videoDetail)) {
					String detailText = null;
					// The detail label keeps at most 4 characters, so "Learn more" shows as
					// "Lear". A null or empty value falls back to ad_detail_txt.
					if (data.videoDetail.length() > 4) {
						detailText = data.videoDetail.substring(0, 4);
						mTvDideoDetail.setText(detailText);
					} else {
						mTvDideoDetail.setText(data.videoDetail);
					}
				} else {
					mTvDideoDetail.setText(R.string.ad_detail_txt);
				}
			}
			// Title and description are replaced only when the ad supplies non-empty text;
			// otherwise the layout's own text stays.
			if (mAdTitle != null && data.gdtMediaAd != null && !TextUtils.isEmpty(data.gdtMediaAd.getTitle())) {
				mAdTitle.setText(data.gdtMediaAd.getTitle());
			}

			if (mAdContent != null && data.gdtMediaAd != null && !TextUtils.isEmpty(data.gdtMediaAd.getDesc())) {
				mAdContent.setText(data.gdtMediaAd.getDesc());
			}
		} catch (Exception e) {
			MJLogger.v("zdxgdtvideo", " ----Exception----gdt fillData--   " + e.toString());
		}

	}
}

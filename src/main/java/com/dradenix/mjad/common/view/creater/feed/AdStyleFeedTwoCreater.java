/*
 * Loads the image for a card-style feed ad into mAdImage and tells adViewVisiblelistener whether
 * the ad is shown or hidden. loadImageView first refreshes the tag label and the title view. It
 * then picks the image to show and chooses one of three load paths: a GIF task on the IO thread, a
 * Picasso load with a callback, or a Picasso load into myTarget. The image view's tag holds the
 * URL last shown, so a repeat call with that URL skips loading unless isNeedUpdateImage is set.
 * For third-SDK-priority and self-priority positions, AdStatistics timing starts before each load
 * and ends or records a failure when the result arrives.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.view.LoadGifTask;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 卡片样式二 feed流广告样式
 */

public abstract class AdStyleFeedTwoCreater extends AbsAdImageViewCreater {

	/**
	 * Optional tag and logo view; when null, the label refresh is skipped.
	 */
	protected AdTagView mLabel;
	/**
	 * When true, Picasso loads show defaultImageId as a placeholder until the image arrives; the
	 * GIF path does not use it.
	 */
	protected boolean isShowDefaultImage;
	protected int defaultImageId;

	public AdStyleFeedTwoCreater(Context pContext) {
		super(pContext);
	}

	/**
	 * Every exit reports to the listener, if one is set: visible on success or on the same-URL
	 * shortcut, gone otherwise. The only exception is the myTarget path, which hands reporting to
	 * myTarget.
	 */
	@Override protected void loadImageView(final AdCommon adCommon, final String key) {

		AdImageInfo adImageInfo = null;
		if(adCommon != null ){
			adImageInfo = adCommon.imageInfo;
		}
		if(mLabel != null){
			mLabel.setAdCommon(adCommon).checkLogoAndTag();
		}
		if(mAdTextWithTagView!= null && adCommon != null){
			MJLogger.v("zdxtaglogo"," 设置文案 loadimage  feedtwo    3333333 --- " );
			// adCommon is dereferenced here only after the null check, like the checks around it.
			mAdTextWithTagView.checkContentAndTag(adCommon.title, adCommon);
		}
		// The first entry of imageInfos takes precedence over imageInfo; with two images, index 0
		// is shown and imageInfo is ignored.
		if(adCommon != null && adCommon.imageInfos != null && !adCommon.imageInfos.isEmpty()){
			adImageInfo = adCommon.imageInfos.get(0);
		}
		final AdImageInfo info = adImageInfo;
		// With no image view or no image info, nothing is loaded and the ad is reported gone with
		// GONE_WITH_NORMAL.
		if (mAdImage == null || info == null) {
			if (adViewVisiblelistener != null) {
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, key);
			}
			return;
		}
		if (!TextUtils.isEmpty(info.imageUrl) ) {

			// 广告资源单次实验统计-请求耗时
			if(adCommon != null && adCommon.position != null){
				// Request timing starts only for these two priorities; any other adPositionStat
				// records no statistics at all.
				if(adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY){
					AdStatistics.getInstance().startRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
				}else if(adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY){
					AdStatistics.getInstance().startRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
				}
			}

			int imgWidth = info.width;
			int imgHeight = info.height;

			MJLogger.v("zdxtaglogo"," imgWidth-- "+imgWidth +"      imgHeight-- "+imgHeight);
			//如果图片地址一样，就不加载图片
			if(!isNeedUpdateImage && mAdImage.getTag() != null && mAdImage.getTag().equals(info.imageUrl)){
				if (mAdImage.getTag() != null && mAdImage.getTag().equals(info.imageUrl)){
					if(adViewVisiblelistener != null){
						adViewVisiblelistener.onAdViewVisible(AdStyleFeedTwoCreater.this);
					}
				}
			}
			else {
				// This is a plain suffix test: "a.gif" takes the GIF path, while "a.gif?x=1" goes
				// to Picasso.
				if (info.imageUrl.endsWith("gif")) {
					LoadGifTask task = new LoadGifTask(info.imageUrl, info.imageId) {
						@Override protected void onPostExecute(GifDrawable gifDrawable) {
							super.onPostExecute(gifDrawable);
							boolean showComplete = false;

							// A null drawable counts as a show error; clearing the tag makes the
							// next call reload the same URL instead of taking the shortcut.
							if (gifDrawable == null) {
								if (adViewVisiblelistener != null) {
									adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, key);
								}
								if(mAdImage != null) {
									mAdImage.setTag("");
								}

							}else {
								showComplete = true;
								if (adViewVisiblelistener != null) {
									adViewVisiblelistener.onAdViewVisible(AdStyleFeedTwoCreater.this);
								}
								// The animation is started before the drawable is attached, and
								// the tag is set only on success.
								gifDrawable.start();
								if (mAdImage != null) {
									mAdImage.setImageDrawable(gifDrawable);
									mAdImage.setTag(info.imageUrl);
								}

							}

							// 广告资源单次实验统计-请求结果
							if(adCommon != null && adCommon.position != null){
								if(adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY){
									if(showComplete) {
										AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
									}else {
										AdStatistics.getInstance().requestCommonThirdImgFail(adCommon.sessionId, adCommon.position.value);
									}
								}else if(adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY){
									if(showComplete) {
										AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
									}else {
										AdStatistics.getInstance().requestCommonImgFail(adCommon.sessionId, adCommon.position.value);
									}
								}
							}
						}
					};
					task.execute(ThreadType.IO_THREAD);
				} else {
					// When both dimensions are known, the image loads straight into mAdImage. When
					// either is zero, for example width 640 and height 0, the load goes to
					// myTarget instead.
					if (imgWidth != 0 && imgHeight != 0) {
						// Without a context the ad is hidden with GONE_WITH_NORMAL, not as an
						// error, and no load starts.
						if(mContext != null){
							Callback mCallback = new Callback() {
								@Override public void onSuccess() {
									// The URL is stored as the tag only after a successful load,
									// so a later call with the same URL and no forced update skips
									// the reload.
									mAdImage.setTag(info.imageUrl);
									if (adViewVisiblelistener != null) {
										adViewVisiblelistener.onAdViewVisible(AdStyleFeedTwoCreater.this);
									}
									// 广告资源单次实验统计-请求结果
									if(adCommon != null && adCommon.position != null){
										if(adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY){
											AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
										}else if(adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY){
											AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
										}
									}

								}

								@Override public void onError(Exception pE) {
									if (adViewVisiblelistener != null) {
										adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, key);
									}
									mAdImage.setTag("");

									// 广告资源单次实验统计-请求结果
									if(adCommon != null && adCommon.position != null){
										if(adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY){
											AdStatistics.getInstance().requestCommonThirdImgFail(adCommon.sessionId, adCommon.position.value);
										}else if(adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY){
											AdStatistics.getInstance().requestCommonImgFail(adCommon.sessionId, adCommon.position.value);
										}
									}

								}
							};
							RequestCreator requestCreator = Picasso.get().load(info.imageUrl);
							if (isShowDefaultImage) {
								requestCreator.placeholder(defaultImageId).into(mAdImage, mCallback);
							} else {
								requestCreator.into(mAdImage, mCallback);
							}
						}else {
							if (adViewVisiblelistener != null) {
								adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, key);
							}
						}
					} else {
						if (myTarget != null && mContext != null) {
							// myTarget is given the ad, URL, view and key before the load starts,
							// since it receives the result in place of a callback.
							myTarget.setAdCommon(adCommon, info.imageUrl, mAdImage, key);
							final RequestCreator requestCreator = Picasso.get().load(info.imageUrl);
							if (isShowDefaultImage) {
								requestCreator.placeholder(defaultImageId).into(myTarget);
							} else {
								requestCreator.into(myTarget);
							}
						} else {
							// A missing target or context counts as a show error, and the cleared
							// tag forces a reload on the next call.
							if (adViewVisiblelistener != null) {
								adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, key);
							}
							mAdImage.setTag("");
						}
					}
				}
			}
		} else {
			// An empty image URL hides the ad as a normal case, without recording any statistics.
			if (adViewVisiblelistener != null) {
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, key);
			}
		}
	}
}

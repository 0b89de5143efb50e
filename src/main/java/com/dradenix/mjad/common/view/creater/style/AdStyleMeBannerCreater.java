/*
 * Shows the banner ad on the "me" tab: a rounded image, an ad tag, a title and a description.
 * loadImageView reports a gone reason to adViewVisiblelistener when it cannot show the image.
 * Otherwise it starts a Picasso load and reports the view as visible. fillData first runs the
 * inherited fill, then sets the tag, title and description itself.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewShownListener;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 我的Tab页面banner广告
 */

public class AdStyleMeBannerCreater extends AbsAdImageViewCreater {

	public AdStyleMeBannerCreater(Context context) {
		super(context);
	}

	/**
	 * The gone reasons are checked in order. A missing image view or AdCommon gives
	 * GONE_WITH_SHOW_ERROR, as does a missing or empty image URL. No network connection gives
	 * GONE_WITH_NET_ERROR. A failed download gives GONE_WITH_NORMAL, which arrives later through
	 * the callback. Each exit is reported only when a listener is set.
	 */
	@Override
	protected void loadImageView(final AdCommon adCommon, final String page) {
		if (mAdImage == null || adCommon == null) {
			if(adViewVisiblelistener != null){
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR,page);
			}
			return;
		}
		AdImageInfo adImageInfo = adCommon.imageInfo;


		if (adImageInfo == null || TextUtils.isEmpty(adImageInfo.imageUrl)) {
			if(adViewVisiblelistener != null){
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR,page);
			}
			return;
		}

		final AdImageInfo adInfo = adImageInfo;
		if (!DeviceTool.isConnected()) {
			if(adViewVisiblelistener != null){
				adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NET_ERROR,page);
			}
			return;
		}
		// A successful load does nothing. Only errors are reported.
		Callback callback = new Callback() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(Exception e) {
				if(adViewVisiblelistener != null){
					adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL,page);
				}
			}
		};
		Picasso.get().load(adInfo.imageUrl).into(mAdImage,callback);
		// The view is reported visible as soon as the load starts, before Picasso reports a
		// result. A later onError can therefore follow this call.
		if(adViewVisiblelistener != null){
			adViewVisiblelistener.onAdViewVisible(this);
		}

	}

	@Override
	protected void setUpView(View view) {
		mAdTagView = (AdTagView) view.findViewById(R.id.ad_tag_view);
		mAdTagView.setDefaultLogoStyle(2);
		mAdImage = (ImageView) view.findViewById(R.id.ad_round_iv);
		mAdTitle = (TextView) view.findViewById(R.id.tv_ad_title);
        mAdContent =  (TextView) view.findViewById(R.id.tv_ad_desc);
        mAdClose =  (ImageView) view.findViewById(R.id.iv_ad_close);
	}

	@Override
	public View createView(AdCommon adCommon, String page) {
		mView = getView(R.layout.moji_me_banner_ad_style);
		setUpView(mView);
		fillData(adCommon, page);
		return mView;
	}

    /**
     * 填充数据
     *
     * @param adCommon
     */
	@Override
	public void fillData(AdCommon adCommon, String page) {
		// The inherited fill runs first, even when adCommon is null. The null check below only
		// skips this class's extra steps.
		super.fillData(adCommon, page);
		if(adCommon == null){
			return;
		}
		if (mAdTagView != null) {
			// setAdCommon returns the tag view, so the logo and tag check runs on the same object.
			mAdTagView.setAdCommon(adCommon).checkLogoAndTag();
		}

		// An empty title leaves the text that the layout already holds.
		if (mAdTitle != null && !TextUtils.isEmpty(adCommon.title)) {
			mAdTitle.setText(adCommon.title);
		}

		// The description view is shown only when there is text. An empty description leaves its
		// visibility as the layout set it.
		if (mAdContent != null && !TextUtils.isEmpty(adCommon.description)) {
			mAdContent.setText(adCommon.description);
			mAdContent.setVisibility(View.VISIBLE);
		}
	}

}

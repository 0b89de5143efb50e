/*
 * Video home-page ad style that reuses AdStyleFeedOneCreater's loading. It binds the description,
 * picture and title views and draws the title in white at size 16.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.view.AdTextWithTagView;

/**
 * 视频5.0首页下开屏样式
 *
 */

public class AdStyleVideoFiveCreater extends AdStyleFeedOneCreater {

	public AdStyleVideoFiveCreater(Context pContext) {
		super(pContext);
	}

	@Override protected void setUpView(View rootView) {
        mAdContent = (TextView) rootView.findViewById(R.id.tv_channel_ad_desc);
		mAdImage = (ImageView) rootView.findViewById(R.id.iv_channel_ad_pic);
		mAdTextWithTagView = (AdTextWithTagView)rootView.findViewById(R.id.adTextWithTagView);
		//字体大小 颜色设置
		mAdTextWithTagView.setContentTextColorAndSize(R.color.white,16);
	}

	@Override
	public View createView(AdCommon pAdCommon, String pKey) {
		mView = getView(R.layout.moji_ad_style_video_five);
		// The card spans the full screen width with no side margin, unlike the feed styles that
		// subtract margins.
		viewWidth = getScreenWidth();
		setUpView(mView);
		// Views are bound before fillData receives the ad; there is no close-button padding step
		// here.
		fillData(pAdCommon, pKey);
		return mView;
	}
}

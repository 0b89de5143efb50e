/*
 * Feed-style base for the video ad: it inflates moji_ad_feed_style_8_gdt_layout, looks up the
 * shared video fields plus the spacer lines and content container, then fills the ad. Subclasses
 * call super.setUpView and then style mLineTop, mLineBottom, mAdClose and llContainer without null
 * checks, so the layout must contain those views.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdLastFrameView;
import com.dradenix.mjad.view.AdTagView;
import com.qq.e.ads.nativ.MediaView;

public class AbsFeedGDTVideoCreater extends AbsAdGDTVideoCreater {
	/**
	 * 底部留白
	 */
	protected View mLineBottom;

	/**
	 * 实际内容容器
	 */
	protected LinearLayout llContainer;

	/**
	 * 上面的留白
	 */
	protected View mLineTop;

	public AbsFeedGDTVideoCreater(Context context) {
		super(context);
	}
	@Override
	protected void setUpView(View view) {
		mAdTitle = (TextView) view.findViewById(R.id.tv_video_title);
		mAdContent = (TextView) view.findViewById(R.id.tv_ad_desc);
		mAdTagView = (AdTagView) view.findViewById(R.id.iv_moji_ad_icon);
		mIvVideoDetail = (ImageView) view.findViewById(R.id.iv_detail);
		mTvDideoDetail = (TextView) view.findViewById(R.id.tv_video_detail);
		mRlVideoDetail = (RelativeLayout) view.findViewById(R.id.rl_video_detail);
		mLineBottom = view.findViewById(R.id.v_line_bottom);
		mMediaView = (MediaView) view.findViewById(R.id.gdt_media_view);
		mAdClose = (ImageView) view.findViewById(R.id.iv_ad_close);
		mAdLastFrameView = (AdLastFrameView) view.findViewById(R.id.ad_lastFrameView);
		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		mLineTop = view.findViewById(R.id.v_line_top);
	}

	@Override
	public View createView(AdCommon data, String source) {
		// setUpView must run before fillData, which checks mMediaView and fills the fields
		// assigned there. Close-button padding comes last, using mAdCommon.
		mView = getView(R.layout.moji_ad_feed_style_8_gdt_layout);
		setUpView(mView);
		fillData(data, source);
		AdUtil.editCloseBtnPadding(mAdCommon, mAdClose);
		return mView;

	}
}

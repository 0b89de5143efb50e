/*
 * Common-style variant of the video ad: it inflates moji_ad_common_style_8_gdt_layout and binds
 * the shared video fields plus a mask view. It has no spacer lines or container, then fills the ad
 * and pads the close button.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdLastFrameView;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;
import com.qq.e.ads.nativ.MediaView;

public class AdCommonGDTVideoCreater extends AbsAdGDTVideoCreater {

	public AdCommonGDTVideoCreater(Context context) {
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
		mMediaView = (MediaView) view.findViewById(R.id.gdt_media_view);
		mAdClose = (ImageView) view.findViewById(R.id.iv_ad_close);
		mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
		mAdLastFrameView = (AdLastFrameView) view.findViewById(R.id.ad_lastFrameView);
	}

	@Override
	public View createView(AdCommon data, String source) {
		mView = getView(R.layout.moji_ad_common_style_8_gdt_layout);
		// viewWidth is the screen width minus two _5dp insets; if _5dp resolves to 15 px on a 1080
		// px screen, it is 1080 - 30 = 1050 px. It is set before setUpView and fillData run.
		viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen._5dp) * 2);
		setUpView(mView);
		fillData(data, source);
		AdUtil.editCloseBtnPadding(mAdCommon, mAdClose);
		return mView;
	}
}

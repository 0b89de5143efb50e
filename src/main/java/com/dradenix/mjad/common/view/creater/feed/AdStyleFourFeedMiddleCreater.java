/*
 * Builds the style-four mid-feed ad card for the detail page with the same flow as style five.
 * setUpView also binds the content text view and its background layout. The title uses black text
 * at size 16.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

/**
 * 详情页feed流中插流 样式四广告样式
 */
public class AdStyleFourFeedMiddleCreater extends AbsAdImageViewCreater {

	public AdStyleFourFeedMiddleCreater(Context pContext) {
		super(pContext);
	}

	@Override
	protected void setUpView (View rootView){
		mAdImage = (ImageView) rootView.findViewById(R.id.iv_moji_ad_pic);
		mRlMojiAdPic = (RelativeLayout) rootView.findViewById(R.id.rl_moji_ad_pic);
		mAdContent = (TextView) rootView.findViewById(R.id.tv_moji_ad_content);
		mAdClose = (ImageView) rootView.findViewById(R.id.iv_moji_ad_close);
		mRlContentBg = (RelativeLayout) rootView.findViewById(R.id.rl_content_bg);
		mAbsAdMaskView = (AdCommonMaskView) rootView.findViewById(R.id.abs_ad_mask_view);
		// The title view is configured right after lookup; a layout without adTextWithTagView
		// would fail at the next call.
		mAdTextWithTagView = (AdTextWithTagView)rootView.findViewById(R.id.adTextWithTagView);
		//字体大小 颜色设置
		mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_title_black_color,16);
	}

	@Override
	public View createView(AdCommon pAdCommon, String pKey) {
		mView = getView(R.layout.moji_feed_middle_style_4_layout);
		// The width is the screen width minus twice the left margin dimension. For example, 720 px
		// minus 2 × 12 px gives 696.
		viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen.moji_article_ad_margin_left) * 2f);
		setUpView(mView);
		fillData(pAdCommon, pKey);
		// The close-button padding is adjusted from the ad after fillData, once mAdClose has been
		// bound by setUpView.
		AdUtil.editCloseBtnPadding(pAdCommon,mAdClose);
		return mView;
	}
}

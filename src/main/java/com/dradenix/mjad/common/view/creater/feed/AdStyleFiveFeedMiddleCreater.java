/*
 * Builds the style-five mid-feed ad card for the detail page. createView inflates the layout, sets
 * the width, binds the child views, fills them from the ad and adjusts the close button padding.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

/**
 * 详情页feed流中插流 样式五广告样式
 */
public class AdStyleFiveFeedMiddleCreater extends AbsAdImageViewCreater {

	public AdStyleFiveFeedMiddleCreater(Context pContext) {
		super(pContext);
	}

	@Override
	protected void setUpView (View rootView){
		mAdImage = (ImageView) rootView.findViewById(R.id.iv_moji_ad_pic);
		mRlMojiAdPic = (RelativeLayout) rootView.findViewById(R.id.rl_moji_ad_pic);
		mAdClose = (ImageView) rootView.findViewById(R.id.iv_moji_ad_close);
		mAbsAdMaskView = (AdCommonMaskView) rootView.findViewById(R.id.abs_ad_mask_view);
		// No content text view or content background is bound here, unlike the style-four card.
		mAdTextWithTagView = (AdTextWithTagView)rootView.findViewById(R.id.adTextWithTagView);
		//字体大小 颜色设置
		mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_title_black_color,16);
	}

	@Override
	public View createView(AdCommon pAdCommon, String pKey) {
		mView = getView(R.layout.moji_feed_middle_style_5_layout);
		// The width is the screen width minus the left margin dimension on each side. For example,
		// a 1080 px screen with a 16 px margin gives 1048; the int cast drops any fractional
		// pixel.
		viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen.moji_article_ad_margin_left) * 2f);
		// Views are bound before fillData receives the ad, and padding is adjusted only after the
		// close button is found.
		setUpView(mView);
		fillData(pAdCommon, pKey);
		AdUtil.editCloseBtnPadding(pAdCommon,mAdClose);
		return mView;
	}
}

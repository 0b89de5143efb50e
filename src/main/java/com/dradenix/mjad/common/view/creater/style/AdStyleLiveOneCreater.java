/*
 * Builds an image ad card that uses the article layout. setUpView binds the tag, image, close and
 * mask views and also replaces the outer container's layout params to give it margins. createView
 * then fills the card from the AdCommon and adjusts the close button's padding.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTagView;

public class AdStyleLiveOneCreater extends AbsAdImageViewCreater {

	public AdStyleLiveOneCreater(Context context) {
		super(context);
	}

	/**
	 * This is the outer container of the card. Its layout params are replaced in setUpView.
	 */
	private RelativeLayout mRlMojiAd;

	@Override
	protected void setUpView(View view) {
		mAdTagView = (AdTagView) view.findViewById(R.id.iv_moji_ad_icon);
		mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
		mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
		mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
		mRlMojiAd = (RelativeLayout) view.findViewById(R.id.rl_moji_ad);
		mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);

		// The container fills the parent's width and wraps its content's height. It gets the
		// article margin on its left and right and 5dp above and below.
		RelativeLayout.LayoutParams layoutParams =
			new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) getDeminVal(R.dimen.moji_article_ad_margin_left),
			(int) getDeminVal(R.dimen._5dp), (int) getDeminVal(R.dimen.moji_article_ad_margin_left),
			(int) getDeminVal(R.dimen._5dp));
		mRlMojiAd.setLayoutParams(layoutParams);
	}

	@Override
	public View createView(AdCommon adCommon, String page) {
		mView = getView(R.layout.moji_article_ad_style_one);
		// The screen width is read once and used by both width assignments below.
		final float screenWidth = getScreenWidth();
		viewWidth = (int) (screenWidth - getDeminVal(R.dimen.moji_article_ad_margin_left) * 2);
		viewWidth = (int) screenWidth;
		setUpView(mView);
		fillData(adCommon, page);
		AdUtil.editCloseBtnPadding(adCommon, mAdClose);
		return mView;
	}



}

/*
 * Builds a full-width image ad with the style-one layout. It binds only the tag, image, picture
 * container and close views, with no mask. It has no city-selection fade. It logs under "closeBtn"
 * when setting up and creating the view.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.log.MJLogger;

public class AdStyleOneFrontTopCreater extends AbsAdImageViewCreater {
	public AdStyleOneFrontTopCreater(Context context) {
		super(context);
	}

	@Override
	protected void setUpView(View view) {
		MJLogger.d("closeBtn", "setUpView");
		// The tag is found through mView, which createView assigned to the same view just before
		// calling this.
		mAdTagView = (AdTagView) mView.findViewById(R.id.iv_moji_ad_icon);
		mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
		mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
		mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
	}

	@Override
	public View createView(AdCommon adCommon, String page) {
		mView = getView(R.layout.moji_ad_style_one);
		viewWidth = getScreenWidth();
		setUpView(mView);
		fillData(adCommon, page);
		MJLogger.d("closeBtn", "createView");
		// The close button padding is adjusted after fillData has run.
		AdUtil.editCloseBtnPadding(adCommon, mAdClose);
		return mView;
	}

}

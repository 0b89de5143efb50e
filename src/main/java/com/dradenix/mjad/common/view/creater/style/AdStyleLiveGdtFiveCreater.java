/*
 * Builds an ad card with white text and logo style 2. It inflates its layout, binds the image,
 * content, close, mask and tagged-text views, then fills them through the inherited fillData.
 * setUpView has to come before fillData so the fields are bound.
 */
package com.dradenix.mjad.common.view.creater.style;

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

public class AdStyleLiveGdtFiveCreater extends AbsAdImageViewCreater {

	public AdStyleLiveGdtFiveCreater(Context context) {
		super(context);
	}

	@Override
	protected void setUpView(View view) {
		mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
		mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
		mAdContent = (TextView) view.findViewById(R.id.tv_moji_ad_content);
		mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
		mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
		mAdTextWithTagView = (AdTextWithTagView) view.findViewById(R.id.adTextWithTagView);
		// setDefaultLogoStyle returns the view itself, so the text colour and the size 16 can be
		// chained onto it.
		mAdTextWithTagView.setDefaultLogoStyle(2).setContentTextColorAndSize(R.color.white, 16);
	}

	@Override
	public View createView(AdCommon adCommon, String page) {
		mView = getView(R.layout.moji_live_ad_style_six);
		// The card is inset 15dp from each screen edge. For example, 1080 - 45 * 2 = 990px at 3x
		// density.
		viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen._15dp) * 2);
		setUpView(mView);
		fillData(adCommon, page);
		AdUtil.editCloseBtnPadding(adCommon, mAdClose);
		return mView;
	}
}

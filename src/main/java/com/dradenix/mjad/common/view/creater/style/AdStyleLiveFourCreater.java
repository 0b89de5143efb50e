/*
 * Builds one ad card: it inflates a layout, binds the image, content, close, background, mask and
 * tagged-text views to the inherited fields, then calls the inherited fillData to fill them from
 * the AdCommon. setUpView must run before fillData, because fillData works on the fields that
 * setUpView assigns.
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

public class AdStyleLiveFourCreater extends AbsAdImageViewCreater {


	public AdStyleLiveFourCreater(Context context) {
		super(context);
	}

	@Override
	protected void setUpView(View view) {
		mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
		mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
		mAdContent = (TextView) view.findViewById(R.id.tv_moji_ad_content);
		mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
		mRlContentBg= (RelativeLayout) view.findViewById(R.id.rl_content_bg);
		mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
		mAdTextWithTagView= (AdTextWithTagView) view.findViewById(R.id.adTextWithTagView);
		// The title text takes the black title colour at size 16. This is set here, before
		// createView calls fillData.
		mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_title_black_color,16);
	}

	@Override
	public View createView(AdCommon adCommon, String page) {
		mView = getView(R.layout.moji_live_ad_style_four);
		// The card width is the screen width minus 15dp on each side. For example, on a 1080px
		// screen at 3x density: 1080 - 45 * 2 = 990px.
		viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen._15dp) * 2);
		setUpView(mView);
		fillData(adCommon, page);
		AdUtil.editCloseBtnPadding(adCommon, mAdClose);
		return mView;
	}


}

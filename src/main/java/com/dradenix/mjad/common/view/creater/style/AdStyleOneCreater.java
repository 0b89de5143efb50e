/*
 * Builds style one: a full-width image ad with a tag, close button and mask. The width comes from
 * onConfigChangedResetSize, which subclasses override. fillData adds one special case: under the
 * city selection page, it fades out and hides the parent container before running the inherited
 * fill.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTagView;

public class AdStyleOneCreater extends AbsAdImageViewCreater {
	public AdStyleOneCreater(Context context) {
		super(context);
	}

	/**
	 * The width is the full screen width. createView calls this before setUpView and fillData.
	 */
	@Override
	protected void onConfigChangedResetSize() {
		viewWidth = getScreenWidth();
	}

	@Override
	protected void setUpView(View view) {
		// The tag view is found through mView, which createView has set to the same view passed in
		// here.
		mAdTagView = (AdTagView) mView.findViewById(R.id.iv_moji_ad_icon);
		mAdTagView.setDefaultLogoStyle(2);
		mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
		mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
		mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
		mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
	}

	@Override
	public View createView(AdCommon adCommon, String page) {
		mView = getView(R.layout.moji_ad_style_one);
		onConfigChangedResetSize();
		setUpView(mView);
		fillData(adCommon, page);
		AdUtil.editCloseBtnPadding(adCommon, mAdClose);
		return mView;
	}

	/**
	 * 城市选择页下方广告 样式1 运行过程中先将父布局渐隐并修改为GONE
	 */
	@Override
	public void fillData(final AdCommon adCommon, final String page) {
		if (adCommon != null && adCommon.position == MojiAdPosition.POS_BELOW_CITY_SELECTION) {
			//城市选择页添加渐变效果
			final ViewParent parent = mView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				final ViewGroup viewGroup = (ViewGroup) parent;
				if (viewGroup.getVisibility() == View.VISIBLE) {
					AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
					alphaAnimation.setDuration(300L);
					// fillAfter keeps the parent at zero alpha after the animation. GONE then
					// removes it from the layout.
					alphaAnimation.setFillAfter(true);
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							viewGroup.setVisibility(View.GONE);
							// The qualified super call reaches the parent's fillData. An
							// unqualified call to fillData would go back into this override.
							AdStyleOneCreater.super.fillData(adCommon, page);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					viewGroup.startAnimation(alphaAnimation);
					return;
				}
			}
		}
		super.fillData(adCommon, page);
	}
}

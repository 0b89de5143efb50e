/*
 * Builds an article image ad with a tag view, a picture, a close button and a mask, without a text
 * view. createView computes the width from the article margin dimension, binds the views, fills
 * them through the base class, and then adjusts the close button padding for the ad.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;

/**
 * Unlike the other article styles, this one binds mAdTagView instead of mAdTextWithTagView.
 */
public class AdStyleArtOneCreater extends  AbsAdImageViewCreater {

    public AdStyleArtOneCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        mAdTagView = view.findViewById(R.id.iv_moji_ad_icon);
        // Logo style 2 is set when the tag view is bound, which is before fillData gives it any
        // data.
        mAdTagView.setDefaultLogoStyle(2);
        mAdImage = view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = view.findViewById(R.id.rl_moji_ad_pic);
        mAdClose = view.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = view.findViewById(R.id.abs_ad_mask_view);
    }

    @Override
    public View createView(AdCommon pAd, String positionId) {
        mView = getView(R.layout.moji_article_ad_style_one);
        // The width is the screen width minus the article left margin counted twice. For example,
        // 1080 - 2 × 45 = 990 if that margin is 45px.
        viewWidth = (int) (getScreenWidth() - getDeminVal(R.dimen.moji_article_ad_margin_left) * 2);
        setUpView(mView);
        fillData(pAd, positionId);
        AdUtil.editCloseBtnPadding(pAd, mAdClose);
        return mView;
    }
}

/*
 * Builds a single-image feed ad from moji_article_ad_style_nine, with an image, picture container,
 * close button and tag. Its width is derived from half the screen, and it then goes through the
 * usual bind, fill and close-padding steps.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;

/**
 * 创建信息流单图广告
 */
public class AdStyleTenCreater extends AbsAdImageViewCreater {


    public AdStyleTenCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        mAdImage = view.findViewById(R.id.iv_moji_ad_img);
        mRlMojiAdPic = view.findViewById(R.id.rl_moji_ad_pic);
        mAdClose = view.findViewById(R.id.iv_moji_ad_close);
        mAdTagView = view.findViewById(R.id.iv_moji_ad_icon);
        mAdTagView.setDefaultLogoStyle(2);
    }

    @Override
    public View createView(AdCommon adCommon, String redirectLock) {
        mView = getView(R.layout.moji_article_ad_style_nine);
        // Width is half the screen minus the gap between the _15dp and _2_5 dimensions. With a
        // 1080px screen and those dimensions at 45px and 8px, this gives 540 - 37 = 503px. It
        // needs mView's resources, so it comes after getView.
        viewWidth = getScreenWidth() / 2 - (mView.getResources().getDimensionPixelSize(R.dimen._15dp) - mView.getResources().getDimensionPixelSize(R.dimen._2_5));
        setUpView(mView);
        fillData(adCommon, redirectLock);
        // Close padding is adjusted after fillData and uses the mAdClose field that setUpView
        // bound.
        AdUtil.editCloseBtnPadding(adCommon, this.mAdClose);
        return mView;
    }


}

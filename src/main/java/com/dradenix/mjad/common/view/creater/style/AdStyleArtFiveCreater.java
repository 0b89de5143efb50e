/*
 * Builds an article image ad that has a picture, a close button, a mask and a title-with-tag view,
 * sized to almost the full screen width. createView fixes the width first, binds the views, fills
 * them through the base class, and then adjusts the close button padding for the given ad.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;

public class AdStyleArtFiveCreater extends AbsAdImageViewCreater {

    public AdStyleArtFiveCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        mAdImage = view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = view.findViewById(R.id.rl_moji_ad_pic);
        mAdClose = view.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = view.findViewById(R.id.abs_ad_mask_view);
        mAdTextWithTagView = view.findViewById(R.id.adTextWithTagView);
        mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_title_black_color, 16);
    }

    @Override
    public View createView(AdCommon pAd, String positionId) {
        mView = getView(R.layout.moji_article_ad_style_five);
        // The width is the screen width minus a 5dp margin on each side. For example, on a 1080px
        // screen where 5dp is 15px, this gives 1080 - 30 = 1050.
        viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen._5dp) * 2);
        setUpView(mView);
        fillData(pAd, positionId);
        // This runs after fillData, so the padding is set on a close button that has already been
        // filled.
        AdUtil.editCloseBtnPadding(pAd, mAdClose);
        return mView;
    }
}

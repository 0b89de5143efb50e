/*
 * Builds an image ad for live pages. createView inflates the live style-five layout and sets the
 * width inline. It then binds the image, close, mask and text-with-tag views, fills them through
 * the inherited fillData and adjusts the close button's padding for the ad.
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
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

/**
 * 直播类型五(图片)
 */

public class AdStyleLiveFiveCreater extends AbsAdImageViewCreater {

    public AdStyleLiveFiveCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
        mAdTextWithTagView = (AdTextWithTagView) view.findViewById(R.id.adTextWithTagView);
        // Only the content color and size are set. Unlike the style-four and style-five creators,
        // no logo style is chosen here.
        mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_content_black_color, 16);
    }

    @Override
    public View createView(AdCommon ad, String streetId) {
        mView = getView(R.layout.moji_live_ad_style_five);
        // Screen width minus the _15dp margin on each side; for example, 1080 - 2 * 45 = 990. This
        // class does not override onConfigChangedResetSize, so the width is computed only here,
        // before binding and filling.
        viewWidth = (int) (DeviceTool.getScreenWidth() - (DeviceTool.getDeminVal(R.dimen._15dp) * 2));
        setUpView(mView);
        fillData(ad, streetId);
        AdUtil.editCloseBtnPadding(ad, mAdClose);
        return mView;
    }
}

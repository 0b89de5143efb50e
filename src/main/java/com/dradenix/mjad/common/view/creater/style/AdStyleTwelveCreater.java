/*
 * Builds an icon or GIF ad with background, animated image, close button, mask, title and tag,
 * from moji_ad_style_twelve. createView turns on height resizing, takes the height from
 * moji_ad_12_height or from the ad, binds and fills the views, then writes the full title and pads
 * the close button.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;

/**
 * 创建信息流单图广告
 */
public class AdStyleTwelveCreater extends AbsAdIconViewCreater {


    public AdStyleTwelveCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        mRlMojiAdBg = view.findViewById(R.id.rl_moji_ad);
        gifView = view.findViewById(R.id.iv_moji_ad_pic);
        mAdClose = view.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = view.findViewById(R.id.abs_ad_mask_view);
        mAdTitle = view.findViewById(R.id.tv_moji_ad_content);
        mAdTagView = view.findViewById(R.id.adTextWithTagView);
        mAdTagView.setDefaultLogoStyle(2);
    }

    @Override
    public View createView(AdCommon adCommon, String redirectLock) {
        mView = getView(R.layout.moji_ad_style_twelve);
        this.isReSizeHeight = true;
        // The default height comes from moji_ad_12_height. adCommon is read without a null check,
        // so callers must pass a non-null ad.
        this.viewHeight = (int) getDeminVal(R.dimen.moji_ad_12_height);
        int height = adCommon.viewHeight;
        // A positive ad height is halved as dp. For example, 120 gives 60dp, which is 180px at
        // density 3. Zero or negative keeps the default.
        if (height > 0) {// 广告数据带有高度时，取其一半换算为px
            viewHeight = DeviceTool.dp2px(height / 2.0f);
        }
        setUpView(mView);
        fillData(adCommon, redirectLock);
        // The title is set after fillData, so the full, untruncated title is the final text
        // whatever filling did.
        mAdTitle.setText(adCommon.title);
        AdUtil.editCloseBtnPadding(adCommon, this.mAdClose);
        return mView;
    }


}

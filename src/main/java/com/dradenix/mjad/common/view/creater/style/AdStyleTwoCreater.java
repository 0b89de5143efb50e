/*
 * Builds a large-image feed ad with picture, title, content, close button, tag and mask, from
 * moji_ad_style_two. createView sizes it the same way as style three, reusing
 * moji_ad_three_height, then binds, fills and pads the close button.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;

/**
 * 创建信息流大图广告
 */
public class AdStyleTwoCreater extends AbsAdImageViewCreater {


    public AdStyleTwoCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        mAdImage = view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = view.findViewById(R.id.rl_moji_ad_pic);
        mAdTitle = view.findViewById(R.id.tv_moji_ad_title);
        mAdContent = view.findViewById(R.id.tv_moji_ad_content);
        mAdClose = view.findViewById(R.id.iv_moji_ad_close);
        mAdTagView = view.findViewById(R.id.adTagView);
        mAdTagView.setDefaultLogoStyle(2);
        mAbsAdMaskView = view.findViewById(R.id.abs_ad_mask_view);
    }

    @Override
    public View createView(AdCommon adCommon, String lockKey) {
        mView = getView(R.layout.moji_ad_style_two);
        this.isReSizeHeight = true;
        // Height resizing is on, and the default height comes from the style-three dimension. Both
        // are set before fillData reads them.
        this.viewHeight = (int) getDeminVal(R.dimen.moji_ad_three_height);
        int height = adCommon.viewHeight;
        // A positive ad height is halved as dp. For example, 300 gives 150dp, which is 450px at
        // density 3. Zero or negative keeps the default.
        if (height > 0) {// 广告数据带有高度时，取其一半换算为px
            viewHeight = DeviceTool.dp2px(height / 2.0f);
        }
        setUpView(mView);
        fillData(adCommon, lockKey);
        AdUtil.editCloseBtnPadding(adCommon, this.mAdClose);
        return mView;
    }

}

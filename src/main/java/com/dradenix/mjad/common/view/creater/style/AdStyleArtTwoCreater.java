/*
 * Builds an article image ad with a fixed resize height. createView turns on height resizing,
 * picks the height from a dimension or from the ad, binds the views, restyles them for the
 * time-scene bottom banner position, fills them through the base class, and finally adjusts the
 * close button padding.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;

public class AdStyleArtTwoCreater extends AbsAdImageViewCreater {

    private RelativeLayout rootLayout;

    public AdStyleArtTwoCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        mAdImage = view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = view.findViewById(R.id.rl_moji_ad_pic);
        mAdContent = view.findViewById(R.id.tv_moji_ad_content);
        mAdClose = view.findViewById(R.id.iv_moji_ad_close);
        mAbsAdMaskView = view.findViewById(R.id.abs_ad_mask_view);
        rootLayout = view.findViewById(R.id.rl_moji_ad);
        mAdTextWithTagView = view.findViewById(R.id.adTextWithTagView);
        mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_title_black_color, 16);
    }

    @Override
    public View createView(AdCommon pAd, String positionId) {
        mView = getView(R.layout.moji_article_ad_style_two);
        // Both the resize flag and viewHeight are set before fillData, so the base class can size
        // the view from them.
        isReSizeHeight = true;
        viewHeight = (int) getDeminVal(R.dimen.moji_ad_three_height);
        // A positive ad viewHeight is halved before the dp conversion. For example, 200 becomes
        // dp2px(100f). Otherwise the dimension value stays.
        if (pAd.viewHeight > 0 ){
            viewHeight = DeviceTool.dp2px(pAd.viewHeight / 2F);
        }
        setUpView(mView);
        // The restyling uses rootLayout and mAdClose, which only setUpView assigns, so it must
        // follow that call.
        if (pAd != null){
            //时景底部横幅位置，更改背景色
            if (pAd.position == MojiAdPosition.POS_TIME_SCENE_BANNER_BOTTOM){
                rootLayout.setBackgroundColor(Color.WHITE);
                // The close button gets 10dp padding on the left, top and bottom, with 0 on the
                // right. editCloseBtnPadding runs later and sees this padding.
                mAdClose.setPadding((int) getDeminVal(R.dimen._10dp),(int) getDeminVal(R.dimen._10dp),0,(int) getDeminVal(R.dimen._10dp));
            }
        }
        fillData(pAd, positionId);
        AdUtil.editCloseBtnPadding(pAd, mAdClose);
        return mView;
    }
}

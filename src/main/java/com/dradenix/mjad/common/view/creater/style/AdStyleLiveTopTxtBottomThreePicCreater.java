/*
 * Builds a feed-style ad card with a line of text above three square pictures in a row. setUpView
 * binds the close button, the three image views and the text, and sizes the pictures from the
 * screen width. createView sets two resize flags inherited from AdStyleFeedThreeCreater before it
 * binds and fills the card.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedThreeCreater;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

/**
 * @description 一个文本 三个图片样式
 */
public class AdStyleLiveTopTxtBottomThreePicCreater extends AdStyleFeedThreeCreater {

    public AdStyleLiveTopTxtBottomThreePicCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        // The close button here uses a different view id from the other live styles.
        mAdClose = (ImageView) view.findViewById(R.id.iv_ad_live_bottom_close);
        mPic1 = (ImageView) view.findViewById(R.id.iv_ad1);
        mPic2 = (ImageView) view.findViewById(R.id.iv_ad2);
        mPic3 = (ImageView) view.findViewById(R.id.iv_ad3);

        // Each picture's side is the screen width minus 30dp, minus two 4.5dp gaps, split three
        // ways with integer division. For example, at 2x density on a 1080px screen: (1080 - 60 -
        // 9 * 2) / 3 = 1002 / 3 = 334px.
        int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(30) - DeviceTool.dp2px(4.5f) * 2) / 3;

        // The first picture is square and has no left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        mPic1.setLayoutParams(layoutParams);

        // The second and third pictures share one LayoutParams object with a 4.5dp left margin, so
        // a change to it affects both.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, width);
        layoutParams2.leftMargin = DeviceTool.dp2px(4.5f);
        mPic2.setLayoutParams(layoutParams2);
        mPic3.setLayoutParams(layoutParams2);

        mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
        mAdTextWithTagView = (AdTextWithTagView) view.findViewById(R.id.adTextWithTagView);
        mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_content_black_color, 16);
    }

    @Override
    public View createView(AdCommon adCommon, String page) {
        mView = getView(R.layout.moji_ad_style_live_bottom_three);
        // Both flags are set before setUpView and fillData run.
        isReSizeHeight = true;
        needResize = false;
        setUpView(mView);
        fillData(adCommon, page);
        AdUtil.editCloseBtnPadding(adCommon, mAdClose);
        return mView;
    }

}

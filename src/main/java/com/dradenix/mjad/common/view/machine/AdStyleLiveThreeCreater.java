/*
 * Builds the live ad view for style three. createView inflates moji_live_ad_style_three, sets the
 * target height, binds the inherited view fields in setUpView and then fills them with the ad's
 * data. setUpView has to run after inflation, because it looks up views inside mView. It also has
 * to run before editCloseBtnPadding, which receives the mAdClose that setUpView assigns.
 */
package com.dradenix.mjad.common.view.machine;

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

public class AdStyleLiveThreeCreater extends AbsAdImageViewCreater {
    private RelativeLayout rlContent;

    public AdStyleLiveThreeCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        mAdImage = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        mRlMojiAdPic = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        mAdContent = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        mAdClose = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
        rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        // The content area's background is set here in code to the live bottom drawable, on top of
        // whatever the layout declares.
        rlContent.setBackgroundResource(R.drawable.live_bottom_bg);
        mAbsAdMaskView = (AdCommonMaskView) view.findViewById(R.id.abs_ad_mask_view);
        mAdTextWithTagView = (AdTextWithTagView) view.findViewById(R.id.adTextWithTagView);
        // The title text uses the black title color at size 16.
        mAdTextWithTagView.setContentTextColorAndSize(R.color.mj_ad_title_black_color, 16);
    }

    @Override
    public View createView(AdCommon adCommon, String uuid) {
        mView = getView(R.layout.moji_live_ad_style_three);
        isReSizeHeight = true;
        // The default height comes from the moji_ad_three_height dimension, truncated to an int.
        viewHeight = (int) getDeminVal(R.dimen.moji_ad_three_height);
        if (adCommon.viewHeight > 0) {
            // A positive adCommon.viewHeight overrides it, halved and converted from dp to pixels:
            // a viewHeight of 200 becomes dp2px(100.0f). Zero or negative values keep the
            // dimension default.
            viewHeight = DeviceTool.dp2px(adCommon.viewHeight / 2.0f);
        }
        setUpView(mView);
        fillData(adCommon, uuid);
        AdUtil.editCloseBtnPadding(adCommon, mAdClose);
        return mView;
    }
}

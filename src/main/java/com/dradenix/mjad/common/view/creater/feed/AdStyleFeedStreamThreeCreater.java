/*
 * Builds the three-picture feed-stream ad view with three equal tiles sized from the screen width
 * instead of the layout file. setUpView binds the three image views, sizes their containers, and
 * styles the title; createView sets the height-driven scaling flags and viewHeight before binding
 * views and filling data.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

public class AdStyleFeedStreamThreeCreater extends AdStyleFeedThreeCreater {
    /**
     * Containers wrapping mPic1 to mPic3; they are sized in setUpView and not used after that.
     */
    private View pic1Container;
    private View pic2Container;
    private View pic3Container;

    public AdStyleFeedStreamThreeCreater(Context context) {
        super(context);
    }

    /**
     * Applies a fixed size and a right margin only; the cast requires each container to sit in a
     * RelativeLayout, and a view or params that are null are skipped.
     */
    private void setPicLayout(View view, int width, int height, int marginRigh) {
        if (view != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.setMargins(0, 0, marginRigh, 0);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void setUpView(View convertView) {
        mAdContent = (TextView) convertView.findViewById(R.id.tv_desc);
        pic1Container = convertView.findViewById(R.id.rl_pic1);
        pic2Container = convertView.findViewById(R.id.rl_pic2);
        pic3Container = convertView.findViewById(R.id.rl_pic3);
        mPic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
        mPic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
        mPic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
        // Splits the screen width minus 28dp into three tiles with a 37:24 shape: on a 1080-pixel
        // screen where 28dp is 84 pixels, the width is 996 / 3 = 332 and the height is 24*332/37 =
        // 215 after integer division.
        int picWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(28)) / 3;
        int picHeight = 24 * picWidth / 37;
        // The first two tiles get a 4dp right gap; the last gets none, so it ends flush.
        setPicLayout(pic1Container, picWidth, picHeight, DeviceTool.dp2px(4));
        setPicLayout(pic2Container, picWidth, picHeight, DeviceTool.dp2px(4));
        setPicLayout(pic3Container, picWidth, picHeight, 0);

        mAdTextWithTagView = (AdTextWithTagView) convertView.findViewById(R.id.adTextWithTagView);
        mAdTextWithTagView.setContentTextColorAndSize(R.color.ad_baner_video_title_color, 11);
    }

    @Override
    public View createView(AdCommon adCommon, String goneKey) {
        mView = getView(R.layout.moji_ad_style_feed_stream_three);
        needResize = false;//已固定图片宽高,不需要修改
        // Height-driven scaling with the container height taken from the three-picture height
        // dimension.
        isReSizeHeight = true;
        viewHeight = (int) getDeminVal(R.dimen.moji_ad_three_height);
        setUpView(mView);
        fillData(adCommon, goneKey);
        return mView;

    }
}

/*
 * Builds the two-style feed-stream ad view: a small banner image held in a fixed 116 by 75 dp box,
 * next to the description and title-with-tag views. createView switches off resizing and sets
 * height-driven scaling before binding views and filling data.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

public class AdStyleFeedStreamTwoCreater extends AdStyleFeedTwoCreater {
    /**
     * Container of mAdImage; only its size is set, in setUpView.
     */
    private View bannerLayout;

    public AdStyleFeedStreamTwoCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View convertView) {
        mAdContent = (TextView) convertView.findViewById(R.id.tv_desc);
        bannerLayout = convertView.findViewById(R.id.rl_banner);
        mAdImage = (ImageView) convertView.findViewById(R.id.iv_banner);
        int width = DeviceTool.dp2px(116);
        int height = DeviceTool.dp2px(75);
        // Replaces the banner container's layout params outright, so any margins or weights from
        // the layout file are dropped and its parent must accept LinearLayout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        bannerLayout.setLayoutParams(params);
        mAdTextWithTagView = (AdTextWithTagView) convertView.findViewById(R.id.adTextWithTagView);
        mAdTextWithTagView.setContentTextColorAndSize(R.color.ad_baner_video_title_color, 11);
    }

    @Override
    public View createView(AdCommon adCommon, String goneKey) {
        mView = getView(R.layout.moji_ad_style_feed_stream_two);
        needResize = false;
        isReSizeHeight = true;
        // Reuses the three-picture height dimension as the container height.
        viewHeight = (int) getDeminVal(R.dimen.moji_ad_three_height);
        setUpView(mView);
        fillData(adCommon, goneKey);
        return mView;
    }
}

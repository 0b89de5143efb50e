/*
 * Builds the one-picture feed-stream ad view: it inflates its layout, sets the image width to the
 * screen width minus padding on both sides, binds the description, banner image and title-with-tag
 * views, and then fills in the ad data.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.view.AdTextWithTagView;

public class AdStyleFeedStreamOneCreater extends AdStyleFeedOneCreater {

    public AdStyleFeedStreamOneCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View convertView) {
        mAdContent = (TextView) convertView.findViewById(R.id.tv_desc);
        mAdImage = (ImageView) convertView.findViewById(R.id.iv_banner);
        mAdTextWithTagView = (AdTextWithTagView) convertView.findViewById(R.id.adTextWithTagView);
        // Styles the title text with the banner-video title colour and size 11.
        mAdTextWithTagView.setContentTextColorAndSize(R.color.ad_baner_video_title_color, 11);
    }

    @Override
    public View createView(AdCommon adCommon, String goneKey) {
        mView = getView(R.layout.moji_ad_style_feed_stream_one);
        // Example: a 1080-pixel screen with a 30-pixel padding dimension gives 1080 - 60 = 1020;
        // this is assigned before fillData runs because the parent class scales images against
        // viewWidth.
        viewWidth = getScreenWidth() - (int) getDeminVal(R.dimen.mj_ad_feed_one_padding) * 2;
        setUpView(mView);
        fillData(adCommon, goneKey);
        return mView;
    }
}

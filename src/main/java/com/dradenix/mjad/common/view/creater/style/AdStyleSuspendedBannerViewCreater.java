/*
 * Builds a floating banner ad with icon, title, content, close button, redirect description and
 * tag, from moji_ad_suspended_banner_layout. createView fixes the width at 70dp, binds the views
 * and calls fillData. fillData passes control on to the base image filling only when the ad
 * carries a redirect description. Otherwise it blanks the description and reports the ad gone with
 * GONE_WITH_SHOW_ERROR.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

/**
 * @desc: 创建悬浮banner
 */
public class AdStyleSuspendedBannerViewCreater extends AbsAdImageViewCreater {


    /**
     * Shows the ad's redirect description. It is bound in setUpView, so fillData must not run
     * before setUpView.
     */
    private TextView redirectDescView;

    public AdStyleSuspendedBannerViewCreater(Context context) {
        super(context);
    }


    @Override
    protected void setUpView(View view) {
        mAdImage = (ImageView) view.findViewById(R.id.iv_icon);
        mAdContent = (TextView) view.findViewById(R.id.tv_content);
        mAdTitle = (TextView) view.findViewById(R.id.tv_title);
        mAdClose = (ImageView) view.findViewById(R.id.iv_close);
        redirectDescView = (TextView) view.findViewById(R.id.tv_redirect_desc);
        mAdTagView = (AdTagView) view.findViewById(R.id.ad_tag_view);
        mAdTagView.setDefaultLogoStyle(2);

    }


    @Override
    public View createView(AdCommon adCommon, String redirectLock) {
        mView = getView(R.layout.moji_ad_suspended_banner_layout);
        // The width is fixed at 70dp converted to pixels, before the views are bound and filled.
        viewWidth = DeviceTool.dp2px(70);
        setUpView(mView);
        fillData(adCommon, redirectLock);
        return mView;
    }

    /**
     * 只要跳转描述不为空 就会显示
     */

    @Override
    public void fillData(AdCommon adCommon, String redirectLock) {
        // adCommon is read without a null check, so callers must pass a non-null ad. An empty
        // description counts as incomplete data.
        if (TextUtils.isEmpty(adCommon.redirectDesc)) {
            MJLogger.v("zdxfeedicon", " 悬浮banner广告跳转描述不完善--   " + adCommon.id);
            redirectDescView.setText("");
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, redirectLock);
            }
        } else {
            redirectDescView.setText(adCommon.redirectDesc);
            // Only ads with a description reach the base fill, so an ad without one never has its
            // image loaded here.
            super.fillData(adCommon, redirectLock);
        }
    }


}

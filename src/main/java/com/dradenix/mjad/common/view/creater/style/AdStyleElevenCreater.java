/*
 * Builds a short-video ad card. createView inflates the layout into mView, then setUpView finds
 * the player, button, title, content, tag and open-type views and sends button and open-type
 * clicks on to the root view, then fillData fills them from an AdCommon. fillData reports its
 * outcome through adViewVisiblelistener. It calls onAdViewVisible only when the ad has video info
 * with a non-empty video URL. It calls onAdViewGone with GONE_WITH_NORMAL when the ad is null,
 * when its page type is null or NONE, or when that video URL is missing. The host can drive the
 * player after creation through videoAdControl and releaseVideo.
 */
package com.dradenix.mjad.common.view.creater.style;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdVideoPlayerParam;
import com.dradenix.mjad.base.view.videoview.AdVideoPlayer;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewShownListener;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.PageType;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

/**
 * 短视频类型广告
 */

public class AdStyleElevenCreater extends AbsAdStyleViewCreater {
    /**
     * Assigned in setUpView and null until createView has run, which is why releaseVideo and
     * videoAdControl check it first.
     */
    private AdVideoPlayer videoPlayer;
    private TextView buttonText;
    private TextView iconDescriptionText;
    private LinearLayout openTypeLayout;
    private ImageView iconOpenTypeView;
    /**
     * Target color of the button background fade. fillData picks one of two colors depending on
     * whether the ad has a click URL. The posted runnable reads this field when it runs, so it
     * uses the value from the latest fillData call.
     */
    private int buttonBgColor = 0xFF4294EA;

    public AdStyleElevenCreater(Context context) {
        super(context);
    }

    /**
     * Does nothing before setUpView has found the player.
     */
    public void releaseVideo() {
        if (videoPlayer != null) {
            videoPlayer.releaseVideo();
        }
    }

    /**
     * Both click listeners forward to mView.performClick, so mView must already be assigned when
     * this runs; createView assigns it first. Clicks on the button or the open-type row then act
     * as a click on the whole card.
     */
    @Override
    protected void setUpView(View view) {
        videoPlayer = view.findViewById(R.id.jc_video_player_standard);
        openTypeLayout = view.findViewById(R.id.ll_open_type);
        buttonText = (TextView) view.findViewById(R.id.tv_button);
        mAdContent = (TextView) view.findViewById(R.id.tv_content);
        mAdTitle = (TextView) view.findViewById(R.id.tv_title);
        iconOpenTypeView = view.findViewById(R.id.icon_open_type);
        iconDescriptionText = view.findViewById(R.id.tv_icon_description);
        mAdTagView = view.findViewById(R.id.iv_moji_ad_icon);
        videoPlayer.setVideoBackgroundColor(R.color.ad_short_video_bg);

        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.performClick();
            }
        });
        openTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.performClick();
            }
        });
    }

    /**
     * Passes isPageSelect straight to the player's changeState. Does nothing before setUpView has
     * found the player.
     */
    public void videoAdControl(boolean isPageSelect) {
        if (null != videoPlayer) {
            videoPlayer.changeState(isPageSelect);
        }
    }

    /**
     * Order matters: the layout must be in mView before setUpView binds views from it, and those
     * views must be bound before fillData writes into them.
     */
    @Override
    public View createView(AdCommon ad, String streetId) {
        mView = getView(R.layout.moji_ad_short_video_layout);
        setUpView(mView);
        fillData(ad, streetId);
        return mView;
    }

    /**
     * super.fillData runs first, even for a null ad. The rest of this method either returns early,
     * reports the ad visible, or reports it gone.
     */
    @Override
    public void fillData(AdCommon ad, String streetId) {
        super.fillData(ad, streetId);
        if (ad != null) {
            // A missing or NONE page type hides the ad. Like the ad == null branch, this call
            // checks the listener for null.
            if (ad.pageType == null || ad.pageType == PageType.NONE) {
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, streetId);
                }
                return;
            }
            // DOWNLOAD ads fall back to the download string and icon; every other page type falls
            // back to the find-detail ones. In both cases a non-empty videoDetail plus " >"
            // becomes the button text, and a non-empty iconDescription becomes the caption. A
            // non-empty iconInfo.iconUrl is loaded with Picasso, and the fallback drawable is
            // shown if the load fails.
            if (ad.pageType == PageType.DOWNLOAD) {
                if (!TextUtils.isEmpty(ad.videoDetail)) {
                    buttonText.setText(ad.videoDetail + " >");
                } else {
                    buttonText.setText(DeviceTool.getStringById(R.string.ad_download_now) + " >");
                }
                if (!TextUtils.isEmpty(ad.iconDescription)) {
                    iconDescriptionText.setText(ad.iconDescription);
                } else {
                    iconDescriptionText.setText(DeviceTool.getStringById(R.string.ad_download_now));
                }
                if (ad.iconInfo != null && !TextUtils.isEmpty(ad.iconInfo.iconUrl)) {
                    Picasso.get().load(ad.iconInfo.iconUrl).
                            error(R.drawable.ad_icon_download).
                            into(iconOpenTypeView);
                } else {
                    iconOpenTypeView.setImageResource(R.drawable.ad_icon_download);
                }
            } else {
                if (!TextUtils.isEmpty(ad.videoDetail)) {
                    buttonText.setText(ad.videoDetail + " >");
                } else {
                    buttonText.setText(DeviceTool.getStringById(R.string.ad_native_video_find_detail) + " >");
                }
                if (!TextUtils.isEmpty(ad.iconDescription)) {
                    iconDescriptionText.setText(ad.iconDescription);
                } else {
                    iconDescriptionText.setText(DeviceTool.getStringById(R.string.ad_native_video_find_detail));
                }
                if (ad.iconInfo != null && !TextUtils.isEmpty(ad.iconInfo.iconUrl)) {
                    Picasso.get().load(ad.iconInfo.iconUrl).
                            error(R.drawable.ad_icon_find_detail).
                            into(iconOpenTypeView);
                } else {
                    iconOpenTypeView.setImageResource(R.drawable.ad_icon_find_detail);
                }
            }
            // Flags are set on every fill, before the parameters are passed. Only the
            // control-button and Wi-Fi flags are turned on; the rest are turned off.
            videoPlayer.setIsNeedVoice(false).setIsNeedTime(false).setIsNeedControlBar(false).setIsNeedMute(false)
                    .setIsNeedScreenFull(false).setIsNeedSystemVolume(false)
                    .setIsNeedControlButton(true).setIsNeedWifi(true);
            // The video URL is read from videoInfo.imageUrl. Without video info or with an empty
            // URL, the player gets no parameters and the ad is reported gone in the else branch.
            if (ad.videoInfo != null && !TextUtils.isEmpty(ad.videoInfo.imageUrl)) {
                // The height keeps the video's aspect ratio at full screen width. For example, a
                // 1080 px screen and a 640x360 video give 1080 * (360 / 640) = 607.5, which
                // truncates to 607. If either dimension is zero or negative, the height stays 0
                // and becomes WRAP_CONTENT.
                int contentWidth = DeviceTool.getScreenWidth();
                int contentHeight = 0;
                if (ad.videoInfo.width > 0 && ad.videoInfo.height > 0) {
                    contentHeight = (int) (contentWidth * ((float) ad.videoInfo.height / ad.videoInfo.width));
                }
                contentHeight = contentHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : contentHeight;

                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                contentHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                videoPlayer.setLayoutParams(layoutParams);

                AdVideoPlayerParam adVideoPlayerParam = new AdVideoPlayerParam();
                adVideoPlayerParam.videoUrl = ad.videoInfo.imageUrl;
                // The cover is set only when imageInfo exists; otherwise the new param object
                // keeps its default.
                if (ad.imageInfo != null) {
                    adVideoPlayerParam.coverImageInfo = ad.imageInfo;
                }
                adVideoPlayerParam.isAutoPlay = 1;
                adVideoPlayerParam.playValidTime = ad.playValidTime;
                adVideoPlayerParam.videoLength = ad.videoLength;
                adVideoPlayerParam.isCyclePlay = true;
                adVideoPlayerParam.autoRotate = false;
                // Clears any custom callback before the new parameters are applied.
                videoPlayer.setIAdVideoCustomCallback(null);
                // An exception here is logged at verbose level and swallowed. The click-URL
                // handling, the fade and the onAdViewVisible call below still run.
                try {
                    videoPlayer.setAdVideoPlayerParam(adVideoPlayerParam);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(e.toString())) {
                        MJLogger.v("zdxnative", "  native exception --- " + e.toString());
                    }
                }

                // With a click URL, the open-type row is shown and the button is clickable.
                // Without one, the row is GONE, the button is not clickable and the fade target
                // changes.
                if (!TextUtils.isEmpty(ad.clickUrl)) {
                    buttonBgColor = 0xFF4294EA;
                    openTypeLayout.setVisibility(View.VISIBLE);
                    buttonText.setClickable(true);
                } else {
                    openTypeLayout.setVisibility(View.GONE);
                    buttonText.setClickable(false);
                    buttonBgColor = 0x80747989;
                }
                // The fade is posted to the root view's queue rather than started at once.
                // ObjectAnimator calls buttonText.setBackgroundColor, and ArgbEvaluator blends
                // each channel from 0x4D000000 to buttonBgColor over 3000 ms.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        ValueAnimator valueAnimator = ObjectAnimator.ofInt(buttonText, "backgroundColor", 0x4D000000, buttonBgColor);
                        valueAnimator.setDuration(3000);
                        valueAnimator.setEvaluator(new ArgbEvaluator());
                        valueAnimator.start();
                    }
                });

                // Reported visible only after the player, button and fade are set up.
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewVisible(this);
                }
            } else {
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, streetId);
                }
            }

        } else {
            // A null ad skips all view work and is reported gone; the listener may be absent.
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, streetId);
            }
        }

    }

}

/*
 * Shows one video ad with a title, a description, a detail button, a close button and an overlay
 * that serves both as a network warning and as a last-frame screen. setData reads an AdCommon,
 * sets the close button, click overlay and player controls by ad position, chooses a local file or
 * the remote URL, and picks a preview image. Callers start and stop playback through changeState,
 * which checks the network and whether the view is on screen. Network change events arrive over
 * the bus only while the view is attached. The player's callbacks send progress-monitor URLs,
 * report play duration and show the last frame, and the static AdUtil.PLAY_WITHOUT_WIFI flag
 * decides whether playing off Wi-Fi needs the user's consent first.
 */
package com.dradenix.mjad.base.view.videoview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.bus.Bus;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.IResetIntentParams;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.VideoProgressMonitors;
import com.dradenix.mjad.common.listener.AdViewShownListener;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdLastFrameView;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import fm.jiecao.jcvideoplayer_lib.FullDetailClickCallBack;
import fm.jiecao.jcvideoplayer_lib.IVideoPlayProcessChanged;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.PreviewViewClickCallBack;
import fm.jiecao.jcvideoplayer_lib.VideoPlayStateChangeCallBack;

import java.io.File;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IVideoControl, so a container can start or stop this ad's playback without knowing
 * the player inside.
 */
public class AdVideoView extends LinearLayout implements IVideoControl {
    //点击区域LinearLayout
    private LinearLayout videoLayout;
    //关闭按钮
    private ImageView closeButton;
    //点击区域-描述
    private TextView descText;
    //点击区域
    private RelativeLayout detailLayout;
    //点击区域-title
    private TextView titleText;
    //点击区域-详情
    private TextView detailText;
    // 点击区域-详情图标
    private ImageView detailIcon;
    //点击区域-底线
    private View bottomLine;
    //点击区域-顶线
    private View topLine;
    /**
     * Told GONE_WITH_SHOW_ERROR when setData gets a null ad or the player is missing.
     */
    protected AdViewShownListener adViewVisiblelistener;
    private JCVideoPlayerStandard videoPlayer;
    private AdTagView adTagView;
    private View emptyView;
    /**
     * Called with adKey when the close button is tapped; while null, the tap does nothing.
     */
    private AdVideoCloseCallBack closeCallBack;
    /**
     * The tag passed to setData, handed back unchanged through the close callback.
     */
    private String adKey;
    /**
     * Passed on to CommonAdControl.setClick on every ad click.
     */
    private IResetIntentParams resetIntentParams;
    /**
     * Current ad, set by setData; the progress listener removes entries from its monitor list as
     * they fire, so the list shrinks during playback.
     */
    private AdCommon adCommon;
    /**
     * One overlay for both the network warning and the last frame; several paths use it without a
     * null check.
     */
    private AdLastFrameView lastFrameView;

    /**
     * Time in ms when the player last moved into state 2 from another state; 0 means no start is
     * recorded, and it is reset after each duration report.
     */
    private long lastPlayStartTime = 0;
    /**
     * State from the previous palyStateChange call, so repeated state-2 reports do not reset the
     * start time.
     */
    private int lastPlayState = 0;

    public AdVideoView(Context context) {
        this(context, null);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView looks up every child by id right after inflation, so the layout must contain all of
     * those ids.
     */
    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.moji_ad_video_view, this, true);
        initView();
    }

    /**
     * Builds a new CommonAdControl for each click and does nothing until setData has stored a
     * non-null ad; v is null when the click comes from the player's preview or full-screen detail.
     */
    private void performAdClick(View v) {
        if (videoPlayer != null && adCommon != null) {
            CommonAdControl commonAdControl = new CommonAdControl(getContext());
            commonAdControl.setAdInfo(adCommon);
            commonAdControl.setClick(v, resetIntentParams);
        }
    }

    /**
     * Synchronized because it is called from outside and also from the overlay's continue
     * handlers. Example: isStart true, isAutoPlay 1, player state 1 and the view on screen leads
     * to changeVideoState; isStart false while state 1 releases the player instead.
     */
    @Override
    public synchronized void changeState(boolean isStart) {
        MJLogger.d("sea", "sea---changeState----play-" + isStart);
        if (videoPlayer != null) {
            // Starting off Wi-Fi without prior consent shows the warning and stops here; the
            // continue handler sets the flag and calls changeState(true) again, which now gets
            // past this check.
            if (isStart && !DeviceTool.getNetworkType().equals("WIFI") && !AdUtil.PLAY_WITHOUT_WIFI && lastFrameView != null) {
                MJLogger.v("zdxnativesea", "  advideo 展示网络提示蒙层");
                lastFrameView.showNetWaringView(new AdLastFrameView.IGoOnPlayingVideo() {
                    @Override
                    public void onContinueClick() {
                        lastFrameView.setVisibility(View.GONE);
                        // The flag is a static field of AdUtil, so once the user consents here,
                        // every view that checks it treats playing off Wi-Fi as allowed until it
                        // is cleared.
                        AdUtil.PLAY_WITHOUT_WIFI = true;
                        changeState(true);
                    }
                });
                MJLogger.v("zdxnativesea", "  advideo return 2");
                return;
            }
            // While the warning is up, every call returns here, stop requests included.
            if (lastFrameView != null && lastFrameView.getNetWarningVisibility() == View.VISIBLE) {
                MJLogger.v("zdxnativesea", "  advideo return 2");
                return;
            }
            // Hides the overlay only if neither the warning nor the last frame is showing, so a
            // shown last frame stays up.
            if (lastFrameView.getNetWarningVisibility() != View.VISIBLE && lastFrameView.getLastFrameViewVisibility() != View.VISIBLE) {
                lastFrameView.setVisibility(View.GONE);
            }

            // state 2: playing, state 1: preparing
            if ( (adCommon !=null && adCommon.isAutoPlay == 1 && isStart && videoPlayer.getCurrentState() != 2)
                    || (!isStart && videoPlayer.getCurrentState() == 2)) {
                if (checkGlobalVisible()) {
                    //可见情况处理
                    MJLogger.d("zdxvideosea", " 更改播放状态 " + videoPlayer.getCurrentState());
                    videoPlayer.changeVideoState();
                } else {
                    // If the view is off screen it is paused instead, so a start request never
                    // plays a video that cannot be seen.
                    videoPlayer.pauseVideoPlay();
                    MJLogger.d("zdxvideosea", " AdVideoView " + isStart + "    " + checkGlobalVisible());
                }
            } else if (!isStart && videoPlayer.getCurrentState() == 1) {
                // A stop during preparing (state 1) releases the player rather than pausing it.
                videoPlayer.release();
            }
        }
    }

    /**
     * True when any part of this view is on screen; the rectangle itself is thrown away.
     */
    public boolean checkGlobalVisible() {
        Rect r = new Rect();
        return getGlobalVisibleRect(r);
    }


    /**
     * 网络切换事件处理
     * 1.wifi->4G
     *      暂停视频播放
     * wifi开启的情况下，切换不需要判断
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnNetWorkChange(NetWorkChangeEvent msg) {
        // Runs on the main thread, and only between onAttachedToWindow and onDetachedFromWindow.
        MJLogger.d("zdxnative", "NetChangeReceiver  advideoview---main--thread-: " + " currentState--" + (msg == null));
        if (msg == null) {
            return;
        }
        if (!DeviceTool.getNetworkType().equals("WIFI")) {
            //非wifi模式，是否是4G
            if (videoPlayer != null && !videoPlayer.getIsNeedWifi() && (videoPlayer.getCurrentState() == 2 || videoPlayer.getCurrentState() == 3 || videoPlayer.getCurrentState() == 1)) {
                AdUtil.PLAY_WITHOUT_WIFI = false;
                changeState(false);
                // The flag was just cleared, so this really tests only whether Wi-Fi is still
                // connected.
                if (!AdUtil.PLAY_WITHOUT_WIFI && !DeviceTool.isConnectWifi()) {
                    if (lastFrameView != null && lastFrameView.getNetWarningVisibility() != View.VISIBLE) {
                        lastFrameView.setVisibility(View.VISIBLE);
                        lastFrameView.showNetWaringView(new AdLastFrameView.IGoOnPlayingVideo() {
                            @Override
                            public void onContinueClick() {
                                AdUtil.PLAY_WITHOUT_WIFI = true;
                                lastFrameView.setVisibility(View.GONE);
                                changeState(true);
                            }
                        });
                    }
                }
                // Returns so the warning just shown is not hidden by the steps below.
                return;
            }
        }
        // On Wi-Fi, with a local file or an idle player, any warning is removed, and the overlay
        // is hidden unless the last frame is showing.
        if (lastFrameView.getNetWarningVisibility() == View.VISIBLE) {
            lastFrameView.setNetWaringVisibility(GONE);
        }
        if (lastFrameView.getNetWarningVisibility() != View.VISIBLE && lastFrameView.getLastFrameViewVisibility() != View.VISIBLE) {
            lastFrameView.setVisibility(View.GONE);
        }
        MJLogger.d("zdxnative", "NetChangeReceiver  return 3333");
    }

    /**
     * Finds the children and wires click and player listeners; it runs once from the constructor,
     * before setData.
     */
    protected void initView() {
        closeButton = (ImageView) findViewById(R.id.iv_ad_close);
        descText = (TextView) findViewById(R.id.tv_ad_desc);
        detailLayout = (RelativeLayout) findViewById(R.id.rl_video_detail);
        detailText = (TextView) findViewById(R.id.tv_video_detail);
        adTagView = findViewById(R.id.iv_video_ad_label);
        titleText = (TextView) findViewById(R.id.tv_video_title);
        bottomLine = findViewById(R.id.v_line_bottom);
        topLine = findViewById(R.id.v_line_top);
        detailIcon = (ImageView) findViewById(R.id.iv_detail);
        videoLayout = (LinearLayout) findViewById(R.id.ll_video_view);
        emptyView = findViewById(R.id.empty_view);
        lastFrameView = (AdLastFrameView) findViewById(R.id.ad_lastFrameView);
        // When visible, emptyView covers the video and turns any tap into an ad click.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performAdClick(view);
            }
        });
        videoPlayer = findViewById(R.id.jc_video_player_standard);
        videoPlayer.checkVisibleWhenPrepare(true);
        videoPlayer.setVideoPlayProcessListener(new IVideoPlayProcessChanged() {
            @Override
            public void onProcessChanged(int process) {
                // Each monitor fires when progress is within 3 points of its percent, for example
                // a 25 percent monitor on any call from 22 to 28. At most one monitor is handled
                // per call because the loop breaks.
                MJLogger.v("zdxnative", " 进度 -- " + process);
                if (adCommon != null && adCommon.adVideoExtendInfo != null && adCommon.adVideoExtendInfo.videoProgressMonitors != null && !adCommon.adVideoExtendInfo.videoProgressMonitors.isEmpty()) {
                    for (Iterator<VideoProgressMonitors> iterator = adCommon.adVideoExtendInfo.videoProgressMonitors.iterator(); iterator.hasNext(); ) {
                        VideoProgressMonitors videoProgressMonitor = iterator.next();
                        if (Math.abs(videoProgressMonitor.getProgressPercent() - process) <= 3 && !TextUtils.isEmpty(videoProgressMonitor.getVideoProgressUrl())) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("use_mma", false);
                                object.put("mma_type", "click");
                                object.put("url", videoProgressMonitor.getVideoProgressUrl());
                                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_VIDEO_PROGRESS, new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, object.toString()));
                            } catch (JSONException e1) {
                                MJLogger.v("zdxnative", "   " + e1.toString());
                            }
                            // Removing the monitor from the ad's own list stops it firing again on
                            // later calls in the same window.
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }).setPreviewOnClickListener(new PreviewViewClickCallBack() {
            @Override
            public void onClick() {
                performAdClick(null);
            }
        }).setFullDetailOnClickListener(new FullDetailClickCallBack() {
            @Override
            public void onClick() {
                performAdClick(null);
            }
        });

        videoPlayer.setOnPlayStateChangeListener(new VideoPlayStateChangeCallBack() {
            @Override
            public void palyStateChange(int state) {
                MJLogger.v("zdxnative", "  advideo palyStateChange ------  change --- " + state + "   lastState-" + lastPlayState);

                // Only the move into state 2 records the start time and hides the overlay; further
                // state-2 reports change nothing.
                if (state == 2) {
                    if (lastPlayState != 2) {
                        lastPlayStartTime = System.currentTimeMillis();
                        lastFrameView.setVisibility(View.GONE);
                        MJLogger.v("zdxnative", " 隐藏蒙层 ");
                    }
                } else if (state == 6 || state == 5) {
                    // On state 5 or 6 after a recorded start, the elapsed time is reported.
                    // Example: start at 10000 ms, end at 16500 gives d 6500, and with
                    // playValidTime 5000 adValidity is "1".
                    if (lastPlayStartTime != 0 && adCommon != null) {
                        long d = System.currentTimeMillis() - lastPlayStartTime;
                        try {
                            // adShowParams must be a JSON object string; if parsing fails, the
                            // error is logged and no report is sent.
                            JSONObject showJson = new JSONObject(adCommon.adShowParams);
                            showJson.put("adValidity", d >= adCommon.playValidTime ? "1" : "0");
                            showJson.put("validTime", d);
                            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_VIDEO_PLAY_DU, showJson.toString());
                        } catch (JSONException e) {
                            MJLogger.e("AdVideoView", e);
                        }
                    }
                    MJLogger.v("zdxnative", " 播放完成 ");
                    // Only state 6 with extended video info leads to the last frame or the warning
                    // below.
                    if (state == 6 && adCommon != null && adCommon.adVideoExtendInfo != null && lastFrameView != null) {
                        if (!adCommon.adVideoExtendInfo.isRepeat) {
                            MJLogger.v("zdxnative", "  advideo palyStateChange ------  change --- show--展示蒙层 ");
                            // Hides the player's control button while the last frame covers the
                            // video.
                            videoPlayer.setIsNeedControlButton(false);
                            lastFrameView.showLastFrameView(new AdLastFrameView.ILastFrameClick() {
                                @Override
                                public void onLastFrameClick() {
                                    // Opens lastFrameClickUrl for every position, but only three
                                    // positions map to a click event; for the others no event is
                                    // sent.
                                    AdUtil.setMojiClick(getContext(), adCommon.adVideoExtendInfo.lastFrameClickUrl, adCommon.skipType, adCommon.property_type);
                                    EVENT_TAG mTag = null;
                                    if (adCommon.position == MojiAdPosition.POS_FEED_STREAM_INFORMATION)
                                        mTag = EVENT_TAG.NEW_AD_FEED2RECOMMEND_VIDEO_NATIVE_BUTTON_CLICK;
                                    else if (adCommon.position == MojiAdPosition.POS_FEED_STREAM_DETAILS)
                                        mTag = EVENT_TAG.NEW_AD_FEED2_MESSAGE_VIDEO_NATIVE_BUTTON_CLICK;
                                    else if (adCommon.position == MojiAdPosition.POS_FEED_TOP_BANNER)
                                        mTag = EVENT_TAG.MAIN_AD_FEED_TOP_VIDEO_NATIVE_BUTTON_CK;
                                    if (mTag != null) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            // use_mma is true only when monitorSendType is 2.
                                            jsonObject.put("use_mma", adCommon.monitorSendType == 2 ? true : false);
                                            jsonObject.put("mma_type", "click");
                                            jsonObject.put("url", adCommon.clickStaticsUrl);
                                            EventManager.getInstance().notifEvent(mTag, String.valueOf(adCommon.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, jsonObject.toString()).setNewAdParams(adCommon.adClickParams));
                                        } catch (JSONException e) {
                                            MJLogger.e("mma", e);
                                        }
                                    }
                                }
                            });
                        } else {
                            MJLogger.v("zdxnative", " 不展示蒙层 ");
                            // A repeating ad that reaches state 6 off Wi-Fi without consent is
                            // stopped, and the warning asks before it plays again.
                            if (!AdUtil.PLAY_WITHOUT_WIFI && !DeviceTool.isConnectWifi()) {
                                if (lastFrameView.getNetWarningVisibility() != View.VISIBLE) {
                                    changeState(false);
                                    lastFrameView.showNetWaringView(new AdLastFrameView.IGoOnPlayingVideo() {
                                        @Override
                                        public void onContinueClick() {
                                            AdUtil.PLAY_WITHOUT_WIFI = true;
                                            changeState(true);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Reset so each start produces at most one duration report.
                    lastPlayStartTime = 0;
                }
                // Stored after the branches above, which compare the new state with the previous
                // one.
                lastPlayState = state;
            }
        });

        // Turns off the player's own Wi-Fi dialog; this view shows its warning through
        // lastFrameView.
        videoPlayer.setIsNeedWifiDialog(false);

        closeButton.setOnClickListener((new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeCallBack != null) {
                    closeCallBack.onVideoCloseClick(adKey);
                }
            }
        }));
        detailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performAdClick(view);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach limits network events to views that are in
        // a window.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bus.getInstance().unRegister(this);
    }

    /**
     * Frees the player; setData must set it up again before it can play.
     */
    public void releaseVideo() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /** 设置频道样式 */
    public void setChannelUI() {
        descText.setTextColor(Color.parseColor("#1a1a1a"));
        titleText.setTextColor(Color.parseColor("#551a1a1a"));
        detailText.setTextColor(Color.parseColor("#551a1a1a"));

        bottomLine.setVisibility(View.VISIBLE);

        detailIcon.setImageResource(R.drawable.ad_video_detail_gray);
    }

    /** 通过AdCommon进行设置 */
    public void setData(AdCommon adCommon, String tag) {
        this.adCommon = adCommon;
        adKey = tag;
        if (adCommon != null && videoPlayer != null) {
            if (adCommon.videoInfo != null && !TextUtils.isEmpty(adCommon.videoInfo.imageUrl)) {
                // Feed positions hide the close button; only three of them also set up the click
                // overlay and controls just below.
                if (adCommon.position == MojiAdPosition.POS_FEED_STREAM_INFORMATION || adCommon.position == MojiAdPosition.POS_FEED_STREAM_DETAILS || adCommon.position == MojiAdPosition.POS_FEED_ARTICLE_STREAM || adCommon.position == MojiAdPosition.POS_FEED_TOP_BANNER || adCommon.position == MojiAdPosition.POS_INDEX_ARTICLE_RECOMMENDATION) {
                    closeButton.setVisibility(GONE);
                    if (adCommon.position == MojiAdPosition.POS_FEED_STREAM_INFORMATION || adCommon.position == MojiAdPosition.POS_FEED_TOP_BANNER || adCommon.position == MojiAdPosition.POS_FEED_STREAM_DETAILS) {
                        // The click overlay is removed only when isVideoControl is 1 and the stat
                        // is self or third-API priority, so those ads do not turn taps on the
                        // video into ad clicks.
                        if(adCommon.isVideoControl == 1){
                            if(adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY){
                                emptyView.setVisibility(GONE);
                            }else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // The warning is hidden for a newly set ad, and the player shows its
                        // control bar, sound and control button but no time or full-screen button.
                        lastFrameView.setNetWaringVisibility(View.GONE);
                        videoPlayer.setIsNeedTime(false).setIsNeedFullButton(false).setIsNeedControlBar(true).setIsNeedVoice(true).setIsNeedControlButton(true);
                    }
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                    // These four positions get the white close icon, and
                    // AdUtil.editCloseBtnPadding changes the button's padding.
                    if (adCommon.position == MojiAdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE || adCommon.position == MojiAdPosition.POS_TIME_SCENE_BANNER_BOTTOM || adCommon.position == MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST || adCommon.position == MojiAdPosition.POS_THEMATIC_COMMENT_BANNER) {
                        closeButton.setImageResource(R.drawable.icon_ad_close_white);
                        AdUtil.editCloseBtnPadding(adCommon, closeButton);
                    }
                }

                // Two more positions get the same overlay rule and player controls as the feed
                // block above.
                if (adCommon.position == MojiAdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE || adCommon.position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM) {
                    if(adCommon.isVideoControl == 1){
                        if(adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY){
                            emptyView.setVisibility(GONE);
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    lastFrameView.setNetWaringVisibility(View.GONE);
                    videoPlayer.setIsNeedTime(false).setIsNeedFullButton(false).setIsNeedControlBar(true).setIsNeedVoice(true).setIsNeedControlButton(true);
                }
                if (adTagView != null) {
                    // Shows the logo and ad tag for the current ad.
                    adTagView.setAdCommon(adCommon).checkLogoAndTag();
                }
                detailLayout.setVisibility(View.VISIBLE);
                if(lastFrameView != null && adCommon.adVideoExtendInfo != null){
                    lastFrameView.setData(adCommon.adVideoExtendInfo);
                }
                if(adCommon.adVideoExtendInfo != null){
                    // isRepeat controls both cycle play and, in palyStateChange, whether state 6
                    // shows the last frame.
                    videoPlayer.setIsNeedCyclePlay(adCommon.adVideoExtendInfo.isRepeat);
                }
                if (!TextUtils.isEmpty(adCommon.videoDetail)) {
                    // Cut to its first 4 characters, for example "Learn more" becomes "Lear"; the
                    // full text still goes to the full-screen detail below.
                    if (adCommon.videoDetail.length() > 4) {
                        String videoDetail = adCommon.videoDetail.substring(0, 4);
                        detailText.setText(videoDetail);
                    } else {
                        detailText.setText(adCommon.videoDetail);
                    }
                } else {
                    // Falls back to the default detail text when the ad has none.
                    detailText.setText(R.string.ad_detail_txt);
                }
                // An empty title leaves whatever text the view already had.
                if (!TextUtils.isEmpty(adCommon.title)) {
                    titleText.setText(adCommon.title);
                }
                String videoPath = adCommon.videoInfo.imageUrl;
                // A local file that exists is played instead of the URL, and setIsNeedWifi(true)
                // marks it, so eventOnNetWorkChange does not stop it.
                if (!TextUtils.isEmpty(adCommon.videoFilePath) && new File(adCommon.videoFilePath).exists()) {
                    videoPath = adCommon.videoFilePath;
                    videoPlayer.setIsNeedWifi(true);
                } else {
                    videoPlayer.setIsNeedWifi(false);
                }
                videoPlayer.checkVisibleWhenPrepare(true);
                videoPlayer.setUp(videoPath, 1, "" + adCommon.videoLength);
                // For five feed positions the first non-empty imageInfos URL is used, else
                // imageInfo; other positions use imageInfo only. If none is found, the preview URL
                // stays an empty string.
                String previewImageUrl = "";
                if (adCommon.position == MojiAdPosition.POS_FEED_STREAM_DETAILS || adCommon.position == MojiAdPosition.POS_FEED_STREAM_INFORMATION || adCommon.position == MojiAdPosition.POS_FEED_TOP_BANNER || adCommon.position == MojiAdPosition.POS_INDEX_ARTICLE_RECOMMENDATION || adCommon.position == MojiAdPosition.POS_FEED_ARTICLE_STREAM) {
                    if (adCommon.imageInfos != null && adCommon.imageInfos.size() > 0) {
                        for (AdImageInfo imageInfo : adCommon.imageInfos) {
                            if (!TextUtils.isEmpty(imageInfo.imageUrl)) {
                                previewImageUrl = imageInfo.imageUrl;
                                break;
                            }
                        }
                    } else if (adCommon.imageInfo != null) {
                        previewImageUrl = adCommon.imageInfo.imageUrl;
                    }
                } else if (adCommon.imageInfo != null) {
                    previewImageUrl = adCommon.imageInfo.imageUrl;
                }

                videoPlayer.setIsNeedScreenFull(adCommon.isAutoRotate).setPreviewImage(previewImageUrl);
                if(!TextUtils.isEmpty(adCommon.videoDetail)){
                    videoPlayer.setFullScreenDetail(adCommon.videoDetail);
                }
                // The description is used both as the player's title and as the text under the
                // video.
                videoPlayer.setVideoTitle(adCommon.description);
                descText.setText(adCommon.description);
            }
        } else {
            if (adViewVisiblelistener != null) {
                // Reached when adCommon or the player is null; the listener is passed a null
                // second argument.
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, null);
            }

        }
    }

    public void setIResetIntentParams(IResetIntentParams resetIntentParams) {
        this.resetIntentParams = resetIntentParams;
    }

    public void setLineGone() {
        bottomLine.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);
    }

    /**
     * Replaces the video layout's params with new match-parent by wrap-content ones, so any
     * earlier params are lost and only the left and right margins are set.
     */
    public void setMargin(int left, int right) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(left, 0, right, 0);
        videoLayout.setLayoutParams(layoutParams);
    }

    public void setOnAdViewVisiblelistener(AdViewShownListener adViewVisiblelistener) {
        this.adViewVisiblelistener = adViewVisiblelistener;
    }

    public void setShowBottomLine() {
        setShowBottomLine("");
    }

    /**
     * An empty color falls back to the default; a string Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    public void setShowBottomLine(String color) {
        topLine.setVisibility(View.GONE);
        bottomLine.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(color) ? "#19ffffff" : color));
        bottomLine.setVisibility(View.VISIBLE);
    }

    public void setVideoCloseCallBack(AdVideoCloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }
    /**
     * The player, the click overlay and the last-frame overlay get the same params, so both
     * overlays cover exactly the player's area.
     */
    public void setVideoLayoutParams(RelativeLayout.LayoutParams layoutParams){
        videoPlayer.setLayoutParams(layoutParams);
        emptyView.setLayoutParams(layoutParams);
        lastFrameView.setLayoutParams(layoutParams);
    }

    /**
     * Tapping close returns the tag given to setData, so the caller knows which ad to remove.
     */
    public interface AdVideoCloseCallBack {
        void onVideoCloseClick(String tag);
    }
}

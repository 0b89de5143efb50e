/*
 * Ad video player built on the JC standard player. setAdVideoPlayerParam loads the video,
 * preferring an existing local file over the URL, and applies the cover image, title and looping.
 * Its listeners report clicks and volume changes to an IAdVideoCustomCallback. They also measure
 * how long each playback lasts from the state changes. changeState is the play/pause entry point:
 * before playing off Wi-Fi it may show the callback's network warning. The callback should be set
 * before the params, because auto-play calls changeState at once and skips the warning while no
 * callback is set.
 */
package com.dradenix.mjad.base.view.videoview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdVideoPlayerParam;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import fm.jiecao.jcvideoplayer_lib.FullDetailClickCallBack;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.PreviewViewClickCallBack;
import fm.jiecao.jcvideoplayer_lib.VideoPlayStateChangeCallBack;
import fm.jiecao.jcvideoplayer_lib.VolumeClickCallBack;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AdVideoPlayer extends JCVideoPlayerStandard implements IVideoControl{
    /**
     * Also holds playback bookkeeping (last state, start time) that the state listener updates.
     */
    public AdVideoPlayerParam adVideoPlayerParam;
    protected IAdVideoCustomCallback iAdVideoCustomCallback;

    public AdVideoPlayer(Context context) {
        super(context);
        initListeners();
    }

    /**
     * Wires the preview, full-detail, state-change and volume listeners in one chain; each
     * constructor calls it.
     */
    private void initListeners(){
        setPreviewOnClickListener(new PreviewViewClickCallBack() {
            @Override
            public void onClick() {
                // A preview tap asks for the detail page with an empty URL.
                if (iAdVideoCustomCallback != null) {
                    iAdVideoCustomCallback.toDetail("", null);
                }
            }
        }).setFullDetailOnClickListener(new FullDetailClickCallBack() {
            @Override
            public void onClick() {
                // toDetailUrl may be JSON or a bare URL. For example, {"url":"x"} yields "x",
                // while a plain link fails to parse and is passed as it is.
                if (iAdVideoCustomCallback != null && adVideoPlayerParam != null && !TextUtils.isEmpty(adVideoPlayerParam.toDetailUrl)) {
                    String url = "";
                    try {
                        JSONObject object = new JSONObject(adVideoPlayerParam.toDetailUrl);
                        if (object.has("url"))
                            url = object.getString("url");
                        else
                            url = adVideoPlayerParam.toDetailUrl;
                    } catch (JSONException e) {
                        url = adVideoPlayerParam.toDetailUrl;
                    }
                    iAdVideoCustomCallback.toDetail(url, null);

                }
            }
        }).setOnPlayStateChangeListener(new VideoPlayStateChangeCallBack() {
            @Override
            public void palyStateChange(int currentChangeState) {
                // When offline, states 1, 2 and 3 show a toast and release the player. This check
                // runs before the params check, so it applies even with no params set.
                if ((currentChangeState==1||currentChangeState==2||currentChangeState==3)&&!DeviceTool.isConnected()){
                    ToastTool.showToast("网络连接失败");//断网error情况广告不处理
                    AdVideoPlayer.this.release();
                    return;
                }
                if (adVideoPlayerParam == null) {
                    return;
                } else {
                    MJLogger.v("avshortvideo", "    -----change   " + currentChangeState);
                    // The start time is taken only on entering state 2 from another state, so a
                    // repeated 2 does not restart the timer.
                    if (currentChangeState == 2 && adVideoPlayerParam.lastStateChanged != 2) {//开始播放
                        adVideoPlayerParam.lastStartShowTime = System.currentTimeMillis();
                    } else if (currentChangeState == 5 || currentChangeState == 6) {
                        // Reports only when a start time exists, then clears it so a second 5 or 6
                        // cannot report twice. For example, start at 10000 ms and state 6 at 25000
                        // ms send 15000 with playValidTime, then call onAutoComplete.
                        if (adVideoPlayerParam.lastStartShowTime != 0) {
                            if (iAdVideoCustomCallback != null) {
                                long currentTime = System.currentTimeMillis();
                                iAdVideoCustomCallback.sendVideoPlayTimeStatistics(currentTime - adVideoPlayerParam.lastStartShowTime, adVideoPlayerParam.playValidTime);//传播放时长进去
                                if (currentChangeState == 6) {
                                    iAdVideoCustomCallback.onAutoComplete(adVideoPlayerParam.isCyclePlay);
                                }
                            }

                        }
                        adVideoPlayerParam.lastStartShowTime = 0;
                    } else if (currentChangeState == 7) {
                        // The toast is throttled through the shared AdUtil.lastToast, so it shows
                        // at most once every 3000 ms across players.
                        if (System.currentTimeMillis() - AdUtil.lastToast > 3000) {
                            AdUtil.lastToast = System.currentTimeMillis();
                            PatchedToast.makeText(getContext(), R.string.ad_video_error_toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Recorded for every state, including 5 through 7, which the state-2 check
                    // above compares against.
                    adVideoPlayerParam.lastStateChanged = currentChangeState;
                }
            }
        }).setOnVolumeClickListener(new VolumeClickCallBack() {
            @Override
            public void onClick(boolean volumeCurrent) {
                if(iAdVideoCustomCallback!=null){
                    iAdVideoCustomCallback.volumeClickCallBack(volumeCurrent);
                }
            }
        });
    }
    /**
     * On a connected non-Wi-Fi network with PLAY_WITHOUT_WIFI off, a play request stops at the
     * warning when the callback asks for it. Otherwise it falls through to the toggle below.
     */
    @Override
    public void changeState(boolean play) {
        if(play&&!AdUtil.PLAY_WITHOUT_WIFI&&DeviceTool.isConnected()&&!DeviceTool.getNetworkType().equals("WIFI")){
            if(iAdVideoCustomCallback!=null){
                if(iAdVideoCustomCallback.shouldShowNetWarning()) {
                    iAdVideoCustomCallback.showNetWarning();
                    return;
                }
            }
        }
        // Playing requires auto-play set to 1 and a state other than 2, and stopping applies in
        // state 2; both cases go through changeVideoState. Stopping in state 1 releases the
        // player, and any other combination does nothing.
        if ((adVideoPlayerParam != null && adVideoPlayerParam.isAutoPlay == 1 && play && (getCurrentState() != 2)) || (!play && getCurrentState() == 2)) {
            changeVideoState();
        } else if (!play && getCurrentState() == 1) {
            MJLogger.v("avshortvideo","  changeState release  --- play---  " + play);
            AdVideoPlayer.this.release();
        }
    }

    /**
     * Throws when the param or its videoUrl is missing; nothing is changed in that case.
     */
    public void setAdVideoPlayerParam(AdVideoPlayerParam adVideoPlayerParam) throws Exception {
        if (adVideoPlayerParam == null || TextUtils.isEmpty(adVideoPlayerParam.videoUrl)) {
            MJLogger.v("avnative","  custom exception  ");
            throw new Exception("AdVideoPlayerParam and videoUrl  can not null");
        }
        this.adVideoPlayerParam = adVideoPlayerParam;
        String videoUrl = this.adVideoPlayerParam.videoUrl;
        // A local copy is used only when its path is set and the file exists; the flag set below
        // keeps the user from being prompted.
        if (!TextUtils.isEmpty(this.adVideoPlayerParam.videoLocalPath) && new File(this.adVideoPlayerParam.videoLocalPath).exists()) {
            MJLogger.v("avnative","  播放本地视频 ------  " + this.adVideoPlayerParam.videoLocalPath);
            videoUrl = this.adVideoPlayerParam.videoLocalPath;
            setIsNeedWifi(true);//不提示用户
        }
        setIsNeedScreenFull(adVideoPlayerParam.autoRotate).setUp(videoUrl, 1, "" + adVideoPlayerParam.videoLength);
        if (this.adVideoPlayerParam.coverImageInfo != null && !TextUtils.isEmpty(this.adVideoPlayerParam.coverImageInfo.imageUrl)) {
            setPreviewImage(this.adVideoPlayerParam.coverImageInfo.imageUrl);
        }
        if (!TextUtils.isEmpty(this.adVideoPlayerParam.videoDesc)) {
            setVideoTitle(this.adVideoPlayerParam.videoDesc);
        }
        // The built-in Wi-Fi dialog is turned off because changeState handles the warning through
        // the callback.
        setIsNeedWifiDialog(false);//不使用自带弹出框
        setIsNeedCyclePlay(adVideoPlayerParam.isCyclePlay);
        // Auto-play goes through changeState, so it may end at the network warning instead of
        // playing.
        if (this.adVideoPlayerParam.isAutoPlay == 1) {
            changeState(true);
        }
        MJLogger.v("avnative","  设置视频数据  ");
    }

    public void setIAdVideoCustomCallback(IAdVideoCustomCallback iAdVideoCustomCallback) {
        this.iAdVideoCustomCallback = iAdVideoCustomCallback;
    }
    public interface IAdVideoCustomCallback {
        void toDetail(String url, View view);

        void sendVideoPlayTimeStatistics(long duration, int vilidTime);

        void onAutoComplete(boolean iscycle);

        boolean shouldShowNetWarning();//是否显示网络警告
        void showNetWarning();

        void volumeClickCallBack(boolean volumeCurrent);

    }

    public void setVideoLayoutParams(ViewGroup.LayoutParams params){
        setLayoutParams(params);
    }
    /**
     * XML constructor; it also wires the listeners.
     */
    public AdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }
}

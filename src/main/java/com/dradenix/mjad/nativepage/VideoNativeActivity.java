/*
 * Hosts a landing page that stacks a muted ad video above a web page, both built from the two
 * entries in adCardNativeInfoList. setupContentView inflates the layout, wires the video player
 * callback and the bridge web view with its clients, then reorders the list with bubbleSort. It
 * treats index 0 as the video entry (type 3) and index 1 as the page entry (type 6), and reports
 * an exposure event for each one it loads. Network changes arrive over Bus between createAdapter
 * and onDestroy. They pause playback off Wi-Fi and show a warning whose continue button sets the
 * static AdUtil.PLAY_WITHOUT_WIFI flag that the other warning checks read.
 */
package com.dradenix.mjad.nativepage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dradenix.bus.Bus;
import com.dradenix.circleprogress.HorizontalProgress;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogChoiceControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.base.data.AdVideoPlayerParam;
import com.dradenix.mjad.base.view.videoview.AdVideoPlayer;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdLastFrameView;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.IEVENT_TAG;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.JsInterface;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.webview.bridge.DefaultHandler;
import com.dradenix.webview.util.MJDownLoad;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 视频结束页交互触底页
 */
public class VideoNativeActivity extends AbsNativeActivity {

    /**
     * Holds the activity itself and is set first in setupContentView, so the player callbacks and
     * reportShowMonitor read null before that call.
     */
    private Context context;
    private BridgeWebView webView;
    private HorizontalProgress progressBar;
    private LinearLayout titleLayout;
    private JsInterface jsInterface;
    /**
     * Built during field initialisation with the activity; its download listener is attached to
     * the web view so page downloads go through it.
     */
    private MJDownLoad downLoader = new MJDownLoad(this);
    private AdVideoPlayer videoPlayer;
    private AdLastFrameView lastFrameView;


    /**
     * Set to each URL the web view navigates to through MyWebViewClient.shouldOverrideUrlLoading.
     */
    private String currentUrl;

    //曝光监测打点
    private void reportShowMonitor(AdCardNativeInfo info) {
        // Reports nothing, with no log, unless mojiPos is not the -1 sentinel, it maps to a
        // MojiAdPosition, and AdClickDataControl returns a show tag for that position. The event
        // is keyed by mAdId and carries the entry's showParams.
        if (mojiPos != -1 && info != null) {
            MojiAdPosition position = MojiAdPosition.getPosition(mojiPos);
            if (position != null) {
                IEVENT_TAG showTag = new AdClickDataControl<>(context).getShowTagFromPos(position);
                if (showTag != null) {
                    JSONObject mmaParams = new JSONObject();
                    try {
                        mmaParams.put("mma_type", "show");
                        // use_mma is true only when monitorSendType equals 2; for example 1 or 0
                        // gives false. The url is the entry's show monitor URL.
                        mmaParams.put("use_mma", info.monitorSendType == 2);
                        mmaParams.put("url", info.showStaticsUrl);
                        EventParams params = new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, mmaParams.toString()).setNewAdParams(info.showParams);
                        EventManager.getInstance().notifEvent(showTag, String.valueOf(mAdId), params);
                    } catch (JSONException e) {
                        // If building the JSON fails, the error is logged and the exposure event
                        // is not sent.
                        MJLogger.e("mma", e);
                    }
                }
            }
        }
    }

    @Override
    void createAdapter() {
        // Registering here is what lets eventOnNetWorkChange receive network events; onDestroy
        // removes the registration again.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering network events to this activity once it is
        // destroyed.
        Bus.getInstance().unRegister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls JCVideoPlayer.goPlayFullVideo on every resume, after the base class has resumed.
        JCVideoPlayer.goPlayFullVideo();
    }

    @Override
    void setupContentView(View view) {
        // Assigned before any view setup because the callbacks and click reporting below pass this
        // context on.
        context = this;
        RelativeLayout rlVideo = view.findViewById(R.id.rl_viewstub);
        View viewVideo = LayoutInflater.from(this).inflate(R.layout.layout_native_video, null);
        // Clears the stub container so the inflated video layout is its only child, filling it in
        // both directions.
        rlVideo.removeAllViews();
        rlVideo.addView(viewVideo, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoPlayer = viewVideo.findViewById(R.id.ad_nativeVideoView);
        // The player calls back here on completion, on volume toggles and when it needs to decide
        // about the non-Wi-Fi warning. Only completion and the warning callbacks act; the others
        // do nothing or only log.
        videoPlayer.setIAdVideoCustomCallback(new AdVideoPlayer.IAdVideoCustomCallback() {

            @Override
            public void sendVideoPlayTimeStatistics(long mjVideoId, int playTime) {

            }

            @Override
            public void volumeClickCallBack(boolean volumeStatus) {
                MJLogger.v("nativead", " -----  volumeClickCallBack 111 --- " + volumeStatus);
            }

            @Override
            public void onAutoComplete(boolean isShowLast) {
                // lastFrameView is assigned later in setupContentView, so a completion before then
                // is ignored.
                if (lastFrameView==null){
                    return;
                }
                //不同的广告位播放结束不同处理
                if (mojiPos == MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_ATTIRE.value//装扮
                || mojiPos == MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_CARD.value//管理形象
                || mojiPos == MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_PROPS.value//形象商店  道具swf区
                || mojiPos == MojiAdPosition.POS_FEED_TOP_BANNER.value//feed流顶部
                ) {
                    if (lastFrameView != null) {
                        // For these four positions the overlay is hidden on completion, so no
                        // replay or click frame appears.
                        lastFrameView.setVisibility(View.GONE);
                    }
                } else {//其余所有广告位 需要 显示重新播放等样式
                    // For every other position the end frame appears only when isShowLast is
                    // false. Control buttons are turned off so the overlay is the only thing the
                    // user can act on. If isShowLast is true, only the Wi-Fi check in the else
                    // branch can run.
                    if (lastFrameView != null && !isShowLast ) {
                        lastFrameView.setVisibility(View.VISIBLE);
                        videoPlayer.setIsNeedControlButton(false);
                        lastFrameView.showLastFrameView(new AdLastFrameView.ILastFrameClick() {
                            @Override
                            public void onLastFrameClick() {
                                // A tap acts only when the list still holds two entries and entry
                                // 0 is a type 3 video with a non-empty lastFrameClickUrl. The tap
                                // opens that URL with the entry's skipType and property_type.
                                if (adCardNativeInfoList != null && adCardNativeInfoList.size() == 2) {
                                    if (adCardNativeInfoList.get(0) != null && adCardNativeInfoList.get(0).type == 3) {
                                        if (adCardNativeInfoList.get(0).adVideoExtendInfo != null && !TextUtils.isEmpty(adCardNativeInfoList.get(0).adVideoExtendInfo.lastFrameClickUrl)) {
                                            AdUtil.setMojiClick(VideoNativeActivity.this.context,
                                                    adCardNativeInfoList.get(0).adVideoExtendInfo.lastFrameClickUrl,
                                                    adCardNativeInfoList.get(0).skipType,
                                                    adCardNativeInfoList.get(0).property_type);

                                            //点击打点 ---  视屏结束页点击打点
                                            if (mojiPos != -1) {
                                                //获取对应的埋点
                                                EVENT_TAG event_tag = null;
                                                // Only these three positions map to a click event
                                                // tag. For any other position the URL still opens
                                                // but no click is reported.
                                                if (mojiPos == MojiAdPosition.POS_FEED_STREAM_INFORMATION.value) {
                                                    event_tag = EVENT_TAG.NEW_AD_FEED2RECOMMEND_VIDEO_NATIVE_BUTTON_CLICK;
                                                } else if (mojiPos == MojiAdPosition.POS_FEED_STREAM_DETAILS.value) {
                                                    event_tag = EVENT_TAG.NEW_AD_FEED2_MESSAGE_VIDEO_NATIVE_BUTTON_CLICK;
                                                } else if (mojiPos == MojiAdPosition.POS_FEED_TOP_BANNER.value) {
                                                    event_tag = EVENT_TAG.MAIN_AD_FEED_TOP_VIDEO_NATIVE_BUTTON_CK;
                                                }
                                                //打点代码
                                                if (event_tag != null) {
                                                    JSONObject mmaParams = new JSONObject();
                                                    try {
                                                        mmaParams.put("mma_type", "click");
                                                        // Unlike the exposure report, this uses entry 0's
                                                        // click monitor URL and clickParams, with the same
                                                        // monitorSendType 2 rule for use_mma.
                                                        mmaParams.put("use_mma", adCardNativeInfoList.get(0).monitorSendType == 2);
                                                        mmaParams.put("url", adCardNativeInfoList.get(0).clickStaticsUrl);
                                                        EventParams params = new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, mmaParams.toString()).setNewAdParams(adCardNativeInfoList.get(0).clickParams);
                                                        EventManager.getInstance().notifEvent(event_tag, String.valueOf(mAdId), params);
                                                    } catch (JSONException e) {
                                                        MJLogger.e("mma", e);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        });

                    } else if (lastFrameView != null && videoPlayer != null && !AdUtil.PLAY_WITHOUT_WIFI) {//native
                        // Reached only when the user has not yet allowed non-Wi-Fi play. If the
                        // device is off Wi-Fi and no warning is showing, the player is paused and
                        // the warning is offered. Continuing sets the static flag and resumes, so
                        // later checks in this branch are skipped.
                        if (!DeviceTool.isConnectWifi() && lastFrameView.getNetWarningVisibility() != View.VISIBLE) {
                            videoPlayer.changeState(false);
                            lastFrameView.showNetWaringView(new AdLastFrameView.IGoOnPlayingVideo() {
                                @Override
                                public void onContinueClick() {

                                    AdUtil.PLAY_WITHOUT_WIFI = true;
                                    videoPlayer.changeState(true);

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void toDetail(String url, View unUseable) {

            }

            @Override
            public boolean shouldShowNetWarning() {
                // Returns true only when the overlay exists and its warning is not already
                // visible, so the player does not ask for a second warning while one is up.
                if (null != lastFrameView && lastFrameView.getNetWarningVisibility() != View.VISIBLE) {
                    return true;
                }
                return false;
            }

            @Override
            public void showNetWarning() {//暂停原生视频并显示网络提示
                // Pauses the video first, then shows the warning. Continuing sets the static flag,
                // hides the whole overlay and resumes playback.
                if (null != videoPlayer) {
                    videoPlayer.changeState(false);
                }
                //显示网络提示
                lastFrameView.showNetWaringView(new AdLastFrameView.IGoOnPlayingVideo() {
                    @Override
                    public void onContinueClick() {
                        AdUtil.PLAY_WITHOUT_WIFI = true;
                        lastFrameView.setVisibility(View.GONE);
                        if (null != videoPlayer) {
                            videoPlayer.changeState(true);
                        }
                    }
                });
            }
        });
        // These views are looked up after the callback is installed. The callback reads the fields
        // only when the player fires, which is after this method has returned.
        webView = viewVideo.findViewById(R.id.ad_bridgeWebView);
        lastFrameView = viewVideo.findViewById(R.id.ad_lastFrameView);

        // The progress bar and title bar are looked up on the activity's whole view tree, not
        // inside the inflated video layout.
        progressBar = findViewById(com.dradenix.webview.R.id.progressBar_webView);
        progressBar.setBackgroundColor(Utils.getColor(com.dradenix.webview.R.color.progress_bk));
        progressBar.setProgressColor(Utils.getColor(com.dradenix.webview.R.color.progress_bk_progress));

        titleLayout = findViewById(com.dradenix.webview.R.id.ll_title);
        jsInterface = new JsInterface();
        // Exposes jsInterface to page scripts under the name Android.
        webView.addJavascriptInterface(jsInterface, "Android");
        webView.setWebViewClient(new MyWebViewClient());

        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDefaultHandler(new DefaultHandler());
        webView.setDownloadListener(downLoader.getDownloadListener());

        // Exactly two entries are required. A null list or any other size, for example 1 or 3,
        // logs and leaves through exitAnimation.
        if (adCardNativeInfoList != null && adCardNativeInfoList.size() == 2) {
            //排序
            adCardNativeInfoList = bubbleSort(adCardNativeInfoList);
            //第一个为广告数据  第二个加载广告数据
            //第一个为视频播放数据
            if (adCardNativeInfoList.get(0) != null && adCardNativeInfoList.get(0).type == 3
                    && adCardNativeInfoList.get(0).video_url != null && !TextUtils.isEmpty(adCardNativeInfoList.get(0).video_url.imageUrl)) {
                // Setup runs only for a type 3 entry with a non-empty cover image URL. Any
                // exception during setup is swallowed, and then the exposure report for the video
                // is skipped too.
                try {
                    videoPlayer.setIsNeedMute(true).setIsNeedSystemVolume(true);
                    //设置相关数据
                    videoPlayer.setAdVideoPlayerParam(new AdVideoPlayerParam(adCardNativeInfoList.get(0)));
                    //设置 长宽  videoview 和 lastframe的高度
                    int videoWidth = DeviceTool.getScreenWidth();
                    // Height is width times 9/16. For example, a width of 1080 gives 9720 / 16F =
                    // 607.5, which is cast down to 607.
                    int videoHeight = (int) (DeviceTool.getScreenWidth() * 9 / 16F);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
                    videoPlayer.setVideoLayoutParams(params);
                    lastFrameView.setData(adCardNativeInfoList.get(0).adVideoExtendInfo);
                    // The same params object sizes the overlay, so the end frame and warning cover
                    // exactly the video area.
                    lastFrameView.setLayoutParams(params);
                    MJLogger.v("nativead", "  eeee  mojiRecordData!=null 视频曝光展示 --- " + mojiPos);
                    reportShowMonitor(adCardNativeInfoList.get(0));

                } catch (Exception e) {
                }

            }

            //第二个为曝光打点 以及 webview 打点
            if (adCardNativeInfoList.get(1) != null && adCardNativeInfoList.get(1).type == 6
                    && adCardNativeInfoList.get(1).clickUrl != null && adCardNativeInfoList.get(1).clickUrl.startsWith("http")) {
                // The page loads only for a type 6 entry whose clickUrl starts with http, which
                // also covers https.
                webView.loadUrl(adCardNativeInfoList.get(1).clickUrl);
                MJLogger.v("nativead", "  eeee  mojiRecordData!=null webview 曝光展示 --- " + mojiPos);
                // Each loaded entry is reported on its own. The page-show event below fires
                // whenever the list has two entries, even if neither entry passed its check.
                reportShowMonitor(adCardNativeInfoList.get(1));
            }
            //展示打点
            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_NATIVE_LANDPAGE_SHOW, String.valueOf(mAdId));
        } else {
            MJLogger.v("nativead", " ---native 页面获取数组参数失败");
            // Closes the page through the base class's exit animation when the data does not have
            // the expected shape.
            exitAnimation();
        }


    }

    @Override
    void refreshOnResume(boolean isPause) {
        // Pauses the player whatever the value of isPause.
        if (videoPlayer != null)
            videoPlayer.changeState(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnNetWorkChange(NetWorkChangeEvent netChangeEvent) {
        MJLogger.d("nativead", "NetChangeReceiver  VideoNativeActivity---main--thread-:  currentState--");
        // Delivered on the main thread because of ThreadMode.MAIN.
        if (netChangeEvent != null) {
            if (videoPlayer != null) {//not null
                // Off Wi-Fi, while the player is in state 1, 2 or 3 and getIsNeedWifi is false,
                // playback is paused and the warning is shown. The method then returns before the
                // hiding steps below.
                if (!DeviceTool.getNetworkType().equals("WIFI")) {//current connection is not Wifi
                    //限定wifi 且在播放过程中
                    if (videoPlayer != null && !videoPlayer.getIsNeedWifi()
                            && (videoPlayer.getCurrentState() == 2 || videoPlayer.getCurrentState() == 3 || videoPlayer.getCurrentState() == 1)) {
                        // Resetting the static flag cancels an earlier continue choice, so leaving
                        // Wi-Fi mid-play always asks again. It also lets the condition on the next
                        // lines pass.
                        AdUtil.PLAY_WITHOUT_WIFI = false;
                        videoPlayer.changeState(false);
                        if (!AdUtil.PLAY_WITHOUT_WIFI && !DeviceTool.isConnectWifi() && lastFrameView != null && lastFrameView.getNetWarningVisibility() != View.VISIBLE) {
                            lastFrameView.setVisibility(View.VISIBLE);
                            lastFrameView.showNetWaringView(new AdLastFrameView.IGoOnPlayingVideo() {
                                @Override
                                public void onContinueClick() {
                                    lastFrameView.setVisibility(View.GONE);
                                    AdUtil.PLAY_WITHOUT_WIFI = true;
                                    videoPlayer.changeState(true);
                                }
                            });
                        }
                        return;
                    }
                }
                // Reached on Wi-Fi or when nothing is playing. Any visible warning is hidden, and
                // lastFrameView is read here without a null check.
                if (lastFrameView.getNetWarningVisibility() == View.VISIBLE) {
                    lastFrameView.setNetWaringVisibility(View.GONE);
                }

                // The overlay is hidden only when neither the warning nor the end frame is
                // showing, so a finished video keeps its end frame.
                if (lastFrameView.getNetWarningVisibility() != View.VISIBLE && lastFrameView.getLastFrameViewVisibility() != View.VISIBLE) {
                    lastFrameView.setVisibility(View.GONE);
                }

            }


        }

    }


    private class MyWebChromeClient extends WebChromeClient {


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Defers entirely to the base WebChromeClient.
            super.onShowCustomView(view, callback);

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true claims the file chooser request, so WebView opens no chooser of its
            // own.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Each progress step is forwarded to the bar. At 100 the bar is hidden, and nothing in
            // this class shows it again.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // A final holder is needed because the anonymous listener cannot change a local. It
            // records the remember checkbox until the user picks a button.
            final AtomicBoolean rememberChoice = new AtomicBoolean(false);
            new MJDialogChoiceControl.Builder(VideoNativeActivity.this).choiceNotice(R.string.webview_location_choice)
                    .onCheckedChanged(new MJDialogChoiceControl.OnCheckedChangedListener() {
                        @Override
                        public void onCheckedChanged(boolean isChecked) {
                            rememberChoice.set(isChecked);
                        }
                    }).title(com.dradenix.webview.R.string.webview_location_title)
                    .content(getString(com.dradenix.webview.R.string.webview_location_content, origin))
                    .positiveText(com.dradenix.webview.R.string.webview_location_allow)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            // The third argument makes WebView keep the allow decision for this
                            // origin when the box was checked; the negative button passes the same
                            // flag with false.
                            callback.invoke(origin, true, rememberChoice.get());
                        }
                    })
                    .negativeText(com.dradenix.webview.R.string.webview_location_disallow)
                    .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            callback.invoke(origin, false, rememberChoice.get());
                        }
                    }).show();
        }


    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            currentUrl = url;
            // Returning false lets the WebView load the URL itself instead of the app handling it.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}

/*
 * Loads one third-party splash ad and reports how it went, choosing the SDK path from the
 * AdSplashThird held in adMojiSplash.adSplashThirdToShow. doDownload stores the views and
 * callbacks in fields, resets loadFinished and sends the request down one path: a half-screen GDT
 * native request, a full-screen GDT SplashAD, the Xiaomi loader, or a Toutiao splash posted to the
 * main-thread executor. Each path reports its result through notifyLoadSuccess or notifyLoadFailed
 * to ISplashThirdSDKCallBack. The end of display goes through notifyFinish, and skip-area bounds
 * go through onSkipRect, both on IFinishCallBack. Both full-screen paths take their SDK timeout
 * from the configured wait time, minus the time already spent since the splash started and minus a
 * server allowance.
 */
package com.dradenix.mjad.splash.bid;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.control.SplashAdControl;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.view.MJGDTSplashAdListener;
import com.dradenix.mjad.splash.xiaomi.LoadXiaomiSplashAd;
import com.dradenix.mjad.statistics.AdRateOfRequestStat;
import com.dradenix.mjad.statistics.AdSDKConsumeTimeRequestStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.third.gdt.MJGDTNativeAdListener;
import com.dradenix.mjad.third.toutiao.TTAdSdkManager;
import com.dradenix.mjad.util.AdExecutors;
import com.dradenix.mjad.util.AdPositionDistributor;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All request state lives in instance fields written by doDownload and read by the request methods
 * and their listeners. A second doDownload on the same instance overwrites those fields and clears
 * loadFinished.
 */
public class SplashSDKDownloadControl {

    /**
     * Receives the load result. On success the AdSplashThird passed in has hasSDKAdReady set to
     * true. Failure carries no detail, and because of loadFinished it normally arrives at most
     * once per doDownload.
     */
    public interface ISplashThirdSDKCallBack {
        void onSDKLoadSuccess(AdSplashThird third);

        void onSDKLoadFailed();
    }

    /**
     * Receives display events. Every onFinish call in this class passes false, including SDK skip
     * and click. onSkipRect gets bounds in screen coordinates taken from getLocationOnScreen plus
     * the view's width and height.
     */
    public interface IFinishCallBack {
        void onFinish(boolean skip);

        void onSkipRect(Rect rect);
    }

    IFinishCallBack finishCallBack;
    private ISplashThirdSDKCallBack sdkCallBack;
    private Activity activity;
    ViewGroup splashContainer;
    RelativeLayout skipLayout;
    private TextView skipText;
    /**
     * View handed to the GDT SplashAD constructor and watched for layout changes during the
     * countdown. The Toutiao path uses its own local view of the same name instead.
     */
    private View splashView;
    private AdMojiSplash adMojiSplash;
    /**
     * Created lazily on the main looper the first time a GDT tick needs to schedule the backstop
     * finish.
     */
    private Handler handler;
    /**
     * Once assigned it is never set back to null, so only the first sub-second GDT tick in this
     * instance's lifetime schedules a backstop.
     */
    private Runnable finishRunnable;
    /**
     * Set when the GDT ad is presented. It is used only to log how long the ad stayed on screen.
     */
    long showStartTime = 0;
    /**
     * Set by the first notifyLoadFailed so that later failures from the same request are dropped.
     * doDownload clears it before dispatching.
     */
    private AtomicBoolean loadFinished = new AtomicBoolean(false);

    /**
     * Depth-first search for the GDT skip area. A direct hit on rl_gdt_skip anywhere under the
     * group wins first. The loop then returns the first child whose class is exactly LinearLayout,
     * or that contains the id. Otherwise it returns whatever the recursion into the first
     * ViewGroup child yields, even null. For children [FrameLayout, LinearLayout] that have no
     * rl_gdt_skip, the FrameLayout is searched and the LinearLayout is never reached.
     */
    private View findSkipView(final ViewGroup viewGroup) {

        // findViewById also checks the group itself and its whole subtree, so a hit here ends the
        // search before any child is examined.
        if (viewGroup != null && viewGroup.findViewById(R.id.rl_gdt_skip) != null) {
            return viewGroup.findViewById(R.id.rl_gdt_skip);
        } else if (viewGroup.getChildCount() <= 0) {
            return null;
        }
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            // getClass equality matches only a plain LinearLayout, not any subclass of it, and it
            // returns the layout without checking its contents.
            if (viewGroup.getChildAt(index) != null && viewGroup.getChildAt(index).getClass() == LinearLayout.class) {
                return viewGroup.getChildAt(index);
            } else if (viewGroup.getChildAt(index) != null && viewGroup.getChildAt(index).findViewById(R.id.rl_gdt_skip) != null) {
                return viewGroup.getChildAt(index).findViewById(R.id.rl_gdt_skip);
            } else {
                // Children that are not ViewGroups are skipped, and the loop moves on to the next
                // index.
                View view = viewGroup.getChildAt(index);
                if (view != null && view instanceof ViewGroup) {
                    return findSkipView((ViewGroup) view);
                }
            }
        }
        return null;
    }

    /**
     * Forwards straight to finishCallBack with no guard, so a click, a dismissal and the delayed
     * backstop runnable can each reach onFinish.
     */
    final void notifyFinish(boolean isSkip) {
        if (finishCallBack != null) {
            MJLogger.d("zdxsplashbid22",
                    "广点通全屏广告 finish 方法被调用 " +
                            System.currentTimeMillis());
            finishCallBack.onFinish(isSkip);
        }
    }

    /**
     * 广点通半屏
     */
    private void requestGdtSmallSplash(final AdSplashThird adSplashThird, final boolean isRecordStatistics) {
        EVENT_TAG2 adNotifyId = EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_REQUEST;
        EventManager.getInstance().notifEvent(adNotifyId, "time:1050");

        // This timestamp goes only to AdStatistics. The separate startTime below measures the
        // latency that is reported to AdSDKConsumeTimeRequestStat.
        final long startRequestTime = System.currentTimeMillis();
        if (isRecordStatistics) {
            AdStatistics.getInstance().startRequestThirdSplash(adSplashThird.sessionId, startRequestTime);
        }
        MJLogger.v("zdxsplashbid", " 广点通SDK发起请求 ");
        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(adSplashThird);
        final long startTime = System.currentTimeMillis();
        MJLogger.v("zdxsplashbid", "  半屏 开屏广点通SDK发起请求打点  -- ");
        new AdRateOfRequestStat().doGDTRequestStartSplash(adSplashThird);

        // Both ids are trimmed before use, so surrounding whitespace in the configured values does
        // not reach the SDK.
        NativeAD nativeAD =
                new NativeAD(activity, adSplashThird.appId.trim(), adSplashThird.adRequeestId.trim(),
                        new MJGDTNativeAdListener() {
                            @Override
                            public void onADLoadedMj(final List<NativeADDataRef> nativeADDataRefs) {
                                if (adSplashThird != null) {
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, "success");
                                    long currentTime = System.currentTimeMillis();
                                    AdStatistics.getInstance().endRequestThirdSplash(adSplashThird.sessionId, currentTime);
                                }
                                // A null or empty list counts as no fill. It reports failure
                                // through the same stats calls as onNoADMj, except that the error
                                // is null.
                                if (nativeADDataRefs != null && nativeADDataRefs.size() > 0) {
                                    // Only the first returned element is used, which matches the
                                    // single ad requested by loadAD(1).
                                    NativeADDataRef nativeADDataRef = nativeADDataRefs.get(0);
                                    if (nativeADDataRef != null && adSplashThird != null) {
                                        if (isRecordStatistics) {
                                            AdStatistics.getInstance().showThirdSplashAd(adSplashThird.sessionId);
                                        }
                                        MJLogger.d("zdxsplashbid",
                                                "广点通半屏SDK---onADLoaded:");
                                        adSplashThird.tencentAd = nativeADDataRef;
                                        AdImageInfo imageInfo = new AdImageInfo();
                                        imageInfo.imageUrl =
                                                nativeADDataRef.getImgUrl();
                                        adSplashThird.imageInfo = imageInfo;
                                        // pageType is 1 when the SDK marks the ad as an app ad and
                                        // 0 otherwise. Score and price are copied as the SDK
                                        // reports them.
                                        adSplashThird.pageType = nativeADDataRef.isAPP() ? 1 : 0;
                                        adSplashThird.desc = nativeADDataRef.getDesc();
                                        adSplashThird.appStar = nativeADDataRef.getAPPScore();
                                        adSplashThird.appPrice = nativeADDataRef.getAPPPrice();
                                        // The ready flag is set before notifyLoadSuccess, so the
                                        // callback already sees the ad as usable.
                                        adSplashThird.hasSDKAdReady = true;
                                        notifyLoadSuccess(adSplashThird);
                                    } else {
                                        notifyLoadFailed();
                                    }
                                    // Latency and success stats are reported whenever the list is
                                    // non-empty, even when the first element was null and failure
                                    // was notified.
                                    long nowTime = System.currentTimeMillis();
                                    MJLogger.v("AdSDKConsumeTimeParams",
                                            " 广点通SDK响应成功 耗时-" + (nowTime - startTime));
                                    new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(adSplashThird, nowTime - startTime);
                                    MJLogger.v("AdRateOfRequestParams",
                                            "  半屏 开屏广点通SDK展示成功打点  -- ");
                                    new AdRateOfRequestStat().doGDTResponseSuccessSplash(adSplashThird);
                                } else {
                                    MJLogger.v("AdSDKConsumeTimeParams",
                                            " 广点通SDK响应报错 ");
                                    new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adSplashThird,
                                            "onNoADMj");
                                    MJLogger
                                            .v("AdRateOfRequestParams",
                                                    "   半屏开屏广点通SDK无填充打点  -- ");
                                    new AdRateOfRequestStat().doGDTResponseNoDataSplash(adSplashThird, null);
                                    notifyLoadFailed();
                                }
                            }

                            @Override
                            public void onNoADMj(AdError adError) {
                                MJLogger.v("AdSDKConsumeTimeParams",
                                        " 广点通SDK响应报错 ");
                                // The reported error text is "code  msg" when the SDK supplies an
                                // AdError, and the literal "onNoADMj" when it does not.
                                String errMsg = "onNoADMj";
                                if (adError != null) {
                                    errMsg = adError.getErrorCode() + "  " + adError.getErrorMsg();
                                }
                                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adSplashThird,
                                        errMsg);
                                MJLogger
                                        .v("AdRateOfRequestParams",
                                                "   半屏开屏广点通SDK无填充打点  -- ");
                                new AdRateOfRequestStat().doGDTResponseNoDataSplash(adSplashThird, adError);
                                // The event parameter is the numeric error code as text, or an
                                // empty string when no AdError was given.
                                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, adError != null ? String.valueOf(adError.getErrorCode()) : "");
                                if (adSplashThird != null) {
                                    AdStatistics.getInstance().endRequestThirdSplash(adSplashThird.sessionId,
                                            System.currentTimeMillis());
                                }
                                MJLogger.d("zdxsplashbid",
                                        "splash LoadGDTAd---onNoAD:" + (adError != null ? String.valueOf(adError.getErrorCode()) : "null"));
                                notifyLoadFailed();
                            }

                            @Override
                            public void onADErrorMj(NativeADDataRef adDataRef,
                                                    AdError adError) {
                                MJLogger.v("AdSDKConsumeTimeParams",
                                        " 广点通SDK响应报错 ");
                                new AdSDKConsumeTimeRequestStat()
                                        .doReportSDKResponseFailed(adSplashThird,
                                                adError != null ? (adError.getErrorCode() + "  " + adError.getErrorMsg()) :
                                                        "onNoADMj");
                                if (adError != null) {
                                    MJLogger.d("zdxsplashbid",
                                            "splash LoadGDTAd---onADError:" + adError.getErrorCode());
                                }
                                MJLogger.v("AdRateOfRequestParams",
                                        "   半屏开屏广点通SDK异常打点  -- ");
                                new AdRateOfRequestStat().doGDTResponseOnErrorSplash(adSplashThird, adError);
                                notifyLoadFailed();
                            }

                            @Override
                            public void onADStatusChangedMj(NativeADDataRef nativeADDataRef) {

                            }
                        });

        try {
            // Asks for a single ad. An exception thrown synchronously by loadAD is turned into a
            // failure report instead of reaching the caller.
            nativeAD.loadAD(1);
        } catch (Exception e) {
            MJLogger.e("zdxsplashbid", e);
            notifyLoadFailed();
        }
    }

    /**
     * 全屏广点通
     */
    private void requestGdtFullSplash(final AdSplashThird adSplashThird) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_REQUEST, "time:1050");
        AdStatistics.getInstance().startRequestThirdSplash(adSplashThird.sessionId, System.currentTimeMillis());
        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(adSplashThird);
        final long startTime = System.currentTimeMillis();
        new AdRateOfRequestStat().doGDTRequestStartSplash(adSplashThird);
        //剩余等待时间 = 开屏等待时间 - 已消耗时间 - sdk余量时间，不足时使用完整的开屏等待时间
        final int splashAdWaitTime = new MojiAdPreference().getSplashRequestWaitTime();
        final long waitedTime = System.currentTimeMillis() - TabAdRequestManager.INSTANCE.getSplashStartTime();
        final int realWaitTime0 = splashAdWaitTime - (int) waitedTime - new ProcessPrefer().getSplashSdkAllowanceTime();
        final int realWaitTime;
        if (realWaitTime0 > 0) {
            realWaitTime = realWaitTime0;
        } else {
            realWaitTime = splashAdWaitTime;
        }
        MJLogger.v("zdxsplashbid", " 广点通SDK发起请求 " + " 开屏的等待时间 " + splashAdWaitTime + "   已经消耗的时间-- " + waitedTime +
                "   服务端控制的sdk余量时间 " + new ProcessPrefer().getSplashSdkAllowanceTime() +
                "    剩余需要等待的时间-- " + (splashAdWaitTime - waitedTime - new ProcessPrefer().getSplashSdkAllowanceTime()) +
                "   实际等待时间- " + realWaitTime +
                "    " + Thread.currentThread().getName());
        // The show and click records are tied to adMojiSplash.adSplashThirdToShow. doDownload
        // passes that same object as adSplashThird.
        final SplashAdControl control = new SplashAdControl(activity);
        control.setAdInfo(adMojiSplash.adSplashThirdToShow);
        // A one-element array lets the anonymous listeners change a shared flag. Once it is false,
        // neither onADPresentMj nor the layout listeners report a skip rect again.
        final boolean[] exposeFlag = {true};
        new SplashAD(activity, splashView, adSplashThird.appId, adSplashThird.adRequeestId, new MJGDTSplashAdListener() {
            @Override
            public void onADPresentMj() {
                // Set before anything else in this callback, so the later logs of display duration
                // measure from the moment of presentation.
                showStartTime = System.currentTimeMillis();
                if (exposeFlag[0]) {
                    // Looks up the GDT skip view in the container. The flag is cleared only when a
                    // rect was actually delivered, so a missing view or missing callback leaves
                    // the layout-change path in onADTickMj free to report.
                    final View skipView = splashContainer != null ? findSkipView(splashContainer) : null;
                    if (skipView != null) {
                        int[] location = new int[2];
                        skipView.getLocationOnScreen(location);
                        final Rect rect = new Rect(location[0], location[1],
                                location[0] + skipView.getWidth(),
                                location[1] + skipView.getHeight());
                        MJLogger.i("splashSdkDownloadControl", "广点通全屏  onADExposureMj 广告曝光" +
                                (rect == null ? "null" : rect.toString()));
                        if (finishCallBack != null) {
                            exposeFlag[0] = false;
                            finishCallBack.onSkipRect(rect);
                        }
                    }
                }
                long nowTime = System.currentTimeMillis();
                MJLogger.v("AdSDKConsumeTimeParams",
                        " 广点通SDK响应成功 耗时-" + (nowTime - startTime));
                new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(adSplashThird, nowTime - startTime);
                MJLogger.v("AdRateOfRequestParams",
                        "    1  开屏广点通SDK成功打点  -- ");
                new AdRateOfRequestStat().doGDTResponseSuccessSplash(adSplashThird);
                if (adSplashThird != null) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, "success");
                }
                MJLogger.d("zdxsplashbid", "广点通全屏  onADPresentMj success");
                // Marked ready right before recording the show and notifying success, so the
                // callback sees a ready ad.
                adSplashThird.hasSDKAdReady = true;
                control.recordShow();
                notifyLoadSuccess(adSplashThird);
            }

            @Override
            public void onADExposureMj() {
            }

            @Override
            public void onADClickedMj() {
                MJLogger.d("zdxsplashbid", "sea--splash--gdt splash click");
                control.recordClick();
                // A click ends the splash as well as being recorded.
                notifyFinish(false);
            }

            @Override
            public void onADTickMj(long millisUntilFinished) {
                MJLogger.d("zdxsplashbid22", "广点通全屏倒计时  onADTickMj= " + millisUntilFinished);
                // Rounds up to whole seconds for the label. For example, 2300 ms shows 3 and 999
                // ms shows 1.
                int seconds = (int) Math.ceil(millisUntilFinished / 1000D);
                if (skipLayout != null) {
                    skipLayout.setVisibility(View.VISIBLE);
                }
                // While the flag is still set, each tick adds another layout listener, and none is
                // ever removed. The first layout change with a non-null finishCallBack reports the
                // bounds of the whole splashView, not the skip button, and clears the flag.
                if (exposeFlag[0] && splashView != null) {
                    final View exposureView = splashView;
                    splashView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                            if (exposureView != null && exposeFlag[0]) {
                                final int[] location = new int[2];
                                exposureView.getLocationOnScreen(location);
                                final Rect rect = new Rect(location[0], location[1],
                                        location[0] + exposureView.getWidth(),
                                        location[1] + exposureView.getHeight());
                                MJLogger.i("splashSdkDownloadControl", "广点通全屏  onADExposureMj 广告曝光" +
                                        (rect == null ? "null" : rect.toString()));
                                if (finishCallBack != null) {
                                    finishCallBack.onSkipRect(rect);
                                    exposeFlag[0] = false;
                                }
                            }
                        }
                    });
                }
                if (skipText != null) {
                    // isShowAdSign chooses which skip string follows the seconds count. Both
                    // branches put the count first and a space in between.
                    if (adSplashThird != null && adSplashThird.isShowAdSign) {
                        skipText.setText(new StringBuffer().append(seconds).append(" ").append(activity.getResources().
                                getString(R.string.ad_skip_ad_notrim)).toString());
                    } else {
                        skipText.setText(new StringBuffer().append(seconds).append(" ").append(activity.getResources().
                                getString(R.string.ad_skip)));
                    }
                }
                // Backstop for the end of the ad. When less than one second remains and nothing is
                // scheduled yet, notifyFinish is posted after the remaining time plus 2000 ms. For
                // example, a tick at 800 ms posts it at 2800 ms. onADDismissedMj cancels it if the
                // SDK reports dismissal first.
                if (millisUntilFinished < 1000 && finishRunnable == null) {
                    finishRunnable = () -> {
                        MJLogger.d("zdxsplashbid22", "runnable   finish   " +
                                "展示时长共 " +
                                (System.currentTimeMillis() - showStartTime));
                        notifyFinish(false);
                    };
                    if (handler == null) {
                        // The main looper is used so that the delayed finish runs on the UI
                        // thread, whichever thread delivered the tick.
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.postDelayed(finishRunnable, millisUntilFinished + 2000);
                }
            }

            @Override
            public void onADDismissedMj() {
                MJLogger.d("zdxsplashbid22", "广点通全屏广告 onADDismissed调用   finish，观察倒计时是否结束" +
                        "    展示时长共 " +
                        (System.currentTimeMillis() - showStartTime));
                // Removing the pending backstop matters because notifyFinish has no guard. Without
                // this, the runnable would call onFinish a second time after dismissal.
                if (handler != null) {
                    if (handler.hasCallbacks(finishRunnable)) {
                        handler.removeCallbacks(finishRunnable);
                    }
                }
                notifyFinish(false);
            }

            @Override
            public void onNoADMj(AdError adError) {
                MJLogger.v("AdSDKConsumeTimeParams",
                        " 广点通SDK响应报错 ");
                new AdSDKConsumeTimeRequestStat()
                        .doReportSDKResponseFailed(adSplashThird, adError != null ? ("" + adError.getErrorCode()) : "onNoADMj");
                MJLogger.v("AdRateOfRequestParams",
                        "   1  开屏广点通SDK无填充打点  -- ");
                new AdRateOfRequestStat().doGDTResponseNoDataSplash(adSplashThird, adError);
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_GET_STAT, adError != null ? String.valueOf(adError.getErrorCode()) : "");
                if (skipLayout != null) {
                    skipLayout.setVisibility(View.GONE);
                }
                if (adError != null) {
                    MJLogger.d("zdxsplashbid",
                            "sea--splash--GDT-Splash-onNoAD:" + adError.getErrorCode() + adError.getErrorMsg());
                }
                notifyLoadFailed();
            }
        }, realWaitTime).fetchAndShowIn(splashContainer);
    }

    /**
     * 全屏头条
     */
    private void requestTouTiaoSplash(final AdSplashThird adSplashThird) {
        AdStatistics.getInstance().startRequestThirdSplash(adSplashThird.sessionId, System.currentTimeMillis());
        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(adSplashThird);
        final long startTime = System.currentTimeMillis();
        new AdRateOfRequestStat().doTouTiaoRequestStartSplash(adSplashThird);
        //剩余等待时间 = 开屏等待时间 - 已消耗时间 - sdk余量时间，不足时使用完整的开屏等待时间
        final int splashAdWaitTime = new MojiAdPreference().getSplashRequestWaitTime();
        final long waitedTime = System.currentTimeMillis() - TabAdRequestManager.INSTANCE.getSplashStartTime();
        // Same remaining-time formula as the GDT path. Zero or a negative result falls back to the
        // full configured wait.
        int realWaitTime = splashAdWaitTime - (int) waitedTime - new ProcessPrefer().getSplashSdkAllowanceTime();
        if (realWaitTime <= 0) {
            realWaitTime = splashAdWaitTime;
        }
        MJLogger.v("zdxsplashbid", " 今日头条SDK发起请求 " + " 开屏的等待时间 " + splashAdWaitTime + "   已经消耗的时间-- " + waitedTime +
                "   服务端控制的sdk余量时间 " + new ProcessPrefer().getSplashSdkAllowanceTime() +
                "    剩余需要等待的时间-- " + (splashAdWaitTime - waitedTime - new ProcessPrefer().getSplashSdkAllowanceTime()) +
                "   实际等待时间- " + realWaitTime);
        // The control is created before the id check below, and it is only used if the request
        // goes ahead.
        final SplashAdControl control = new SplashAdControl(activity);
        control.setAdInfo(adMojiSplash.adSplashThirdToShow);
        // A missing config, appId or ad id fails immediately without contacting the SDK.
        if (adSplashThird == null || TextUtils.isEmpty(adSplashThird.appId) || TextUtils.isEmpty(adSplashThird.adRequeestId)) {
            MJLogger.v("zdxsplashbid", "  头条开屏SDK请求参数不合理，不执行请求操作  -- ");
            notifyLoadFailed();
            return;
        }
        // The manager is looked up by appId. A null result means the SDK cannot be used for that
        // id, which is reported as a load failure.
        TTAdManager ttMatManager = TTAdSdkManager.get(adSplashThird.appId);
        if (ttMatManager == null) {
            notifyLoadFailed();
            MJLogger.v("zdxsplashbid", "  头条开屏SDK初始化失败，不执行请求操作  -- ");
            return;
        }
        // A null or too-short result falls back to 1280 by 1920. These values are only logged; the
        // slot below uses realWidth and realH instead.
        int[] sizeArr = AdPositionDistributor.getSplashParamsByScreenSize();
        if (sizeArr == null || sizeArr.length < 2) {
            sizeArr = new int[]{1280, 1920};
        }
        MJLogger.v("zdxsplashbid", " 头条SDK请求的开屏广告参数  " + (sizeArr[0]) + " * " + (sizeArr[1]));
        int realWidth = DeviceTool.getScreenWidth();
        //广告高度为屏幕高度减去底部logo区域高度
        int logoH = AdUtil.isFoldDevice() ? 90 : 115;
        int realH = DeviceTool.getScreenHeight() - DeviceTool.dp2px(logoH);
        MJLogger.i("SplashSDKDownloadControl",
                "logoH: " + logoH + "----- " + DeviceTool.dp2px(logoH) + "+ ,屏幕高度: " + DeviceTool.getScreenHeight()
                        +  " ,头条SDK请求的开屏广告参数: " + (realWidth * realH));
        //获取adslot
        AdSlot splashAd = new AdSlot.Builder()
                .setCodeId(adSplashThird.adRequeestId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(realWidth, realH)
                .setAdCount(1)
                .build();
        //创建TTAdNative
        TTAdNative mTTAdNative = ttMatManager.createAdNative(activity);
        //请求开屏广告
        mTTAdNative.loadSplashAd(splashAd, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // Every SDK error code is reported the same way, as a plain load failure.
                MJLogger.v("zdxsplashbid", " 头条SDK请求的开屏广告 报错 " + i + " error- " + s);
                notifyLoadFailed();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad object is treated as a failure before any view is touched.
                if (ttSplashAd == null) {
                    MJLogger.v("zdxsplashbid", " 头条SDK请求的开屏广告 ttSplashAd==null ");
                    notifyLoadFailed();
                    return;
                }
                //获取SplashView
                View splashView = ttSplashAd.getSplashView();
                if (splashView != null && splashContainer != null) {
                    if (skipLayout != null) {
                        skipLayout.setVisibility(View.VISIBLE);
                    }
                    // Any earlier content of the container is replaced, so only the Toutiao view
                    // remains and the container is made visible.
                    splashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    splashContainer.addView(splashView);
                    splashContainer.setVisibility(View.VISIBLE);
                    MJLogger.v("zdxsplashbid", " 头条SDK请求的开屏广告 请求成功  请求耗时--  " + (System.currentTimeMillis() - startTime));
                    MJLogger.v("AdSDKConsumeTimeParams", "头条SDK响应成功 耗时-" + (System.currentTimeMillis() - startTime));
                    new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(adSplashThird, System.currentTimeMillis() - startTime);
                    MJLogger.v("AdRateOfRequestParams", "    1  开屏头条SDK成功打点  -- ");
                    new AdRateOfRequestStat().doToutiaoResponseSuccessSplash(adSplashThird);
                    adSplashThird.hasSDKAdReady = true;
                    // Success is reported before the interaction listener is attached, so the
                    // callback may run before any show, skip or timeout event can arrive.
                    notifyLoadSuccess(adSplashThird);
                    //设置SplashView的交互监听器
                    ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MJLogger.d("zdxsplashbid", "头条SDK请求的开屏广告 click");
                            control.recordClick();
                            notifyFinish(false);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MJLogger.d("zdxsplashbid", "头条SDK请求的开屏广告 onAdShow");
                            adSplashThird.hasSDKAdReady = true;
                            control.recordShow();
                            View skipView = view.findViewById(R.id.tt_splash_skip_btn);
                            if (skipView != null) {
                                int[] location = new int[2];
                                skipView.getLocationOnScreen(location);
                                Rect rect = new Rect(location[0], location[1],
                                        location[0] + skipView.getWidth(),
                                        location[1] + skipView.getHeight());
                                if (finishCallBack != null) {
                                    finishCallBack.onSkipRect(rect);
                                }
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            MJLogger.d("zdxsplashbid", "头条SDK请求的开屏广告 onAdSkip");
                            notifyFinish(false);
                        }

                        @Override
                        public void onAdTimeOver() {
                            MJLogger.d("zdxsplashbid", "头条SDK请求的开屏广告 onAdTimeOver");
                            notifyFinish(false);
                        }
                    });
                }
                else {
                    // Either the SDK returned no view or there is no container to put it in; both
                    // are reported as a load failure.
                    MJLogger.v("zdxsplashbid", " 头条SDK请求的开屏广告 view==null ");
                    notifyLoadFailed();
                }
            }

            @Override
            public void onTimeout() {
                MJLogger.v("zdxsplashbid", " 头条SDK请求的开屏广告 请求超时");
                notifyLoadFailed();
            }
        }, realWaitTime);
    }

    /**
     * The first failure after doDownload reaches the callback, and later ones are dropped until
     * the next doDownload. The flag is set even when there is no callback.
     */
    final void notifyLoadFailed() {
        if (loadFinished.get()) {
            return;
        }
        if (sdkCallBack != null) {
            sdkCallBack.onSDKLoadFailed();
        }
        loadFinished.set(true);
    }

    /**
     * Unlike failure, success neither checks nor sets loadFinished, so every call reaches the
     * callback.
     */
    final void notifyLoadSuccess(final AdSplashThird adSplashThird) {
        if (sdkCallBack != null) {
            sdkCallBack.onSDKLoadSuccess(adSplashThird);
        }
    }

    /**
     * Entry point: saves the views and callbacks, then starts the matching SDK request. Results
     * arrive later through the two callback interfaces. countDownText is stored as skipText, which
     * the GDT countdown updates.
     */
    public void doDownload(Activity activity, ViewGroup splashContainer,
                           View splashView,
                           RelativeLayout skipLayout,
                           TextView countDownText,
                           AdMojiSplash adMojiSplash,
                           ISplashThirdSDKCallBack splashThirdSDKCallBack,
                           IFinishCallBack finishCallBack) {
        // With nothing to show, the callback is told directly. This skips loadFinished and leaves
        // every field from a previous call unchanged.
        if (adMojiSplash == null || adMojiSplash.adSplashThirdToShow == null) {
            if (splashThirdSDKCallBack != null) {
                splashThirdSDKCallBack.onSDKLoadFailed();
            }
            return;
        }
        this.skipText = countDownText;
        this.skipLayout = skipLayout;
        this.sdkCallBack = splashThirdSDKCallBack;
        this.finishCallBack = finishCallBack;
        this.adMojiSplash = adMojiSplash;
        this.activity = activity;
        this.splashContainer = splashContainer;
        this.splashView = splashView;
        // Stays false when no branch below matches, including the half-screen Toutiao case, so the
        // method ends with a failure report.
        boolean hasAd = false;
        // These checks only log. The ad type may match more than one of them; the dispatch order
        // below decides which request runs.
        if (adMojiSplash.isThirdXiaomiScreenAd(adMojiSplash.adSplashThirdToShow)) {
            MJLogger.v("zdxsplashbid", "   开屏广告  小米");
        }

        if (adMojiSplash.isThirdGdtFullScreenAd(adMojiSplash.adSplashThirdToShow)) {
            MJLogger.v("zdxsplashbid", "   开屏广告  全屏广点通");
        }
        if (adMojiSplash.isSmallThirdGdtAd(adMojiSplash.adSplashThirdToShow)) {
            MJLogger.v("zdxsplashbid", "   开屏广告  半屏广点通");
        }
        if (adMojiSplash.isThirdTouTiaoFullScreenAd(adMojiSplash.adSplashThirdToShow)) {
            MJLogger.v("zdxsplashbid", "   开屏广告  全屏今日头条广告");
        }
        // Time already spent since the splash started, logged to compare against the wait budget
        // the full-screen paths compute.
        long cost1 = System.currentTimeMillis() - TabAdRequestManager.INSTANCE.getSplashStartTime();
        MJLogger.v("zdxsplashbid", "开屏doDownload 已经消耗的时间-- " + cost1);
        // Cleared before any request starts, so a failure flag left by an earlier call does not
        // hide this call's failure.
        loadFinished.set(false);
        if (adMojiSplash.isSmallThirdGdtAd(adMojiSplash.adSplashThirdToShow)) {
            hasAd = true;
            // false means AdStatistics start and show are not recorded for the half-screen path.
            requestGdtSmallSplash(adMojiSplash.adSplashThirdToShow, false);
        } else if (adMojiSplash.isThirdGdtFullScreenAd(adMojiSplash.adSplashThirdToShow)) {
            hasAd = true;
            MJLogger.v("zdxsplashbid", "开屏doDownload run  已经消耗的时间-- " + cost1);
            requestGdtFullSplash(adMojiSplash.adSplashThirdToShow);
        } else if (adMojiSplash.isThirdXiaomiScreenAd(adMojiSplash.adSplashThirdToShow)) {
            hasAd = true;
            // The Xiaomi result sets the ready flag on the stored config. A show is recorded as
            // soon as the ad has loaded, using a fresh SplashAdControl.
            new LoadXiaomiSplashAd(new LoadXiaomiSplashAd.ILoadXiaoMiSplashAdCallBack() {
                @Override
                public void onAdError() {
                    adMojiSplash.adSplashThirdToShow.hasSDKAdReady = false;
                    MJLogger.v("zdxsplashbid", " 小米开屏广告onAdError  *********");
                    notifyLoadFailed();
                }

                @Override
                public void onAdLoaded() {
                    adMojiSplash.adSplashThirdToShow.hasSDKAdReady = true;
                    SplashAdControl control = new SplashAdControl(activity);
                    control.setAdInfo(adMojiSplash.adSplashThirdToShow);
                    control.recordShow();
                    MJLogger.v("zdxsplashbid", " 小米开屏广告onAdLoaded *********");
                    adMojiSplash.adSplashThirdToShow.hasSDKAdReady = true;
                    notifyLoadSuccess(adMojiSplash.adSplashThirdToShow);
                }
            });
        } else if (adMojiSplash.isThirdTouTiaoFullScreenAd(adMojiSplash.adSplashThirdToShow)) {
            hasAd = true;
            // Posted to the main-thread executor, so the Toutiao request starts after doDownload
            // returns, even when doDownload is already on the main thread.
            AdExecutors.getInstance().mainThread().execute(() -> {
                requestTouTiaoSplash(adMojiSplash.adSplashThirdToShow);
            });
        } else if (adMojiSplash.isThirdTouTiaoSmallScreenAd(adMojiSplash.adSplashThirdToShow)) {
            // 半屏头条不发起请求，按加载失败处理
        }
        // The fallback failure goes through notifyLoadFailed, so it counts toward loadFinished
        // like any other failure.
        if (!hasAd) {
            notifyLoadFailed();
        }
    }
}

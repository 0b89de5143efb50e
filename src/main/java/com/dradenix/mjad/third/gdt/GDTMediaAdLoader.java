/*
 * Loads one native media ad from the qq.e SDK, keeps it only if it is a video ad (pattern type 2),
 * preloads its video, and once the video has loaded copies its title, description, rating, price
 * and image into the shared AdCommon before reporting success. loadGDTAd builds a listener,
 * reports the request start, then hands the listener to NativeMediaAD and asks for a single ad.
 * The state the callbacks rely on comes from the base class: adCommon, sessionID, callback and the
 * weakly held context. Each failure that reaches the callback is reported as ERROR_CODE.NODATA,
 * including SDK errors.
 */
package com.dradenix.mjad.third.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdRateOfRequestParams;
import com.dradenix.mjad.statistics.AdSDKConsumeTimeRequestStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Loader typed to NativeMediaADData, so getThirdData receives the SDK's media ad objects.
 */
public class GDTMediaAdLoader extends AbsGDTAdLoader<NativeMediaADData> {

    public GDTMediaAdLoader(Context context, String sessionID, boolean otherProgress, AdCommon adCommon, ISDKRequestCallBack callBack) {
        super(context, sessionID, otherProgress, adCommon, callBack);
    }

    @Override
    public void loadGDTAd() {
        // The multi-process flag is set before the NativeMediaAD is created, so it is in place for
        // this request when the loader runs outside the main process.
        if (otherProgress) {
            MultiProcessFlag.setMultiProcess(true);
        }

        // Missing config or a cleared context ends the request silently: no statistics are sent
        // and the callback gets neither success nor failure.
        if (adCommon == null || TextUtils.isEmpty(adCommon.appId) || TextUtils.isEmpty(adCommon.adRequeestId) || weakReference.get() == null) {
            return;
        }

        MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK发起请求 ");
        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(adCommon);
        // Captured once and shared with the listener, so elapsed time is measured from here; a
        // start at 1000 ms and a video loaded at 1850 ms reports 850.
        final long startTime = System.currentTimeMillis();
        MJGDTNativeMediaADListener mediaListener = new MJGDTNativeMediaADListener() {
            @Override
            public void onADLoadedMj(List<NativeMediaADData> list) {
                MJLogger.v("zdxgdtvideo", " -------- 请求广点通数据成功 ");
                // A null or empty list is treated as no fill: failure statistic, optional event,
                // then NODATA.
                if (list == null || list.size() == 0) {
                    MJLogger.v("zdxgdtvideo", " -------- 请求广点通数据成功  state 1 " + "---return");
                    if (null != adCommon && null != adCommon.position) {
                        AdStatistics.getInstance().requestCommonThirdAdFail(sessionID, adCommon.position.value);
                    }
                    // Events are sent only when this process preference allows ad network request
                    // events; each check creates a new ProcessPrefer.
                    if (new ProcessPrefer().eventADNetRequest()) {
                        MJLogger.v("AdRateOfRequestParams", "   广点通SDK响应无填充（视频）打点   ");
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                            new AdRateOfRequestParams(adCommon).setInitSDK(true).setErrorDescrition("ad fill no data ").getJsonString());
                    }
                    if (null != callback) {
                        callback.onFailed(ERROR_CODE.NODATA, sessionID);
                    }
                    return;
                }
                // The first non-null ad with pattern type 2 wins; any further ads in the list are
                // ignored.
                NativeMediaADData videoAd = null;
                // pattern type 2 is a video ad
                for (NativeMediaADData ad : list) {
                    if (ad != null && ad.getAdPatternType() == 2) {
                        videoAd = ad;
                        break;
                    }
                }
                if (videoAd != null) {
                    // No callback is made here; success is reported from onADVideoLoadedMj.
                    videoAd.preLoadVideo();
                } else {
                    MJLogger.v("zdxgdtvideo", " -------- 请求广点通数据成功  state 2 " + "---return");
                    if (null != adCommon && null != adCommon.position) {
                        AdStatistics.getInstance().requestCommonThirdAdFail(sessionID, adCommon.position.value);
                    }
                    // In this branch the no-fill event is only sent when a callback exists, unlike
                    // the empty-list branch above.
                    if (null != callback) {
                        if (new ProcessPrefer().eventADNetRequest()) {
                            MJLogger.v("AdRateOfRequestParams", "   广点通SDK响应无填充（视频）打点   ");
                            EventManager.getInstance()
                                .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                                    new AdRateOfRequestParams(adCommon).setInitSDK(true).setErrorDescrition("ad fill no data ").getJsonString());
                        }
                        callback.onFailed(ERROR_CODE.NODATA, sessionID);
                    }
                }
            }

            @Override
            public void onADVideoLoadedMj(NativeMediaADData nativeMediaADData) {
                MJLogger.d("zdxgdtvideo", "LoadGDTAd---onADVideoLoaded --");

                // If the context has been cleared, the callback is not told of success or failure.
                if (weakReference.get() == null) {
                    return;
                }

                // The pattern type is checked again because this callback receives its own ad
                // object.
                if (nativeMediaADData != null && nativeMediaADData.getAdPatternType() == 2) {

                    if (adCommon != null) {
                        // The boolean from getThirdData is not used, so success follows whether or
                        // not an image URL was found.
                        getThirdData(nativeMediaADData, adCommon, false);
                    }

                    if (null != adCommon) {

                        if (adCommon != null) {
                            MJLogger.d("zdxgdtvideo", "LoadGDTAd---onADVideoLoaded:" + adCommon.position);
                            if (null != adCommon.position) {
                                // Records the end time of the request for this session and ad
                                // position.
                                AdStatistics.getInstance().endRequestCommonThirdAd(sessionID, adCommon.position.value, System.currentTimeMillis());
                            }
                            AdUtil.mjAdLog("common", adCommon == null ? "" : adCommon.toString());
                        }

                        if (new ProcessPrefer().eventADNetRequest()) {
                            MJLogger.v("AdRateOfRequestParams", "   广点通SDK请求成功（视频）打点   ");
                            EventManager.getInstance()
                                .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_SUCCESS,
                                    new AdRateOfRequestParams(adCommon).setInitSDK(true).getJsonString());
                        }
                        MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应成功 " + "耗时-" + (System.currentTimeMillis() - startTime));

                        // Reports the elapsed time since startTime as the SDK response duration.
                        new AdSDKConsumeTimeRequestStat()
                            .doReportSDKResponseSuccess(
                                adCommon,
                                System.currentTimeMillis()
                                    - startTime);

                        if (null != callback) {
                            callback.onSuccess(adCommon, sessionID);
                        }
                    } else {
                        if (null != adCommon && null != adCommon.position) {
                            AdStatistics.getInstance().requestCommonThirdAdFail(sessionID, adCommon.position.value);
                        }
                        if (new ProcessPrefer().eventADNetRequest()) {
                            MJLogger.v("AdRateOfRequestParams", "   广点通SDK响应无填充（视频）打点   ");
                            EventManager.getInstance()
                                .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                                    new AdRateOfRequestParams(adCommon).setInitSDK(true).setErrorDescrition("ad fill no data ").getJsonString());
                        }
                        MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                        new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon, "onAdVideoLoadedMj but no data");

                        if (null != callback) {
                            callback.onFailed(ERROR_CODE.NODATA, sessionID);
                        }
                    }
                } else {
                    // A null ad or one that is not a video is handled as no fill.
                    if (null != adCommon && null != adCommon.position) {
                        AdStatistics.getInstance().requestCommonThirdAdFail(sessionID, adCommon.position.value);
                    }
                    if (new ProcessPrefer().eventADNetRequest()) {
                        MJLogger.v("AdRateOfRequestParams", "   广点通SDK响应无填充（视频）打点   ");
                        EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                                new AdRateOfRequestParams(adCommon).setInitSDK(true).setErrorDescrition("ad fill no data ").getJsonString());
                    }
                    if (null != callback) {
                        callback.onFailed(ERROR_CODE.NODATA, sessionID);
                    }
                }
            }

            // Status changes are ignored.
            @Override
            public void onADStatusChangedMj(NativeMediaADData nativeMediaADData) {

            }

            @Override
            public void onADErrorMj(NativeMediaADData nativeMediaADData, AdError adError) {
                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                // The reason is the error code as text, or the callback name when no AdError is
                // given.
                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon, adError != null ? "" + adError.getErrorCode() : "onADErrorMj");

                // The description joins code and message with no separator, so code 123 and
                // message "x" give "123x".
                if (new ProcessPrefer().eventADNetRequest()) {
                    MJLogger.v("AdRateOfRequestParams", "   广点通SDK响应错误（视频）打点   ");
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_ERROR,
                            new AdRateOfRequestParams(adCommon).setInitSDK(true).setErrorDescrition(
                                adError != null ? adError.getErrorCode() + adError.getErrorMsg() : "ad response with error ")
                                .getJsonString());
                }

                // After the error is logged, the caller is told of the failure as no data.
                if (adError != null) {
                    // An empty error message is logged as an empty string.
                    MJLogger.d("zdxgdtvideo", "LoadGDTAd---onADError: code --" + adError.getErrorCode() + " msg-- " + (
                        TextUtils.isEmpty(adError.getErrorMsg()) ? "" : adError.getErrorMsg()));
                }
                // Errors are passed on as NODATA rather than a distinct error code, and unlike
                // onNoADMj this path does not check the context first.
                if (null != callback) {
                    callback.onFailed(ERROR_CODE.NODATA, sessionID);
                }
            }

            // Exposure is only logged; no statistics are sent from here.
            @Override
            public void onADExposureMj(NativeMediaADData nativeMediaADData) {
                MJLogger.d("zdxgdtvideo", "LoadGDTAd---onADExposure --");
            }

            // Clicks are only logged.
            @Override
            public void onADClickedMj(NativeMediaADData nativeMediaADData) {
                MJLogger.d("zdxgdtvideo", "LoadGDTAd---onADClicked --");
            }

            @Override
            public void onNoADMj(AdError adError) {

                // The failure and event reports are sent before the context check below, so they
                // go out even when the callback is skipped.
                MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon, adError != null ? "" + adError.getErrorCode() : "onNoADMj");

                if (new ProcessPrefer().eventADNetRequest()) {
                    MJLogger.v("AdRateOfRequestParams", "   广点通SDK响应无填充（视频）打点   ");
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                            new AdRateOfRequestParams(adCommon).setInitSDK(true)
                                .setErrorDescrition(adError != null ? adError.getErrorCode() + adError.getErrorMsg() : "ad fill no data ")
                                .getJsonString());
                }

                // With the context gone, the position statistic and the callback are both skipped.
                if (weakReference.get() == null) {
                    return;
                }

                if (adError != null) {
                    MJLogger.d("zdxgdtvideo", "LoadGDTAd---onNoAD: code --" + adError.getErrorCode() + " msg-- " + (
                        TextUtils.isEmpty(adError.getErrorMsg()) ? "" : adError.getErrorMsg()));
                }
                if (null != adCommon && null != adCommon.position) {
                    AdStatistics.getInstance().requestCommonThirdAdFail(sessionID, adCommon.position.value);
                }
                if (callback != null) {
                    callback.onFailed(ERROR_CODE.NODATA, sessionID);
                }
            }
        };

        if (new ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "   广点通SDK发起请求（视频）打点  -- ");
            EventManager.getInstance()
                .notifEvent(
                    EVENT_TAG2.MAIN_APP_ADSDK_REQUEST_START,
                    new AdRateOfRequestParams(adCommon).setInitSDK(true).getJsonString());
        }
        // The context is read again here; the check at the top of the method covers a cleared
        // context.
        final NativeMediaAD mAdManager = new NativeMediaAD(weakReference.get(), adCommon.appId, adCommon.adRequeestId, mediaListener);
        // Requests exactly one ad; results arrive asynchronously on the listener.
        mAdManager.loadAD(1);
    }

    @Override
    protected boolean getThirdData(NativeMediaADData gdtAd, AdCommon ad, boolean needJustUseTalkBackData) {
        if (gdtAd != null && ad != null) {
            // The SDK object is stored even when the method later returns false, so it stays
            // available to later code.
            ad.gdtMediaAd = gdtAd;
            // Empty SDK fields leave the existing AdCommon values in place.
            if (!TextUtils.isEmpty(gdtAd.getTitle())) {
                ad.title = gdtAd.getTitle();
            }
            // When set, the description is taken from the title instead of the SDK description.
            if (needJustUseTalkBackData) {
                if (!TextUtils.isEmpty(gdtAd.getTitle())) {
                    ad.description = gdtAd.getTitle();
                }
            } else {
                if (!TextUtils.isEmpty(gdtAd.getDesc())) {
                    ad.description = gdtAd.getDesc();
                }
            }
            // The title is normalised first, and the description is then derived from the already
            // normalised title, so these two lines must stay in this order.
            ad.title = AdUtil.parseSDKTitle(ad.title, ad.description);
            ad.description = AdUtil.parseSDKDes(ad.title, ad.description);

            // Rating and price are copied unconditionally, even when empty or zero.
            ad.appStar = gdtAd.getAPPScore();
            ad.appPrice = gdtAd.getAPPPrice();
            ad.isRecord = false;
            // imageInfo is replaced only when a URL exists; otherwise any earlier image stays.
            if (!TextUtils.isEmpty(gdtAd.getImgUrl())) {
                AdImageInfo imageInfo = new AdImageInfo();
                imageInfo.imageUrl = gdtAd.getImgUrl();
                ad.imageInfo = imageInfo;
                return true;
            }
        }
        return false;
    }
}

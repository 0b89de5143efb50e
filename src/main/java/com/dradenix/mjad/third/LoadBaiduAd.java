/*
 * Requests one Baidu native feed ad for an AdCommon and copies the first result into it, reporting
 * progress to the app's statistics and to an ISDKRequestCallBack. The nested Builder collects
 * context, session id, AdCommon and callback. loadAd checks these, reports the request start,
 * records requestStartTime, sets the Baidu SDK permission flags and app id, and fires the request.
 * Baidu answers through baiduListener: onNativeLoad fills the AdCommon via fillNativeAd, while
 * onNativeFail or an empty result ends in onFailed with NODATA. Every callback call carries the
 * sessionId.
 */
package com.dradenix.mjad.third;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.MobadsPermissionSettings;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdRateOfRequestParams;
import com.dradenix.mjad.statistics.AdSDKConsumeTimeRequestStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

public class LoadBaiduAd {
    private Context context;
    private String sessionId;
    private AdCommon adCommon;
    private ISDKRequestCallBack callback;
    /**
     * Set in loadAd just before the request is made and read in onNativeLoad to compute the
     * response time. It stays 0 if loadAd returned early.
     */
    private long requestStartTime;

    public LoadBaiduAd(Context context, String sessionId, final AdCommon adCommon, ISDKRequestCallBack callback) {
        this.context = context;
        this.sessionId = sessionId;
        this.adCommon = adCommon;
        this.callback = callback;
    }

    private BaiduNative.BaiduNativeNetworkListener baiduListener = new BaiduNative.BaiduNativeNetworkListener() {
        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            MJLogger.v("AdSDKConsumeTimeParams", " 百度SDK响应报错 ");
            new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon, nativeErrorCode != null ? nativeErrorCode.name() : "onNativeFail");

            // Each net-request event in this class is sent only when the ProcessPrefer switch
            // eventADNetRequest is on. The consume-time reports are not gated by it.
            if (new ProcessPrefer().eventADNetRequest()) {
                MJLogger.v("AdRateOfRequestParams", "   百度SDK响应错误打点   ");
                EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_ERROR,
                                new AdRateOfRequestParams(adCommon)
                                        .setInitSDK(true)
                                        .setErrorDescrition(nativeErrorCode != null? nativeErrorCode.name(): " ad onNativeFail ")
                                        .getJsonString());
            }

            MJLogger.d("LoadBaiduAd", "onNativeFail reason: " + (nativeErrorCode != null && !TextUtils.isEmpty(nativeErrorCode.name()) ? nativeErrorCode.name() : ""));

            if(adCommon != null && adCommon.position != null) {
                AdStatistics.getInstance().requestCommonThirdAdFail(sessionId,adCommon.position.value);
            }
            if (callback != null) {
                callback.onFailed(ERROR_CODE.NODATA,sessionId);
            }
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            MJLogger.d("LoadBaiduAd", "onNativeLoad list size: " + (list == null || list.isEmpty()? 0:list.size()));

            // A null or empty list counts as no fill: the per-position failure statistic, the
            // no-data event and onFailed are sent, and nothing is copied into adCommon.
            if (list == null || list.isEmpty()) {
                if(adCommon != null && adCommon.position != null) {
                    AdStatistics.getInstance().requestCommonThirdAdFail(sessionId,adCommon.position.value);
                }
                if (new ProcessPrefer().eventADNetRequest()) {
                    MJLogger.v("AdRateOfRequestParams", "   百度SDK响应无填充打点   ");
                    EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                                    new AdRateOfRequestParams(adCommon)
                                            .setInitSDK(true)
                                            .setErrorDescrition("ad fill no data")
                                            .getJsonString());
                }
                if (callback != null) {
                    callback.onFailed(ERROR_CODE.NODATA, sessionId);
                }
                return;
            }

            if (adCommon != null) {
                // Only the first response is used and any further ones are ignored; a null first
                // entry leaves adCommon unfilled.
                NativeResponse baiduAd = list.get(0);

                if (baiduAd != null) {
                    fillNativeAd(baiduAd, adCommon, false);
                }
            }

            if (adCommon != null) {

                // adCommon.position is checked here, and the event below is only sent when a
                // position is set.
                if(adCommon.position != null) {
                    AdStatistics.getInstance().endRequestCommonThirdAd(sessionId,adCommon.position.value,System.currentTimeMillis());
                }

                if (adCommon.position != null && new ProcessPrefer().eventADNetRequest()) {
                    MJLogger.v("AdRateOfRequestParams", "   百度SDK请求成功打点   ");
                    EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_SUCCESS,
                                    new AdRateOfRequestParams(adCommon)
                                            .setAdPositionId(String.valueOf(adCommon.position.value))
                                            .getJsonString());
                }
                // Elapsed time is measured from requestStartTime: a request started at 1000 ms and
                // answered at 1350 ms reports 350.
                MJLogger.v("AdSDKConsumeTimeParams", " 百度SDK响应成功 耗时-" + (System.currentTimeMillis() - requestStartTime));
                new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(adCommon, System.currentTimeMillis() - requestStartTime);
                AdUtil.mjAdLog("common", adCommon == null ? "" : adCommon.toString());
                if (callback != null) {
                    callback.onSuccess(adCommon,sessionId);
                }
            } else {
                if (new ProcessPrefer().eventADNetRequest()) {
                    MJLogger.v("AdRateOfRequestParams", "   百度SDK响应无填充打点   ");
                    EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                                    new AdRateOfRequestParams(adCommon)
                                            .setInitSDK(true)
                                            .setErrorDescrition("ad fill no data")
                                            .getJsonString());
                }
                MJLogger.v("AdSDKConsumeTimeParams", " 百度SDK响应报错 ");
                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon, " onNativeLoad but no data ");
                if (callback != null) {
                    callback.onFailed(ERROR_CODE.NODATA,sessionId);
                }
            }
        }
    };


    /**
     * Copies the Baidu response into the AdCommon in place and returns true only when an image was
     * set. Title, description and icon are written before that, so a false result can still leave
     * them changed. Empty texts from the SDK never overwrite existing values.
     */
    private boolean fillNativeAd(NativeResponse baiduad, AdCommon ad, boolean isWeatherDesc) {
        if (baiduad == null || ad == null) {
            return false;
        }
        ad.baiduAd = baiduad;
        //title
        if (!TextUtils.isEmpty(baiduad.getTitle())) {
            ad.title = baiduad.getTitle();
        }
        //description
        if (isWeatherDesc) {
            if (!TextUtils.isEmpty(baiduad.getTitle())) {
                ad.description = baiduad.getTitle();
            }
        } else {
            if (!TextUtils.isEmpty(baiduad.getDesc())) {
                ad.description = baiduad.getDesc();
            }
        }
        // The title is replaced first, so parseSDKDes receives the already parsed title rather
        // than the raw one.
        ad.title = AdUtil.parseSDKTitle(ad.title, ad.description);
        ad.description = AdUtil.parseSDKDes(ad.title, ad.description);
        //icon
        if (!AdDispatcher.checkTransIconInfo(ad.position) && ad.adStyle != 9 && !TextUtils.isEmpty(baiduad.getIconUrl())) {
            AdIconInfo iconInfo = new AdIconInfo();
            iconInfo.iconUrl = baiduad.getIconUrl();
            ad.iconInfo = iconInfo;
        }

        ad.isRecord = false;

        if (ad.adStyle == 6) {
            // Style 6 needs more than two picture URLs, that is three or more. Empty URLs are
            // skipped, so three URLs with one empty still return true with two images. With two or
            // fewer, no image is set and false is returned.
            if (baiduad.getMultiPicUrls() != null && baiduad.getMultiPicUrls().size() > 2) {
                ad.imageInfos = new ArrayList<>();
                for (String url : baiduad.getMultiPicUrls()) {
                    if (!TextUtils.isEmpty(url)) {
                        AdImageInfo imageInfo = new AdImageInfo();
                        imageInfo.imageUrl = url;
                        ad.imageInfos.add(imageInfo);
                    }
                }
                return true;
            }

        } else {
            if (!TextUtils.isEmpty(baiduad.getImageUrl())) {
                AdImageInfo imageInfo = new AdImageInfo();
                imageInfo.imageUrl = baiduad.getImageUrl();
                ad.imageInfo = imageInfo;
                return true;
            }
        }
        return false;
    }

    public void loadAd() {
        // A missing context, adCommon, appId or request id fails at once with NODATA, before any
        // start statistic and without touching the Baidu SDK.
        if (context == null || adCommon == null || TextUtils.isEmpty(adCommon.appId) || TextUtils.isEmpty(adCommon.adRequeestId)) {
            MJLogger.d("LoadBaiduAd", "onNativeFail: request 数据不完整");
            if (callback != null) {
                callback.onFailed(ERROR_CODE.NODATA, sessionId);
            }
            return;
        }

        if (new ProcessPrefer().eventADNetRequest()) {
            MJLogger.v("AdRateOfRequestParams", "   百度SDK发起请求打点  -- ");
            EventManager.getInstance()
                    .notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_REQUEST_START,
                            new AdRateOfRequestParams(adCommon)
                                    .setInitSDK(true)
                                    .getJsonString());
        }
        MJLogger.v("AdSDKConsumeTimeParams", " 百度SDK发起请求 ");
        new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(adCommon);

        requestStartTime = System.currentTimeMillis();
        // The device-ID flag first follows the READ_PHONE_STATE permission. The disable switch
        // below runs afterward, so it can turn the flag off again. Location is only changed when
        // disabled; otherwise it is left as the SDK has it.
        MobadsPermissionSettings.setPermissionReadDeviceID(EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE));
        MobadsPermissionSettings.setPermissionAppList(true);
        ProcessPrefer processPrefer = new ProcessPrefer();
        if (processPrefer.disableBaiduLocation()) {
            // 关闭百度SDK 地理位置权限
            MobadsPermissionSettings.setPermissionLocation(false);
        }

        if (processPrefer.disableBaiduDeviceID()) {
            // 关闭读取IMEI状态权限
            MobadsPermissionSettings.setPermissionReadDeviceID(false);
        }

        // The app sid is set before the BaiduNative is created and the request made; the result
        // comes back through baiduListener.
        AdView.setAppSid(context, adCommon.appId);
        BaiduNative mBaiduNative = new BaiduNative(context, adCommon.adRequeestId, baiduListener);
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        mBaiduNative.makeRequest(requestParameters);
    }

    public static class Builder {
        private Context context;
        private String sessionId;
        private AdCommon adCommon;
        private ISDKRequestCallBack callback;

        public LoadBaiduAd build() {
            return new LoadBaiduAd(context, sessionId, adCommon, callback);
        }

        /**
         * Unlike the other setters this stores nothing. It changes the global Baidu AdSettings
         * immediately, for every later request, whether or not build is called.
         */
        public Builder setSupportHttps(boolean supportHttps) {
            AdSettings.setSupportHttps(supportHttps);
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setAdCommon(AdCommon adCommon) {
            this.adCommon = adCommon;
            return this;
        }

        public Builder setISDKRequestCallBack(ISDKRequestCallBack callback) {
            this.callback = callback;
            return this;
        }
    }
}

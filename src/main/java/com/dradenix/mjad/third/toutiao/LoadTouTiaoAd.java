/*
 * Requests one feed ad from the bytedance open ad SDK for a given AdCommon and copies the first
 * usable result into that same AdCommon. The constructor runs requestAd, which checks the ids,
 * picks an image size, reports request start, builds an AdSlot and hands loadFeedAd to the MJ
 * thread pool. The SDK answers through an MJFeedAdListener, which reposts each callback to
 * AdExecutors' mainThread executor when it arrives off the main thread. handleFeedAdLoad fills the
 * AdCommon through fillAdFromFeed, reports success or no-fill, and tells the optional
 * ISDKRequestCallBack with onSuccess or onFailed.
 */
package com.dradenix.mjad.third.toutiao;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdRateOfRequestParams;
import com.dradenix.mjad.statistics.AdSDKConsumeTimeRequestStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdExecutors;
import com.dradenix.mjad.util.AdPositionDistributor;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类为头条
 */
public class LoadTouTiaoAd {
    /**
     * Adapter over the SDK's FeedAdListener: subclasses implement handleError and
     * handleFeedAdLoad, and each SDK callback either calls them inline on the main looper thread
     * or posts them to the mainThread executor.
     */
    abstract class MJFeedAdListener implements TTAdNative.FeedAdListener {
        @Override
        public void onError(int i, String s) {
            // The before, during and after thread-name logs pair with those in requestAd, showing
            // the thread that issued, ran and answered the request.
            MJLogger.d("LoadTouTiaoAd", "后 Threed:    " + (TextUtils.isEmpty(Thread.currentThread().getName()) ? "" : Thread.currentThread().getName()));
            if (isMainThread()) {
                handleError(i, s);
            } else {
                AdExecutors.getInstance().mainThread().execute(() -> handleError(i, s));
            }
        }

        /**
         * True only when the current thread is the one owning the main Looper.
         */
        private boolean isMainThread() {
            return Looper.getMainLooper().getThread() == Thread.currentThread();
        }

        abstract void handleError(int i, String s);

        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {
            MJLogger.d("LoadTouTiaoAd", "后 Threed:    " + (TextUtils.isEmpty(Thread.currentThread().getName()) ? "" : Thread.currentThread().getName()));

            if (isMainThread()) {
                handleFeedAdLoad(list);
            } else {
                AdExecutors.getInstance().mainThread().execute(() -> handleFeedAdLoad(list));
            }
        }

        abstract void handleFeedAdLoad(List<TTFeedAd> list);
    }

    /**
     * 请求头条广告 返回结果监听对象
     */
    public LoadTouTiaoAd(Context context, final String requestCode, AdCommon adCommon) {
        // With no callback the request still runs and fills adCommon, but the caller hears of no
        // outcome.
        requestAd(context, requestCode, adCommon, null);
    }

    /**
     * All work starts inside the constructor, so the instance itself is not needed after
     * construction.
     */
    public LoadTouTiaoAd(Context context, final String requestCode, final AdCommon adCommon, final ISDKRequestCallBack back) {
        requestAd(context, requestCode, adCommon, back);
    }

    private void requestAd(Context context, final String requestCode, AdCommon adCommon, final ISDKRequestCallBack back) {
        // A missing adCommon, appId or adRequeestId fails with NODATA at once, before any SDK call
        // or statistics.
        if (adCommon == null || TextUtils.isEmpty(adCommon.appId) || TextUtils.isEmpty(adCommon.adRequeestId)) {
            if (back != null) {
                back.onFailed(ERROR_CODE.NODATA, requestCode);
            }
            return;
        }
        //按广告样式取图片尺寸，缺省 690x388
        int[] imageArray = AdPositionDistributor.getImageParamsByAdStyle(adCommon.adStyle);
        // An array shorter than two would make imageArray[1] throw, so it is treated like a
        // missing entry.
        if (imageArray == null || imageArray.length < 2) {
            imageArray = new int[]{690, 388};
        }
        // If no manager comes back for this appId, the final else branch fails with NODATA
        // instead.
        TTAdManager manager = TTAdSdkManager.get(adCommon.appId);
        if (manager != null) {
            manager.setAppId(adCommon.appId);
            // Event reporting is gated by ProcessPrefer, while the consume-time stat below is
            // reported whatever the preference says.
            if ((new ProcessPrefer()).eventADNetRequest()) {
                MJLogger.v("AdRateOfRequestParams", "   头条SDK发起请求打点  -- ");
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_REQUEST_START,
                    new AdRateOfRequestParams(adCommon).setInitSDK(true).getJsonString());
            }
            MJLogger.v("AdSDKConsumeTimeParams", " 头条SDK发起请求 ");
            new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(adCommon);

            // Taken before the pool hop and the main-thread repost, so the reported duration
            // includes that queueing as well as SDK time.
            final long startTime = System.currentTimeMillis();
            // Created on the calling thread, but only used later inside the pool task.
            final TTAdNative mTTAdNative = manager.createAdNative(context);
            manager.requestPermissionIfNecessary(context);
            // Asks for a single ad with deep-link support, sized from imageArray, for example 690
            // by 388 by default.
            AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCommon.adRequeestId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageArray[0], imageArray[1])
                .setAdCount(1)
                .build();
            // Captures adCommon, requestCode, back and startTime; its handlers run after
            // MJFeedAdListener has switched threads.
            final MJFeedAdListener adListener = new MJFeedAdListener() {
                @Override
                public void handleError(int code, String message) {
                    MJLogger.v("AdSDKConsumeTimeParams", " 头条SDK响应报错 ");
                    // For code 5 with an empty message the text is "5    onError", and with
                    // message "bad" it is "5  bad"; the event description below joins them with no
                    // gap, giving "5bad".
                    new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon,
                        code + (!TextUtils.isEmpty(message) ? ("  " + message) : ("    onError")));
                    if ((new ProcessPrefer()).eventADNetRequest()) {
                        MJLogger.v("AdRateOfRequestParams", "   头条SDK响应错误打点   ");
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_ERROR,
                            (new AdRateOfRequestParams(adCommon).setInitSDK(true)
                                .setErrorDescrition(code + (TextUtils.isEmpty(message) ? " ad onError " : message))).getJsonString());
                    }
                    MJLogger.d("LoadTouTiaoAd", "LoadTouTiaoAd onError errorCode: " + code + "    ,errorStr: " + message);
                    if (adCommon != null && adCommon.position != null) {
                        AdStatistics.getInstance().requestCommonThirdAdFail(requestCode, adCommon.position.value);
                    }
                    if (back != null) {
                        back.onFailed(ERROR_CODE.NODATA, requestCode);
                    }
                }

                @Override
                public void handleFeedAdLoad(List<TTFeedAd> list) {
                    MJLogger.d("LoadTouTiaoAd", "LoadTouTiaoAd onFeedAdLoad success");
                    // On an empty list, the failure stat, the no-fill event and onFailed all sit
                    // inside the back check, so with no callback nothing is reported.
                    if (list == null || list.isEmpty()) {
                        if (back != null) {
                            MJLogger.v("AdSDKConsumeTimeParams", " 头条SDK响应报错 ");
                            new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon, "  onFeedAdLoad but no data");
                            if ((new ProcessPrefer()).eventADNetRequest()) {
                                MJLogger.v("AdRateOfRequestParams", "   头条SDK响应无填充打点   ");
                                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA, (new AdRateOfRequestParams(adCommon).setInitSDK(true)
                                    .setErrorDescrition("ad fill no data")).getJsonString());
                            }
                            back.onFailed(ERROR_CODE.NODATA, requestCode);
                        }
                    } else {
                        TTFeedAd feedAd = null;
                        // Takes the first non-null entry; the slot asks for one ad, but the list
                        // is not assumed to hold exactly one.
                        for (TTFeedAd ttFeedAd : list) {
                            if (ttFeedAd != null) {
                                feedAd = ttFeedAd;
                                break;
                            }
                        }
                        // Fails when every entry was null or fillAdFromFeed found no valid image;
                        // adCommon may already be partly overwritten by then.
                        if (feedAd == null || !fillAdFromFeed(feedAd, adCommon, false)) {
                            if (back != null) {
                                MJLogger.v("AdSDKConsumeTimeParams", " 头条SDK响应报错 ");
                                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon, "  onFeedAdLoad but no data");
                                if ((new ProcessPrefer()).eventADNetRequest()) {
                                    MJLogger.v("AdRateOfRequestParams", "   头条SDK响应无填充打点   ");
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA, (new AdRateOfRequestParams(adCommon).setInitSDK(true)
                                        .setErrorDescrition("ad fill no data")).getJsonString());
                                }
                                back.onFailed(ERROR_CODE.NODATA, requestCode);
                            }
                        } else {
                            // Success path: marks the end of the third-party request in
                            // AdStatistics with the current time.
                            if (adCommon.position != null) {
                                AdStatistics.getInstance().endRequestCommonThirdAd(requestCode, adCommon.position.value, System.currentTimeMillis());
                            }
                            if ((new ProcessPrefer()).eventADNetRequest()) {
                                MJLogger.v("AdRateOfRequestParams", "   头条SDK请求成功打点   ");
                                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_SUCCESS, (new AdRateOfRequestParams(adCommon).setInitSDK(true)).getJsonString());
                            }
                            // With startTime 1000 and now 1350 the log shows 350; the time is read
                            // again for the report, so the two values can differ slightly.
                            MJLogger.v("AdSDKConsumeTimeParams", " 头条SDK响应成功 耗时-" + (System.currentTimeMillis() - startTime));
                            new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(adCommon, System.currentTimeMillis() - startTime);
                            AdUtil.mjAdLog("common", adCommon == null ? "" : adCommon.toString());
                            if (back != null) {
                                back.onSuccess(adCommon, requestCode);
                            }
                        }
                    }

                }
            };
            MJLogger.d("LoadTouTiaoAd", "前 Threed:    " + (TextUtils.isEmpty(Thread.currentThread().getName()) ? "" : Thread.currentThread().getName()));
            // loadFeedAd runs on a pool thread, so the constructor returns before the SDK is
            // called and results arrive only through adListener.
            MJPools.executeWithMJThreadPool(() -> {
                MJLogger.d("LoadTouTiaoAd", "中 Threed:    " + (TextUtils.isEmpty(Thread.currentThread().getName()) ? "" : Thread.currentThread().getName())
                    + ",  TT SDKVersion:" + manager.getSDKVersion());
                mTTAdNative.loadFeedAd(adSlot, adListener);
            });
        } else {
            if (back != null) {
                back.onFailed(ERROR_CODE.NODATA, requestCode);
            }
        }
    }


    /**
     * Copies just the image URL; a null image gives null, which the caller still adds to
     * imageInfos.
     */
    private AdImageInfo buildImageInfo(TTImage image) {
        if (image == null) {
            return null;
        }
        AdImageInfo imageInfo = new AdImageInfo();
        imageInfo.imageUrl = image.getImageUrl();
        return imageInfo;
    }

    /**
     * 请求头条广告填充实体
     */
    private boolean fillAdFromFeed(TTFeedAd ad, AdCommon common, boolean isMomentAd) {
        // Writes the ad's text, icon and images into common and returns true only when the image
        // mode is 2 to 5 and at least one image is valid. The shown caller always passes
        // isMomentAd as false.
        if (ad == null || common == null) {
            return false;
        }
        // Stored before any validation, so ttFeedAd stays set even when this returns false.
        common.ttFeedAd = ad;//信息流SDK数据源赋值
        if (!TextUtils.isEmpty(ad.getTitle())) {
            common.title = ad.getTitle();
        }
        // With isMomentAd the title also becomes the description; otherwise an empty SDK
        // description leaves the previous description in place.
        if (isMomentAd && !TextUtils.isEmpty(ad.getTitle())) {
            common.description = ad.getTitle();
        } else if (!TextUtils.isEmpty(ad.getDescription())) {
            common.description = ad.getDescription();
        }
        // Both texts go through AdUtil, and the description is parsed against the already parsed
        // title.
        common.title = AdUtil.parseSDKTitle(common.title, common.description);
        common.description = AdUtil.parseSDKDes(common.title, common.description);
        // The icon is set only when checkTransIconInfo is false for the position, adStyle is not 9
        // and the icon has a URL; otherwise any earlier iconInfo is kept.
        if (!AdDispatcher.checkTransIconInfo(common.position) && common.adStyle != 9 && ad.getIcon() != null && !TextUtils.isEmpty(ad.getIcon().getImageUrl())) {
            AdIconInfo iconInfo = new AdIconInfo();
            iconInfo.iconUrl = ad.getIcon().getImageUrl();
            common.iconInfo = iconInfo;
        }
        // Cleared on every fill, whether or not the ad turns out valid.
        common.isRecord = false;

        //头条 支持 2 3 4 5种图片类型
        boolean isVaild = false;
        // Any other image mode skips the switch, and the method returns false.
        switch (ad.getImageMode()) {
            case 2:
            case 3:
            case 4:
            case 5:
                if (ad.getImageList() != null && ad.getImageList().size() > 0) {
                    // The existing list is reused and emptied so images from an earlier fill don't
                    // remain.
                    if (common.imageInfos != null) {
                        common.imageInfos.clear();
                    } else {
                        common.imageInfos = new ArrayList<>();
                    }
                    boolean hasImage = false;
                    // Every entry is appended, but only the first valid one becomes imageInfo: for
                    // a list of null, an invalid image, A and B, imageInfos gets four entries and
                    // imageInfo comes from A.
                    for (TTImage image : ad.getImageList()) {
                        if (!hasImage && image != null && image.isValid()) {
                            hasImage = true;
                            common.imageInfo = buildImageInfo(image);
                        }
                        common.imageInfos.add(buildImageInfo(image));
                    }
                    // imageInfo is not cleared beforehand, but only a valid image found here makes
                    // this return true.
                    if (hasImage) {
                        isVaild = true;
                    }
                }
                break;

        }

        // False unless the image branch found a valid image.
        return isVaild;
    }

}

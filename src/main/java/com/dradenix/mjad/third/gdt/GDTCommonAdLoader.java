/*
 * Fetches one native ad from the com.qq.e SDK for an AdCommon slot, copies the ad's fields into
 * that AdCommon and reports the result through ISDKRequestCallBack with the request's sessionID.
 * loadGDTAd first checks the app and request ids and that the context held in weakReference is
 * still alive. For grouped positions it then tries AdGDTCacheManager. Only when none of these
 * steps returns early does it build a NativeAD whose listener finishes the request asynchronously.
 * Every success path runs getThirdData before callback.onSuccess, so the caller reads an already
 * filled AdCommon. Request start, success, no-fill and error statistics are sent along the way,
 * some only when ProcessPrefer.eventADNetRequest() allows it.
 */
package com.dradenix.mjad.third.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdGDTCacheManager;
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
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTCommonAdLoader extends AbsGDTAdLoader<NativeADDataRef> {
    /**
     * When true, grouped positions neither read nor write the shared cache, and the request asks
     * the SDK for a single ad instead of a batch.
     */
    private boolean disableCache = false;
    public GDTCommonAdLoader(Context context, String sessionID, boolean other, AdCommon adCommon, boolean disableCache, ISDKRequestCallBack callback) {
        super(context, sessionID, other, adCommon, callback);
        this.disableCache = disableCache;
    }

    @Override
    public void loadGDTAd() {
        // The flag is set before the NativeAD is constructed below, so the SDK sees multi-process
        // mode from its first use in this load.
        if(otherProgress) {
            MultiProcessFlag.setMultiProcess(true);
        }
        // Both ids are required because they are trimmed and passed to the NativeAD constructor;
        // if either is empty, or adCommon is null, the final else branch reports a failure without
        // contacting the SDK.
        if (adCommon != null && !TextUtils.isEmpty(adCommon.appId) && !TextUtils.isEmpty(adCommon.adRequeestId)) {
            // The SDK is built from the context in weakReference; once that context has been
            // cleared, the load fails at once with NODATA.
            if (weakReference.get() == null) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, "No Permissions2");
                MJLogger.d("LoadGDTAd", "LoadGDTAd---No Permissions");
                if (adCommon != null) {
                    if (adCommon.position != null) {
                        AdStatistics.getInstance().requestCommonThirdAdFail(sessionID, adCommon.position.value);
                    }
                }
                if (callback != null) {
                    callback.onFailed(ERROR_CODE.NODATA, sessionID);
                }
                return;
            }
            // detailCount is the batch size given to loadAD. It stays 1 for ungrouped positions or
            // when disableCache is set, and becomes 10 for a grouped position whose cache is
            // empty.
            int detailCount = 1;
            int groupId = AdDispatcher.getGroupIdByPos(adCommon.position).value;
            // grouped positions use cached SDK data and request a batch of ads on a cache miss
            if (groupId > 0 && !disableCache) {
                detailCount = 10;
                // A cache hit finishes the request synchronously before any SDK call, so none of
                // the SDK timing or request-rate events below are sent for it.
                NativeADDataRef cacheData = AdGDTCacheManager.getInstance().getCacheNewData(adCommon.position);
                if (cacheData != null) {
                    MJLogger.v("LoadGDTAd", " -------- 使用本地缓存数据渲染 ");
                    getThirdData(cacheData, adCommon, false);
                    if(adCommon.position != null) {
                        AdStatistics.getInstance().endRequestCommonThirdAd(sessionID, adCommon.position.value, System.currentTimeMillis());
                    }
                    AdUtil.mjAdLog("common", adCommon == null ? "" : adCommon.toString());
                    if (callback != null) {
                        callback.onSuccess(adCommon, sessionID);
                    }
                    return;
                }
            }
            MJLogger.v("AdSDKConsumeTimeParams"," 广点通SDK发起请求 ");
            new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(adCommon);
            // Captured in the anonymous listener so both success and failure reports can include
            // the elapsed time. For example, a response 350 ms after this line reports 350.
            final long startTime = System.currentTimeMillis();
            final NativeAD nativeAD = new NativeAD(weakReference.get(), adCommon.appId.trim(), adCommon.adRequeestId.trim(),
                    new MJGDTNativeAdListener() {
                        @Override
                        public void onADLoadedMj(List<NativeADDataRef> list) {
                            MJLogger.v("LoadGDTAd", " -------- 请求广点通数据成功 ");
                            // If the context disappears while the request is in flight, the
                            // listener returns here without calling the callback or recording
                            // statistics.
                            if (weakReference.get() == null) {
                                return;
                            }
                            if (list != null && list.size() > 0) {
                                MJLogger.v("AdSDKConsumeTimeParams"," 广点通SDK响应成功 耗时-" + (System.currentTimeMillis() - startTime));
                                new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(adCommon, (System.currentTimeMillis() - startTime));
                                if(new ProcessPrefer().eventADNetRequest()) {
                                    MJLogger.v("AdRateOfRequestParams","   广点通SDK请求成功打点   ");
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_SUCCESS,
                                            new AdRateOfRequestParams(adCommon).setInitSDK(true).getJsonString());
                                }
                                // The first returned ad is the default. On the grouped,
                                // cache-enabled path the whole list is stored and one entry is
                                // read back, so the ad shown is whatever the cache hands out, not
                                // necessarily list.get(0).
                                NativeADDataRef nativeADDataRef = list.get(0);
                                if (groupId > 0  && !disableCache) {
                                    AdGDTCacheManager.getInstance().cacheNewData(list, adCommon.position);
                                    nativeADDataRef = AdGDTCacheManager.getInstance().getCacheNewData(adCommon.position);
                                }
                                MJLogger.d("LoadGDTAd", "LoadGDTAd---onADLoaded:" + adCommon.position);
                                // nativeADDataRef can only be null here on the grouped path, when
                                // the cache returns nothing after storing the list.
                                if (nativeADDataRef != null) {
                                    MJLogger.v("LoadGDTAd", " -------- 使用本地缓存数据渲染  2222");
                                    getThirdData(nativeADDataRef, adCommon, false);
                                    if(adCommon.position != null) {
                                        AdStatistics.getInstance().endRequestCommonThirdAd(sessionID, adCommon.position.value, System.currentTimeMillis());
                                    }
                                    AdUtil.mjAdLog("common", adCommon == null ? "" : adCommon.toString());
                                    if (callback != null) {
                                        callback.onSuccess(adCommon, sessionID);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailed(ERROR_CODE.NODATA, sessionID);
                                    }
                                }
                            } else {
                                // A successful load with a null or empty list counts as no fill
                                // and is reported as a request failure with NODATA.
                                if (adCommon != null) {
                                    if (adCommon.position != null) {
                                        AdStatistics.getInstance().requestCommonThirdAdFail(sessionID, adCommon.position.value);
                                    }
                                }
                                MJLogger.v("AdSDKConsumeTimeParams"," 广点通SDK响应报错 ");
                                new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon,"ad loaded but no data  ");
                                if(new ProcessPrefer().eventADNetRequest()) {
                                    MJLogger.v("AdRateOfRequestParams","   广点通SDK响应无填充打点   ");
                                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                                            new AdRateOfRequestParams(adCommon).setInitSDK(true).setErrorDescrition("ad fill no data ").getJsonString());
                                }
                                if (callback != null) {
                                    callback.onFailed(ERROR_CODE.NODATA, sessionID);
                                }
                            }
                        }

                        @Override
                        public void onNoADMj(AdError adError) {
                            MJLogger.v("AdSDKConsumeTimeParams"," 广点通SDK响应报错 ");
                            // The failure reason sent is the numeric SDK error code as a string,
                            // or the literal "onNoADMj" when the SDK supplies no AdError.
                            new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon,adError!=null?adError.getErrorCode()+"":"onNoADMj");
                            if(new ProcessPrefer().eventADNetRequest()) {
                                MJLogger.v("AdRateOfRequestParams", "   广点通SDK响应无填充打点   ");
                                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_NODATA,
                                        new AdRateOfRequestParams(adCommon).setInitSDK(true).setErrorDescrition(adError!=null?adError.getErrorCode()+ adError.getErrorMsg() : "ad fill no data ").getJsonString());
                            }
                            if (adError != null) {
                                MJLogger.d("LoadGDTAd", "LoadGDTAd---onNoAD: code --" + adError.getErrorCode() + " msg-- " + (!TextUtils.isEmpty(adError.getErrorMsg()) ? adError.getErrorMsg() : ""));
                            }
                            // The timing and rate statistics above are sent even when the context
                            // is gone. The failure count and the callback are skipped in that
                            // case.
                            if (weakReference.get() == null) {
                                return;
                            }
                            if (adCommon != null) {
                                if (adCommon.position != null) {
                                    AdStatistics.getInstance().requestCommonThirdAdFail(sessionID, adCommon.position.value);
                                }
                            }
                            if (callback != null) {
                                callback.onFailed(ERROR_CODE.NODATA, sessionID);
                            }
                        }

                        // Status changes of a loaded ad are ignored by this loader.
                        @Override
                        public void onADStatusChangedMj(NativeADDataRef adDataRef) {
                        }

                        @Override
                        public void onADErrorMj(NativeADDataRef adDataRef, AdError adError) {
                            MJLogger.v("AdSDKConsumeTimeParams"," 广点通SDK响应报错 ");
                            new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(adCommon,adError!=null?adError.getErrorCode()+"":"onADErrorMj");
                            if(new ProcessPrefer().eventADNetRequest()) {
                                MJLogger.v("AdRateOfRequestParams","   广点通SDK响应错误打点   ");
                                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_RESPONSE_ERROR,
                                        new AdRateOfRequestParams(adCommon).setInitSDK(true).setErrorDescrition(adError!=null? adError.getErrorCode() + adError.getErrorMsg():"ad response with error ").getJsonString());
                            }
                            if (adError != null) {
                                MJLogger.d("LoadGDTAd", "LoadGDTAd---onADError: code --" + adError.getErrorCode() + " msg-- " + (!TextUtils.isEmpty(adError.getErrorMsg()) ? adError.getErrorMsg() : ""));
                            }
                        }
                    });
            // The request-start event is sent just before loadAD. Any exception thrown by the
            // event reporting or by loadAD is turned into a NODATA failure for this session.
            try {
                if(new ProcessPrefer().eventADNetRequest()) {
                    MJLogger.v("AdRateOfRequestParams","   广点通SDK发起请求打点  -- ");
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_REQUEST_START,
                            new AdRateOfRequestParams(adCommon).setInitSDK(true).getJsonString());
                }
                // loadAD is asynchronous. The result arrives later through onADLoadedMj, onNoADMj
                // or onADErrorMj, and this method returns without waiting.
                nativeAD.loadAD(detailCount);
            } catch (Exception e) {
                if(new ProcessPrefer().eventADNetRequest()) {
                    MJLogger.v("AdRateOfRequestParams","   广点通SDK请求异常打点  -- ");
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_ADSDK_REQUEST_ERROR,
                            new AdRateOfRequestParams(adCommon).setInitSDK(true).getJsonString());
                }
                MJLogger.e("zdxgdt", e);
                if (adCommon != null) {
                    if (adCommon.position != null) {
                        AdStatistics.getInstance().requestCommonThirdAdFail(sessionID,adCommon.position.value);
                    }
                }
                if (callback != null) {
                    callback.onFailed(ERROR_CODE.NODATA, sessionID);
                }
            }
        } else {
            // Reached when adCommon is null or an id is empty. The failure is still reported to
            // the callback so the caller is never left waiting on this path.
            if (adCommon != null) {
                if (adCommon.position != null) {
                    AdStatistics.getInstance().requestCommonThirdAdFail(sessionID, adCommon.position.value);
                }
            }
            if (callback != null) {
                callback.onFailed(ERROR_CODE.NODATA, sessionID);
            }
        }
    }

    /**
     * Copies the SDK ad into baseBean and returns true only when the ad has a non-empty image URL.
     * baseBean is changed even when false is returned, and loadGDTAd ignores the result.
     */
    @Override
    protected boolean getThirdData(NativeADDataRef gdtBaseBean, AdCommon baseBean, boolean ignoreDec){
        if (gdtBaseBean == null || baseBean == null) {
            return false;
        }
        // The raw SDK object is kept on the AdCommon because later exposure and click handling
        // need that same instance.
        baseBean.tencentAd = gdtBaseBean;
        // Empty SDK values never overwrite existing text, so a title or description already set on
        // baseBean survives when the SDK gives an empty one.
        if (!TextUtils.isEmpty(gdtBaseBean.getTitle())) {
            baseBean.title = gdtBaseBean.getTitle();
        }
        // With ignoreDec the title also serves as the description. loadGDTAd always passes false,
        // so there the SDK description is used.
        if (ignoreDec) {
            if (!TextUtils.isEmpty(gdtBaseBean.getTitle())) {
                baseBean.description = gdtBaseBean.getTitle();
            }
        } else {
            if (!TextUtils.isEmpty(gdtBaseBean.getDesc())) {
                baseBean.description = gdtBaseBean.getDesc();
            }
        }
        // The title is normalized first, and parseSDKDes then receives the already-normalized
        // title. Swapping these two lines would change the input that the description parsing
        // sees.
        baseBean.title = AdUtil.parseSDKTitle(baseBean.title, baseBean.description);
        baseBean.description = AdUtil.parseSDKDes(baseBean.title, baseBean.description);
        // An icon is attached only when the position is not flagged by checkTransIconInfo and
        // adStyle is not 9. Otherwise any existing iconInfo is left untouched.
        if (!AdDispatcher.checkTransIconInfo(baseBean.position) && baseBean.adStyle != 9) {
            if (!TextUtils.isEmpty(gdtBaseBean.getIconUrl())) {
                AdIconInfo iconInfo = new AdIconInfo();
                iconInfo.iconUrl = gdtBaseBean.getIconUrl();
                baseBean.iconInfo = iconInfo;
            }
        }
        baseBean.appStar = gdtBaseBean.getAPPScore();
        baseBean.appPrice = gdtBaseBean.getAPPPrice();
        // The record flag is reset to false every time, so a reused AdCommon never keeps a
        // recorded state from an earlier ad.
        baseBean.isRecord = false;
        // A missing image URL leaves imageInfo as it was and yields false, which tells the caller
        // there is no image to render.
        if (!TextUtils.isEmpty(gdtBaseBean.getImgUrl())) {
            AdImageInfo imageInfo = new AdImageInfo();
            imageInfo.imageUrl = gdtBaseBean.getImgUrl();
            baseBean.imageInfo = imageInfo;
            return true;
        }
        return false;
    }
}

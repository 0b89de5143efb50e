/*
 * Fetches ads for one position through a common request, then loads every entry marked for a
 * third-party SDK through the Baidu, GDT or Toutiao loader before answering the caller. sendMsg
 * hands the network call to MjAdCommonRequest, records statistics, filters the returned list and
 * counts the SDK entries in pendingThirdSdkCount. requestThirdSdkAd and loadAdFromPartner start
 * each SDK load, and every completion decrements that shared counter. The caller's callback is
 * invoked by a completion that finds the counter at zero or below. When no SDK entry remains,
 * sendMsg answers directly.
 */
package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.third.LoadBaiduAd;
import com.dradenix.mjad.third.LoadGDTAd;
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class AdMultiRequest extends AdRequest<AdCommonRequestCallBack> {
    private int requestType = -1;
    /**
     * Number of SDK loads still outstanding. It lives on the instance and is shared by all
     * callbacks: sendMsg increments it, and it is decremented as each load ends or is skipped for
     * lack of a partner.
     */
    private AtomicInteger pendingThirdSdkCount = new AtomicInteger(0);

    public AdMultiRequest(int feedTabId, int requestType, Context context, AdCommonInterface.AdPosition adPostion) {
        super(context, adPostion);
        this.requestType = requestType;
        mFeedtabId = feedTabId;
    }


    @Override
    protected void sendMsg(final AdCommonRequestCallBack callback) {
        // The request is made by a fresh MjAdCommonRequest that uses the application context, not
        // the one given to this object; its result arrives in the anonymous callback below.
        new MjAdCommonRequest(mFeedtabId, requestType, AppDelegate.getAppContext(), mAdPosition).getAdInfo(new MjAdCommonRequestCallback() {
            @Override
            public void onFailed(ERROR_CODE code, String sessionId) {
                MJLogger.v("zdxicon", "  -----  AdMultiRequest ---onFailed --sessionid- --- ");
                if (null != mAdPosition) {
                    // Timeouts and other failures go to separate statistics, but both reach the
                    // caller with the same code.
                    if (code == ERROR_CODE.TIMEOUT) {
                        AdStatistics.getInstance().requestCommonAdTimeOut(sessionId, mAdPosition.getNumber());
                    } else {
                        AdStatistics.getInstance().requestCommonAdFail(sessionId, mAdPosition.getNumber());
                    }
                }
                callback.onFailed(code, sessionId);
            }

            @Override
            public void onSuccess(List<AdCommon> list, String sessionId) {
                MJLogger.v("zdxicon", "  -----  AdMultiRequest ---onSuccess --sessionid- --- ");
                if (null != mAdPosition) {
                    AdStatistics.getInstance().endRequestCommonAd(sessionId, mAdPosition.getNumber(), System.currentTimeMillis());
                }
                final int realAvailableAdCount;
                boolean aboutToRequestThirdSDK = false;
                // First pass: drops null entries and entries for which checkPreloadVideo returns
                // true. It counts self-priority and third-API-priority entries, and increments the
                // pending counter for each third-SDK entry; entries of other priorities stay in
                // the list uncounted. Every SDK entry is counted before any load starts, so a
                // loader that answers synchronously cannot bring the counter to zero while later
                // entries are still unstarted.
                if (list != null && list.size() > 0) {
                    int failedPreloadSelfCount = 0;
                    Iterator<AdCommon> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        AdCommon adCommon = iterator.next();
                        if (adCommon != null && !AdDispatcher.checkPreloadVideo(adCommon)) {
                            if (adCommon != null) {
                                MojiAdPositionStat adPositionStat = adCommon.adPositionStat;
                                if ((adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY || adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY)
                                        && !AdDispatcher.checkPreloadVideo(adCommon)) {
                                    failedPreloadSelfCount++;
                                    continue;
                                }
                                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                    pendingThirdSdkCount.incrementAndGet();
                                    continue;
                                }
                            }
                        } else {
                            // Removing through the iterator keeps the loop valid; calling
                            // list.remove inside this loop would throw
                            // ConcurrentModificationException.
                            iterator.remove();
                        }
                    }
                    // Passed to every SDK request as fallbackCount. When the last SDK load fails,
                    // a value above zero still reports success with the list, while zero reports
                    // the failure. Example: one self-priority entry plus one failed SDK entry give
                    // 1, so the caller gets onSuccess.
                    realAvailableAdCount = failedPreloadSelfCount;

                    // Second pass starts one load per third-SDK entry; what the caller finally
                    // receives is this list, not the objects the loaders hand back.
                    for (int i = 0; i < list.size(); i++) {
                        AdCommon adCommon = list.get(i);
                        if (adCommon != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            aboutToRequestThirdSDK = true;
                            if (adCommon.position != null) {
                                AdStatistics.getInstance().startRequestCommonThirdAd(sessionId, adCommon.position.value, System.currentTimeMillis());
                            }
                            requestThirdSdkAd(list, sessionId, adCommon, callback, realAvailableAdCount);
                        }
                    }

                    // Filtering may have emptied the list, so the first entry's id is recorded
                    // only when one remains; null entries were removed above, so list.get(0) is
                    // not null.
                    if (list != null && list.size() > 0) {
                        AdCommon adCommon = list.get(0);
                        if (adCommon.position != null) {
                            AdStatistics.getInstance().setCommonAdId(sessionId, adCommon.position.value, adCommon.id);
                        }
                    }

                    // With no SDK entry the result is reported here; otherwise reporting is left
                    // to the SDK callbacks. If filtering removed every entry, the caller still
                    // gets onSuccess with an empty list.
                    if (!aboutToRequestThirdSDK && callback != null) {
                        callback.onSuccess(list, sessionId);
                    }
                } else {
                    // A null or empty server list is recorded as no ad, yet still delivered
                    // through onSuccess, so callers must accept a null or empty list there.
                    if (null != mAdPosition) {
                        AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.getNumber());
                    }
                    callback.onSuccess(list, sessionId);
                }
            }
        });
    }

    /**
     * 针对第三方SDK 请求要与底层获取接口返回即当前类的回调同步处理
     */
    private void requestThirdSdkAd(final List<AdCommon> list, final String sessionId, final AdCommon adCommon, final AdCommonRequestCallBack callback, final int fallbackCount) {
        final ThirdAdPartener partner = adCommon != null ? adCommon.partener : null;
        if (partner != null) {
            // Success and failure both decrement the shared counter, and only a completion that
            // finds it at zero or below answers the caller.
            loadAdFromPartner(partner, sessionId, adCommon, new ISDKRequestCallBack() {
                @Override
                public void onSuccess(AdCommon adCommon, String sessionId) {
                    final List<AdCommon> thirdSDKAdsList = new ArrayList<>();
                    // 第三方SDK加载完成，计数变量自减一
                    if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        // Checks the ad handed back by the loader, which shadows the outer
                        // adCommon; the counter drops only if that object still has third-SDK
                        // priority.
                        pendingThirdSdkCount.decrementAndGet();
                    }
                    thirdSDKAdsList.add(adCommon);

                    if (pendingThirdSdkCount.get() <= 0) {
                        if (callback != null) {
                            // The caller receives the whole filtered list once no load is
                            // outstanding.
                            callback.onSuccess(list, sessionId);
                        }
                    }
                }

                @Override
                public void onFailed(ERROR_CODE errorcode, String sessionId) {
                    // Here adCommon is the outer parameter, because onFailed receives no ad.
                    if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        pendingThirdSdkCount.decrementAndGet();
                    }

                    if (null != callback) {
                        if (pendingThirdSdkCount.get() <= 0) {
                            if (fallbackCount > 0) {
                                callback.onSuccess(list, sessionId);
                            } else {
                                callback.onFailed(errorcode, sessionId);
                            }
                        }
                    }
                }
            }, callback);
        } else {
            // Without a partner this entry counts as a failed SDK load with NODATA.
            if (pendingThirdSdkCount.decrementAndGet() <= 0 && null != callback) {
                if (fallbackCount > 0) {
                    callback.onSuccess(list, sessionId);
                } else {
                    callback.onFailed(ERROR_CODE.NODATA, sessionId);
                }
            }
        }
    }

    /**
     * 加载第三方的SDK
     */
    private void loadAdFromPartner(@NotNull ThirdAdPartener partner, String sessionId, AdCommon adCommon, ISDKRequestCallBack isdkRequestCallBack, AdCommonRequestCallBack adCommonRequestCallBack) {
        // SDK results come back through isdkRequestCallBack; an unknown partner is reported there
        // as a failure with NODATA.
        switch (partner) {
            case PARTENER_BAIDU:
                // The Baidu loader gets the application context and HTTPS support, and its load is
                // started explicitly with loadAd().
                new LoadBaiduAd.Builder()
                        .setContext(AppDelegate.getAppContext())
                        .setSessionId(sessionId)
                        .setAdCommon(adCommon)
                        .setISDKRequestCallBack(isdkRequestCallBack)
                        // 是否支持https
                        .setSupportHttps(true)
                        .build()
                        .loadAd();
                break;
            case PARTENER_GDT:
                // The GDT and Toutiao loaders are only constructed here, with no separate load
                // call.
                new LoadGDTAd(AppDelegate.getAppContext(), sessionId, false, adCommon, isdkRequestCallBack);
                break;
            case PARTENER_TOUTIAO:
                // Toutiao receives this request's mContext, while the other loaders get the
                // application context.
                new LoadTouTiaoAd(mContext, sessionId, adCommon,
                        isdkRequestCallBack);
                break;
            default:
                isdkRequestCallBack.onFailed(ERROR_CODE.NODATA, sessionId);
                break;
        }
    }

    @Override
    public void getAdInfo(AdCommonRequestCallBack callback) {
        super.getAdInfo(callback);
    }
}

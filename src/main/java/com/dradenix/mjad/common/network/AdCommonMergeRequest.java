/*
 * Requests merged ad data for a city and a list of ad positions through MjAdCommonRequest, groups
 * the returned ads by position and completes each position either directly, through a third-party
 * SDK load, or through a shared bid-price SDK load. Each position adds its ad to a shared
 * synchronized mergeList and increments an AtomicInteger. When the count reaches the number of
 * distinct positions, requestCallback.onSuccess receives the merged list. A failed server request
 * is recorded in AdStatistics as a timeout or failure and passed on, while SDK failures still
 * count their position as finished, so the caller gets onSuccess with fewer ads.
 */
package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.third.LoadBaiduAd;
import com.dradenix.mjad.third.LoadGDTAd;
import com.dradenix.mjad.third.LoadSDKWithBidPrice;
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * 融合广告请求类
 */

public class AdCommonMergeRequest extends AdRequest<AdCommonRequestCallBack> {
    /**
     * Defaults to -1 and is passed to MjAdCommonRequest and the merge log.
     */
    private int cityId = -1;

    public AdCommonMergeRequest(Context context, int cityId, List<AdCommonInterface.AdPosition> mAdPostions) {
        super(context, mAdPostions);
        this.cityId = cityId;
    }

    /**
     * 特定ad 的第三方数据拉取
     *
     * @param mSessionId
     * @param frameAd
     */
    public void loadThirdAdData(String mSessionId, final AdCommon frameAd, final ISDKRequestCallBack isdkRequestCallBack) {
        // A null frameAd or a missing partener ends in onFailed with NODATA and the same session
        // id. The callback may be null, and then nothing is reported.
        ThirdAdPartener thirdAd = frameAd != null ? frameAd.partener : null;
        if (thirdAd != null) {
            loadPartnerAd(thirdAd, mSessionId, frameAd, isdkRequestCallBack);
        } else {
            if (isdkRequestCallBack != null) {
                isdkRequestCallBack.onFailed(ERROR_CODE.NODATA, mSessionId);
            }
        }
    }

    private void loadPartnerAd(@NotNull ThirdAdPartener thirdAd, String sessionId, AdCommon frameAd, ISDKRequestCallBack isdkRequestCallBack) {
        // Baidu is loaded through its builder with HTTPS enabled. GDT and TouTiao loaders get the
        // callback in their constructors, and no further call is made here. Any other partner
        // fails with NODATA.
        switch (thirdAd) {
            case PARTENER_BAIDU:
                new LoadBaiduAd.Builder().setContext(AppDelegate.getAppContext()).setSessionId(sessionId).setAdCommon(frameAd).setISDKRequestCallBack(isdkRequestCallBack).setSupportHttps(true).build().loadAd();
                break;
            case PARTENER_GDT:
                // Baidu and GDT get the application context, while TouTiao gets this request's
                // mContext.
                LoadGDTAd mLoadGDTAd = new LoadGDTAd(AppDelegate.getAppContext(), sessionId, false, frameAd, isdkRequestCallBack);
                break;
            case PARTENER_TOUTIAO:
                new LoadTouTiaoAd(mContext, sessionId, frameAd, isdkRequestCallBack);
                break;
            default:
                if (isdkRequestCallBack != null) {
                    isdkRequestCallBack.onFailed(ERROR_CODE.NODATA, sessionId);
                }
                break;
        }
    }

    @Override
    public void getAdInfo(AdCommonRequestCallBack requestCallback) {
        super.getAdInfo(requestCallback);
    }

    @Override
    protected void sendMsg(final AdCommonRequestCallBack requestCallback) {
        MjAdCommonRequestCallback callBack = new MjAdCommonRequestCallback() {
            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                // The statistics entry is written only when mAdPosition is set. TIMEOUT is logged
                // as a timeout and every other code as a failure. requestCallback is always
                // notified and is not null-checked here.
                if (mAdPosition != null) {
                    if (errorCode == ERROR_CODE.TIMEOUT) {
                        AdStatistics.getInstance().requestCommonAdTimeOut(sessionId, mAdPosition.getNumber());
                    } else {
                        AdStatistics.getInstance().requestCommonAdFail(sessionId, mAdPosition.getNumber());
                    }
                }
                requestCallback.onFailed(errorCode, sessionId);
            }

            @Override
            public void onSuccess(List<AdCommon> adList, final String sessionId) {
                // Maps each position to its ads in server order. For example, ads A and B for
                // position X and C for Y give {X:[A,B], Y:[C]}, and only A and C are used on the
                // non-bid path.
                final Map<MojiAdPosition, List<AdCommon>> adPositionAdsMap = new HashMap<>();
                if (adList != null && adList.size() > 0) {
                    Iterator<AdCommon> iterator = adList.iterator();
                    while (iterator.hasNext()) {
                        AdCommon common = iterator.next();
                        // Unusable ads are removed from adList itself: preload videos as judged by
                        // AdDispatcher.checkPreloadVideo, null entries, and ads whose stat is null
                        // or AD_UNAVAILABLE. The bid selection below then works on this filtered
                        // list.
                        if (AdDispatcher.checkPreloadVideo(common) || common == null || common.adPositionStat == null || common.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                            iterator.remove();
                            continue;
                        }
                        // Ads without a position stay in adList but are not grouped, so they can
                        // only reach the caller through the bid load.
                        if (common != null && common.position != null) {
                            List<AdCommon> commonList = adPositionAdsMap.get(common.position);
                            if (commonList == null) {
                                commonList = new ArrayList<>();
                            }
                            commonList.add(common);
                            adPositionAdsMap.put(common.position, commonList);
                        }
                    }
                }
                // With nothing left to group, the caller gets onSuccess with a null list, not an
                // empty one.
                if (adPositionAdsMap.isEmpty()) {
                    requestCallback.onSuccess(null, sessionId);
                    return;
                }

                final Set<MojiAdPosition> adPositions = adPositionAdsMap.keySet();
                // Every position must add exactly one to this counter, from its own branch or from
                // an SDK callback, or the final onSuccess never fires.
                final AtomicInteger finishedCount = new AtomicInteger(0);
                final Iterator<MojiAdPosition> positionIterator = adPositions.iterator();
                final List<AdCommon> mergeList = Collections.synchronizedList(new ArrayList<AdCommon>());
                boolean bidStarted = false;
                // 每个position遍历一次
                while (positionIterator.hasNext()) {
                    final MojiAdPosition position = positionIterator.next();
                    final List<AdCommon> adCommonList = adPositionAdsMap.get(position);
                    if (adCommonList != null && !adCommonList.isEmpty()) {
                        // Outside the bid path, only the first ad of each position is used.
                        final AdCommon adCommon = adCommonList.get(0);
                        // 取出整个广告列表中符合竞价的广告
                        final ArrayList<Integer> bidAds = AdDispatcher.getBidPriceAdArray(adList);
                        // 竞价的条数至少两条
                        if (bidStarted && bidAds.size() >= 2) {
                            // The bid load over the whole list is started once; later positions only count.
                            if (finishedCount.incrementAndGet() == adPositions.size()) {
                                // The positions after the one that started the bid load count
                                // themselves at once and can finish the request before the bid
                                // callback if it arrives earlier.
                                if (requestCallback != null) {
                                    requestCallback.onSuccess(mergeList, sessionId);
                                }
                            }
                        } else if (!bidAds.isEmpty() && bidAds.size() >= 2) {
                            // Set so that later positions take the counting branch instead of
                            // starting a second bid load.
                            bidStarted = true;
                            if (MJLogger.isDevelopMode()) {
                                MJLogger.d("gdtbidprice", " adPosition" + mAdPosition.name() + "执行竞价策略 " + bidAds.size());
                                for (AdCommon common : adList) {
                                    MJLogger.d("gdtbidprice", " adPosition" + mAdPosition.name() + "  价格- " + common.adPrice + "  优先级- " + common.priority + "   id-" + common.id + "    " + common.adPositionStat);
                                }
                            }
                            LoadSDKWithBidPrice loadGdtWhitBidPrice = new LoadSDKWithBidPrice();
                            // The whole filtered adList goes to the bid loader, and its single
                            // callback counts for the position that started it. With positions P1,
                            // P2 and P3 all on this path, P2 and P3 raise the count to 2 at once,
                            // and the callback's increment to 3 delivers mergeList.
                            loadGdtWhitBidPrice.loadAD(mContext, adList, new ISDKRequestCallBack() {
                                @Override
                                public void onSuccess(AdCommon adCommon, String sessionId) {
                                    MJLogger.d("gdtbidprice", " 成功回调====adPosition" + mAdPosition.name() + "执行竞价策略 " + bidAds.size());
                                    // mergeList is a synchronized list that SDK callbacks may append
                                    // to from other threads; the counter is atomic.
                                    mergeList.add(adCommon);
                                    // Whichever increment reaches the position count delivers the
                                    // result, which can happen on the SDK's callback thread.
                                    if (finishedCount.incrementAndGet() == adPositions.size()) {
                                        if (requestCallback != null) {
                                            requestCallback.onSuccess(mergeList, sessionId);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(ERROR_CODE errorCode, String sessionId) {
                                    // A failed bid load adds nothing but still counts its
                                    // position, so the caller still gets onSuccess.
                                    MJLogger.d("gdtbidprice", " 失败回调====adPosition" + mAdPosition.name() + "执行竞价策略 " + bidAds.size());
                                    if (finishedCount.incrementAndGet() == adPositions.size()) {
                                        if (requestCallback != null) {
                                            requestCallback.onSuccess(mergeList, sessionId);
                                        }
                                    }
                                }
                            }, sessionId);
                        } else {
                            if (adCommon != null) {
                                if (adCommon.position != null) {
                                    // Records which ad was chosen for this position so later
                                    // statistics refer to it.
                                    AdStatistics.getInstance().setCommonAdId(sessionId, adCommon.position.value, adCommon.id);
                                }
                                // Ads marked AD_THIRD_SDK_PRIORITY record a start time and are
                                // loaded through their partner SDK. The other ads are merged
                                // immediately.
                                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                    if (adCommon.position != null) {
                                        AdStatistics.getInstance().startRequestCommonThirdAd(sessionId, adCommon.position.value, System.currentTimeMillis());
                                    }
                                    loadThirdAdData(sessionId, adCommon, new ISDKRequestCallBack() {
                                        @Override
                                        public void onSuccess(AdCommon loadedAd, String sessionId) {
                                            // Adds this position's adCommon, the object passed to
                                            // loadThirdAdData, to mergeList.
                                            mergeList.add(adCommon);
                                            if (finishedCount.incrementAndGet() == adPositions.size()) {
                                                if (requestCallback != null) {
                                                    requestCallback.onSuccess(mergeList, sessionId);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailed(ERROR_CODE errorCode, String sessionId) {
                                            // A failed partner load adds nothing but still counts
                                            // the position.
                                            if (finishedCount.incrementAndGet() == adPositions.size()) {
                                                if (requestCallback != null) {
                                                    requestCallback.onSuccess(mergeList, sessionId);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Server-filled ads need no SDK load, so they are added and
                                    // counted synchronously.
                                    mergeList.add(adCommon);
                                    if (finishedCount.incrementAndGet() == adPositions.size()) {
                                        if (requestCallback != null) {
                                            requestCallback.onSuccess(mergeList, sessionId);
                                        }
                                    }
                                }
                                // Runs after the position was dispatched and only reports a
                                // missing ad to statistics. It does not change what is merged.
                                if (adCommon.adPositionStat == null || adCommon.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                                    if (mAdPosition != null) {
                                        AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.getNumber());
                                    }
                                }
                            } else {
                                // A null first ad is reported as no ad and still counts, so the
                                // request can still complete.
                                if (mAdPosition != null) {
                                    AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.getNumber());
                                }
                                if (finishedCount.incrementAndGet() == adPositions.size()) {
                                    if (requestCallback != null) {
                                        requestCallback.onSuccess(mergeList, sessionId);
                                    }
                                }
                            }
                        }

                    } else {
                        // A position with no ads still counts toward completion.
                        if (finishedCount.incrementAndGet() == adPositions.size()) {
                            if (requestCallback != null) {
                                requestCallback.onSuccess(mergeList, sessionId);
                            }
                        }
                    }
                }
            }
        };

        // Logs the city and every requested position name, writing an empty string for null
        // positions.
        AdUtil.mjAdLog("merge_ads", "mCityId:   " + cityId);
        if (mAdPostions != null && !mAdPostions.isEmpty()) {
            for (AdCommonInterface.AdPosition position : mAdPostions) {
                AdUtil.mjAdLog("merge_ads", position == null ? "" : position.name());
            }
        }
        // A new server request is created on each call, and its result goes to the callback built
        // above.
        MjAdCommonRequest adCommonRequest = new MjAdCommonRequest(mContext, cityId, mAdPostions);
        adCommonRequest.getAdInfo(callBack);
    }
}

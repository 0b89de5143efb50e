/*
 * Runs a combined bidding round over the bidding-price ads in a list and reports one winner, or a
 * NODATA failure, through a single callback. loadAD counts non-SDK bidding ads as done at once and
 * starts a per-partner SDK load for each other one. Every completion bumps a shared counter, and
 * when it reaches the number of bidding ads the list is filtered and sorted. A CountDownTimer
 * forces the same filter-and-sort if SDK loads run too long, and the callbackSent flag keeps a
 * late finisher or the timer from calling back a second time.
 */
package com.dradenix.mjad.third;

import android.content.Context;
import android.os.CountDownTimer;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.statistics.AdSDKConsumeTimeRequestStat;
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class LoadSDKWithBidPrice {
    /**
     * Bidding ads finished in the round, incremented from every path that reports back and
     * compared against the size of the bidding index list.
     */
    private AtomicInteger sdkDoneCount = new AtomicInteger(0);
    private final Object lock = new Object();
    /**
     * Read and written inside the synchronized resort method, so the completion path and the
     * timeout path together deliver at most one result through it.
     */
    private boolean callbackSent = false;
    private CountDownTimer timeoutTimer;

    /**
     * 排序并回调
     */
    private synchronized void sortAndNotify(List<AdCommon> adCommonList, String sessionId, ISDKRequestCallBack callback) {
        resortAdCommonList(adCommonList, sessionId, callback, false);

    }

    /**
     * Mutates the caller's list in place: drops null ads and SDK ads that did not load validly,
     * sorts the rest by ascending priority and passes the first to onSuccess. Non-SDK ads are
     * never dropped here, so they stay in contention whether or not the SDK loads finished.
     */
    private synchronized void resortAdCommonList(List<AdCommon> adCommonList, String sessionId, ISDKRequestCallBack callback, boolean isTimeout) {
        MJLogger.v("zdxgdtbidprice", "----reSortAdCommonList" + sessionId);
        if (adCommonList == null || adCommonList.size() == 0) {
            if (callback != null) {
                if (!callbackSent)
                    callback.onFailed(ERROR_CODE.NODATA, sessionId);
                callbackSent = true;
            }
            return;
        }
        //竞价广告的下标
        ArrayList<Integer> BiddingPriceADIndex = AdDispatcher.getBidPriceAdArray(adCommonList);

        // A list holding no bidding-price ads fails with NODATA even if other ads are present.
        if (adCommonList.size() < 1 || BiddingPriceADIndex.size() < 1) {
            if (!callbackSent && callback != null)
                callback.onFailed(ERROR_CODE.NODATA, sessionId);
            callbackSent = true;
            return;
        }

        //不能合法展示的广告剔除
        Iterator<AdCommon> iterator = adCommonList.iterator();
        while (iterator.hasNext()) {
            AdCommon ad = iterator.next();
            if ((ad == null || (AdDispatcher.checkIsSDKAd(ad) && !AdDispatcher.isSDKLoadedVilid(ad)))) {

                // Only the timer path reports dropped ads as timeouts; on normal completion a
                // failed SDK ad is dropped without a report.
                if (isTimeout) {
                    if (ad != null) {
                        MJLogger.v("zdxgdtbidprice", "广告综合竞价时间控制统计-----adid-- " + ad.id + "   " + ad.positionName + "   " + ad.adRequeestId + "      广告主= " + (ad.partener != null ? ad.partener.name() : ""));
                    }
                    new AdSDKConsumeTimeRequestStat().dpReportTimeout(ad);
                }
                if (MJLogger.isDevelopMode() && ad != null) {
                    MJLogger.v("zdxgdtbidprice", " 删除不能达到展示条件的广告  " + ad.id + "   doReport--" + isTimeout);
                }
                iterator.remove();
            }

        }

        //当前不存在合法广告
        if (adCommonList == null || adCommonList.size() == 0) {
            if (!callbackSent && callback != null)
                callback.onFailed(ERROR_CODE.NODATA, sessionId);
            callbackSent = true;
            return;
        }

        // Example: surviving priorities 5, 2 and 9 sort to 2, 5, 9, so the priority-2 ad wins; a
        // smaller number ranks higher.
        Collections.sort(adCommonList, (o1, o2) -> o1.priority - o2.priority);
        if (MJLogger.isDevelopMode()) {
            for (AdCommon adcommon : adCommonList) {
                MJLogger.v("zdxgdtbidprice", "  ==排序过滤后 的广告id ： " + adcommon.id + "  优先级:" + adcommon.priority + "    价格： " + adcommon.adPrice);
            }

            // Logs the first entry after filtering and sorting, the ad handed to onSuccess.
            MJLogger.v("zdxgdtbidprice", "  ==能合法展示的广告id ： " + adCommonList.get(0).id + "  优先级:" + adCommonList.get(0).priority + "    价格： " + adCommonList.get(0).adPrice);

        }
        // The flag is set even when callback is null, which closes the round for the timer path
        // too.
        if (!callbackSent && callback != null)
            callback.onSuccess(adCommonList.get(0), sessionId);
        callbackSent = true;
        return;


    }

    /**
     * 加载广告
     */
    public void loadAD(Context context, List<AdCommon> adCommonList, ISDKRequestCallBack callback, String sessionId) {
        // This lock is a separate object from the monitor the sort methods use, so a completion
        // callback can enter sortAndNotify while this loop is still dispatching.
        synchronized (lock) {
            ArrayList<Integer> BiddingPriceADIndex = AdDispatcher.getBidPriceAdArray(adCommonList);
            // A round needs at least two bidding ads; with fewer, the failure is sent directly and
            // callbackSent stays false.
            if (BiddingPriceADIndex.isEmpty() || BiddingPriceADIndex.size() < 2) {
                if (callback != null) {
                    callback.onFailed(ERROR_CODE.NODATA, sessionId);
                }
            } else {
                // The timeout comes from the first list entry, not from each bidding ad, and is
                // re-read on each pass while it is still 0; CountDownTimer takes it as
                // milliseconds.
                long timeout = 0;
                for (int index : BiddingPriceADIndex) {
                    if (timeout == 0 && !adCommonList.isEmpty() && adCommonList.size() > 0 && adCommonList.get(0) != null) {
                        timeout = adCommonList.get(0).bidPriceSDKTimeout;
                        MJLogger.v("zdxgdtbidprice", "  综合竞价超时时间--- " + timeout + "  id- " + adCommonList.get(0).id);
                    }
                    // API or own ads need no loading and count as done at once. Example: bidding
                    // indexes [0, 2] with entry 0 an API ad and entry 2 an SDK ad; the count
                    // becomes 1 here, the SDK callback raises it to 2, which equals the index
                    // count and triggers the sort.
                    if (!AdDispatcher.checkIsSDKAd(adCommonList.get(index))) {
                        sdkDoneCount.incrementAndGet();
                        if (MJLogger.isDevelopMode()) {
                            MJLogger.d("zdxgdtbidprice", "  API或者自有广告 ： " + adCommonList.get(index).id + "  优先级1:" + adCommonList.get(index).priority + "  sdkCount-- " + sdkDoneCount.get() + "    价格： " + adCommonList.get(index).adPrice + "   " + adCommonList.get(index).adPositionStat);
                        }
                        if (sdkDoneCount.get() >= BiddingPriceADIndex.size()) {
                            //排序
                            sortAndNotify(adCommonList, sessionId, callback);
                        }
                    } else {
                        //加载综合竞价广告
                        new AdLoader(context, sessionId, adCommonList.get(index), new ISDKRequestCallBack() {
                            @Override
                            public void onFailed(ERROR_CODE error_code, String resultSessionId) {
                                // A failure counts toward completion too; the ad stays in the list
                                // until the validity filter in resortAdCommonList rejects it.
                                sdkDoneCount.incrementAndGet();
                                MJLogger.v("zdxgdtbidprice", "  sdk广告 onFailed ： "  + "  sdkCount-- " + sdkDoneCount.get());
                                if (sdkDoneCount.get() >= BiddingPriceADIndex.size()) {
                                    //排序
                                    sortAndNotify(adCommonList, sessionId, callback);
                                }

                            }

                            @Override
                            public void onSuccess(AdCommon adCommon, String resultSessionId) {
                                sdkDoneCount.incrementAndGet();
                                if (MJLogger.isDevelopMode()) {
                                    MJLogger.d("zdxgdtbidprice", " sdk广告 onSuccess ： " + adCommon.id + "  优先级:" + adCommon.priority + "  sdkCount-- " + sdkDoneCount.get() + "    价格： " + adCommon.adPrice);
                                }
                                if (sdkDoneCount.get() >= BiddingPriceADIndex.size()) {
                                    //排序
                                    sortAndNotify(adCommonList, sessionId, callback);
                                }
                            }
                        }).load();
                        //开启超时统计与处理
                        if (timeout > 0 && !callbackSent) {
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                                timeoutTimer = null;
                            }
                            timeoutTimer = new CountDownTimer(timeout, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    // On expiry the round closes with whatever has loaded; if a
                                    // result was already sent, this only filters the list and
                                    // reports timeouts.
                                    resortAdCommonList(adCommonList, sessionId, callback, true);
                                }
                            };

                            timeoutTimer.start();
                        }
                    }
                }
            }

        }
    }

    /**
     * 按广告主加载单条SDK广告
     */
    private static class AdLoader {

        /**
         * Held weakly so a pending load does not keep the Context alive through this loader;
         * partner loaders get whatever get() returns at load time, which may be null.
         */
        private WeakReference<Context> contextRef;

        private AdCommon adCommon;
        private String sessionId;
        private ISDKRequestCallBack callback;

        public AdLoader(Context context, String sessionId, AdCommon adCommon, ISDKRequestCallBack callback) {
            this.contextRef = new WeakReference<>(context);
            this.adCommon = adCommon;
            this.sessionId = sessionId;
            this.callback = callback;
        }

        /**
         * Partners other than Baidu, GDT and TouTiao fail at once with NODATA, which still
         * advances the round's counter.
         */
        private void loadByPartener(@NotNull ThirdAdPartener partener, String sessionId, AdCommon adCommon, ISDKRequestCallBack callback) {
            switch (partener) {
                case PARTENER_BAIDU: {
                    new LoadBaiduAd.Builder()
                            .setContext(contextRef.get())
                            .setSessionId(sessionId)
                            .setAdCommon(adCommon)
                            .setISDKRequestCallBack(callback)
                            .setSupportHttps(true)
                            .build()
                            .loadAd();
                    break;
                }
                case PARTENER_GDT: {
                    // GDT is loaded with the sequenced flag off and the bidding price requested.
                    new LoadGDTAd(contextRef.get(), sessionId, false, adCommon, true, callback);
                    break;
                }
                case PARTENER_TOUTIAO: {
                    new LoadTouTiaoAd(contextRef.get(), sessionId, adCommon, callback);
                    break;
                }
                default: {
                    callback.onFailed(ERROR_CODE.NODATA, sessionId);
                    break;
                }
            }
        }

        /**
         * An ad with no partner fails through the same callback, so the round counter still
         * advances.
         */
        public void load() {
            // 请求广告
            if (adCommon != null && adCommon.partener != null) {
                loadByPartener(adCommon.partener, sessionId, adCommon, callback);
            } else {
                callback.onFailed(ERROR_CODE.NODATA, sessionId);
            }

        }
    }
}

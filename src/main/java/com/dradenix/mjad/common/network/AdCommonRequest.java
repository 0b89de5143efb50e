/*
 * Requests the ad list for one position, filters out unusable entries, and decides how the
 * survivors are finished before the caller sees them. sendMsg sends an MjAdCommonRequest built
 * from the tab ids and the position. Its callback records request statistics, strips null,
 * unavailable and preload-video entries, and takes the first survivor as the lead ad. With two or
 * more bid-price ads the whole list goes to LoadSDKWithBidPrice. Otherwise a lead ad marked for
 * third-party SDK priority is loaded through loadThirdAdData, and every other outcome reports the
 * list straight to the caller.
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
import com.dradenix.mjad.third.LoadSDKWithBidPrice;
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AdCommonRequest extends AdRequest<AdCommonRequestCallBack> {

    /**
     * Both tab ids stay at -1 unless a constructor sets them. extraTabId is set only by the
     * four-argument constructor that takes it last, and all three ids are forwarded to
     * MjAdCommonRequest in sendMsg.
     */
    private int tabId = -1;
    private int extraTabId = -1;

    public AdCommonRequest(int tabId, Context context, AdCommonInterface.AdPosition adPosition) {
        super(context, adPosition);
        this.tabId = tabId;
    }

    public AdCommonRequest(int tabId, Context context, AdCommonInterface.AdPosition adPosition, int extraTabId) {
        super(context, adPosition);
        this.tabId = tabId;
        this.extraTabId = extraTabId;

    }

    /**
     * Unlike the other two constructors, this one also fills the inherited mFeedtabId, which
     * sendMsg passes on along with the tab ids.
     */
    public AdCommonRequest(int feedtabId, int tabId, Context context, AdCommonInterface.AdPosition adPosition) {
        super(context, adPosition);
        this.tabId = tabId;
        this.mFeedtabId = feedtabId;
    }

    /**
     * 加载第三方 SDK 广告
     */
    public void loadThirdAdData(final List<AdCommon> ads, String sessionId, AdCommon ad, final AdCommonRequestCallBack back) {
        // A null ad, or an ad with no partner, fails at once with NODATA. On SDK success the
        // caller's onSuccess fires only when AdDispatcher.checkSDKDone reports the whole list
        // done, so the list is delivered as a batch rather than once per ad; an SDK failure is
        // forwarded directly.
        ThirdAdPartener partener = null;
        if (ad != null) {
            partener = ad.partener;
        }
        if (partener != null) {
            loadThirdPartyAd(partener, sessionId, ad, new ISDKRequestCallBack() {
                @Override
                public void onSuccess(AdCommon advertisement, String sessionId) {
                    if (AdDispatcher.checkSDKDone(ads)) {
                        if (back != null) {
                            back.onSuccess(ads, sessionId);
                        }
                    }
                }

                @Override
                public void onFailed(ERROR_CODE errCode, String sessionId) {
                    if (back != null) {
                        back.onFailed(errCode, sessionId);
                    }
                }
            }, back);
        } else {
            back.onFailed(ERROR_CODE.NODATA, sessionId);
        }

    }

    /**
     * Maps the partner to its loader: Baidu and GDT run with the application context, TouTiao with
     * this request's context. Each loader gets the SDK callback, so its result flows back through
     * loadThirdAdData. A partner outside these three fails the caller's callback with NODATA.
     */
    private void loadThirdPartyAd(@NotNull ThirdAdPartener partener, String sessionId, AdCommon ad, ISDKRequestCallBack sdkRequestCallBack, AdCommonRequestCallBack back) {
        switch (partener) {
            case PARTENER_BAIDU:
                new LoadBaiduAd.Builder().setContext(AppDelegate.getAppContext()).setSessionId(sessionId)
                        .setAdCommon(ad).setISDKRequestCallBack(sdkRequestCallBack).setSupportHttps(true).build().loadAd();
                break;
            case PARTENER_GDT:
                new LoadGDTAd(AppDelegate.getAppContext(), sessionId, false, ad, sdkRequestCallBack);
                break;
            case PARTENER_TOUTIAO:
                new LoadTouTiaoAd(mContext, sessionId, ad, sdkRequestCallBack);
                break;
            default:
                back.onFailed(ERROR_CODE.NODATA, sessionId);
                break;
        }
    }

    /**
     * Passes straight to the base class with no extra work.
     */
    @Override
    public void getAdInfo(AdCommonRequestCallBack back) {
        super.getAdInfo(back);
    }

    @Override
    protected void sendMsg(final AdCommonRequestCallBack back) {
        MjAdCommonRequestCallback cb = new MjAdCommonRequestCallback() {
            @Override
            public void onFailed(ERROR_CODE e, String sessionId) {
                // Timeouts are counted apart from other failures, and both are recorded only when
                // a position is known. The caller is notified either way.
                if (mAdPosition != null) {
                    if (e == ERROR_CODE.TIMEOUT) {
                        AdStatistics.getInstance().requestCommonAdTimeOut(sessionId, mAdPosition.getNumber());
                    } else {
                        AdStatistics.getInstance().requestCommonAdFail(sessionId, mAdPosition.getNumber());
                    }
                }
                back.onFailed(e, sessionId);
            }

            @Override
            public void onSuccess(List<AdCommon> ads, String sessionId) {
                // The end time is recorded before filtering, so it marks when the server answered
                // rather than when the ads are ready.
                if (mAdPosition != null) {
                    AdStatistics.getInstance().endRequestCommonAd(sessionId, mAdPosition.getNumber(), System.currentTimeMillis());
                }
                if (ads != null && ads.size() > 0) {
                    AdCommon ad = null;
                    // An explicit iterator is needed because entries are removed while walking the
                    // list. Filtering changes the list in place, so what later reaches
                    // back.onSuccess is the filtered list.
                    Iterator<AdCommon> iterator = ads.iterator();

                    while (iterator.hasNext()) {
                        AdCommon advertisement = iterator.next();
                        // Preload-video ads are checked first, before the null test, and are
                        // dropped whatever their state.
                        if (AdDispatcher.checkPreloadVideo(advertisement)) {
                            iterator.remove();
                            continue;
                        }
                        if (advertisement != null) {
                            if (advertisement.adPositionStat == null || advertisement.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                                iterator.remove();
                            } else {
                                // Only the first kept entry becomes the lead ad. For example, with
                                // entries [null, unavailable, A, B] the list ends as [A, B] and ad
                                // is A.
                                if (ad == null) {
                                    ad = advertisement;
                                }
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                    // ads1 holds the indexes of the bid-price ads in the filtered list. With two or
                    // more, the bidding load runs; with fewer, the same single-ad handling as the
                    // empty case applies.
                    final ArrayList<Integer> ads1 = AdDispatcher.getBidPriceAdArray(ads);

                    if (!ads1.isEmpty()) {
                        if (ads1.size() >= 2) {
                            // 执行竞价策略
                            if (MJLogger.isDevelopMode()) {
                                // In develop mode every remaining ad's price, priority, id and
                                // state is logged, to check the bidding input.
                                MJLogger.d("zdxgdtbidprice", " adPosition" + mAdPosition.name() + "执行竞价策略 " + ads1.size());
                                for (AdCommon adCommon : ads) {
                                    MJLogger.d("zdxgdtbidprice", " adPosition" + mAdPosition.name() + "  价格- " + adCommon.adPrice + "  优先级- " + adCommon.priority + "   id-" + adCommon.id + "    " + adCommon.adPositionStat);
                                }
                            }
                            // The bidding loader gets the full filtered list and reports one
                            // result. On success the caller still receives the whole list, not
                            // just the winning ad.
                            new LoadSDKWithBidPrice().loadAD(mContext, ads, new ISDKRequestCallBack() {
                                @Override
                                public void onFailed(ERROR_CODE errCode, String sessionId) {
                                    MJLogger.d("zdxgdtbidprice", " 失败回调" + "====adPosition" + mAdPosition.name() + "执行竞价策略 " + ads1.size());
                                    if (back != null)
                                        back.onFailed(errCode, sessionId);
                                }

                                @Override
                                public void onSuccess(AdCommon advertisement, String sessionId) {
                                    MJLogger.d("zdxgdtbidprice", " 成功回调" + "====adPosition" + mAdPosition.name() + "执行竞价策略 " + ads1.size());
                                    if (back != null)
                                        back.onSuccess(ads, sessionId);
                                }
                            }, sessionId);
                        } else {
                            // The lead ad's id is recorded against its position. A third-party
                            // priority ad then starts its SDK load with a start time logged, while
                            // any other lead ad is reported at once with the list.
                            if (ad != null) {
                                if (ad.position != null) {
                                    AdStatistics.getInstance().setCommonAdId(sessionId, ad.position.value, ad.id);
                                }
                                if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                    if (ad.position != null) {
                                        AdStatistics.getInstance().startRequestCommonThirdAd(sessionId, ad.position.value, System.currentTimeMillis());
                                    }
                                    loadThirdAdData(ads, sessionId, ad, back);
                                } else {
                                    back.onSuccess(ads, sessionId);
                                }
                                if ((ad.adPositionStat == null || ad.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) && mAdPosition != null) {
                                    AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.getNumber());
                                }
                            } else {
                                // Nothing survived filtering: a no-ad statistic is recorded, and
                                // the caller still gets onSuccess with the now-empty list rather
                                // than onFailed.
                                if (mAdPosition != null) {
                                    AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.getNumber());
                                }
                                back.onSuccess(ads, sessionId);
                            }
                        }
                    } else {
                        if (ad != null) {
                            if (ad.position != null) {
                                AdStatistics.getInstance().setCommonAdId(sessionId, ad.position.value, ad.id);
                            }
                            if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                if (ad.position != null) {
                                    AdStatistics.getInstance().startRequestCommonThirdAd(sessionId, ad.position.value, System.currentTimeMillis());
                                }
                                loadThirdAdData(ads, sessionId, ad, back);
                            } else {
                                back.onSuccess(ads, sessionId);
                            }
                            if ((ad.adPositionStat == null || ad.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) && mAdPosition != null) {
                                AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.getNumber());
                            }
                        } else {
                            if (mAdPosition != null) {
                                AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.getNumber());
                            }
                            back.onSuccess(ads, sessionId);
                        }
                    }
                } else {
                    // A null or empty server list is treated as success with no ads, and the
                    // caller receives that same null or empty list.
                    if (mAdPosition != null) {
                        AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.getNumber());
                    }
                    back.onSuccess(ads, sessionId);
                }
            }
        };
        // Starts the actual server request; everything above runs later, when this request reports
        // back.
        new MjAdCommonRequest(extraTabId, mFeedtabId, tabId, mContext, mAdPosition).getAdInfo(cb);
    }
}

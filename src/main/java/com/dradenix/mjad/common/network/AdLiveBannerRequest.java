/*
 * Requests live-banner ads for a tab and position, records request statistics, and completes any
 * ads marked for third-party SDK priority before reporting. sendMsg starts every such SDK load at
 * once through loadThirdAdData. Each SDK success checks whether the whole list is done and, if so,
 * hands the list to the caller, while any SDK failure is forwarded immediately. With no
 * third-party ads the list is reported as soon as it arrives, and a null or empty list counts as
 * success with a no-ad statistic.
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

import java.util.List;

public class AdLiveBannerRequest extends AdRequest<AdCommonRequestCallBack> {

    private int tabId = -1;
    /**
     * Static, so one lock is shared by every instance, and SDK callbacks from separate loads run
     * the done check and delivery one at a time.
     */
    private static final Object lock = new Object();

    public AdLiveBannerRequest(int tabId, Context context,
                               AdCommonInterface.AdPosition adPosition) {
        super(context, adPosition);
        this.tabId = tabId;
    }

    /**
     * Loads one ad through its partner's SDK, and the result goes only to the given SDK callback.
     * A missing ad, a missing partner or an unknown partner fails that callback with NODATA.
     */
    public void loadThirdAdData(String sessionId, AdCommon ad,
                                ISDKRequestCallBack back) {
        ThirdAdPartener partener = null;
        if (ad != null) {
            partener = ad.partener;
        }
        if (partener != null) {
            switch (partener) {
                case PARTENER_BAIDU:
                    new LoadBaiduAd.Builder().setContext(AppDelegate.getAppContext()).setSessionId(sessionId)
                            .setAdCommon(ad).setISDKRequestCallBack(back).setSupportHttps(true).build().loadAd();
                    break;
                case PARTENER_GDT:
                    new LoadGDTAd(AppDelegate.getAppContext(), sessionId, false, ad, back);
                    break;
                case PARTENER_TOUTIAO:
                    new LoadTouTiaoAd(mContext, sessionId, ad, back);
                    break;
                default:
                    back.onFailed(ERROR_CODE.NODATA, sessionId);
                    break;
            }
        } else {
            back.onFailed(ERROR_CODE.NODATA, sessionId);
        }
    }

    @Override
    public void getAdInfo(AdCommonRequestCallBack back) {
        super.getAdInfo(back);
    }

    @Override
    protected void sendMsg(final AdCommonRequestCallBack back) {
        // Only the tab id, context and position are forwarded to the server request.
        new MjAdCommonRequest(tabId ,mContext, mAdPosition).getAdInfo(new MjAdCommonRequestCallback() {
            @Override
            public void onFailed(ERROR_CODE e, String sessionId) {
                if (mAdPosition != null) {
                    // Timeouts and other failures are counted in separate statistics when a
                    // position is known; the caller is told in both cases.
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
                if (mAdPosition != null) {
                    AdStatistics.getInstance().endRequestCommonAd(sessionId, mAdPosition.getNumber(), System.currentTimeMillis());
                }
                if (ads != null && ads.size() > 0) {
                    boolean hasThirdAd = false;
                    if (ads != null && ads.size() > 0) {
                        // No entries are removed here: null ads are only skipped, and unavailable
                        // ads stay in the list handed to the caller.
                        for (AdCommon ad : ads) {
                            if (ad == null) {
                                continue;
                            }
                            // Each match starts its own load right away, so several SDK requests
                            // can be in flight together, and a failure in one does not cancel the
                            // others.
                            if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                hasThirdAd = true;
                                loadThirdAdData(sessionId, ad, new ISDKRequestCallBack() {
                                    @Override
                                    public void onFailed(ERROR_CODE errCode, String sessionId) {
                                        if (back != null) {
                                            back.onFailed(errCode, sessionId);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(AdCommon advertisement, String sessionId) {
                                        synchronized (lock) {
                                            // Holding the lock around both the check and the call
                                            // keeps two finishing loads from checking the list at
                                            // the same moment.
                                            if (AdDispatcher.checkSDKDone(ads)) {
                                                if (back != null) {
                                                    back.onSuccess(ads, sessionId);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // With no third-party ads nothing else would report, so success is sent here
                    // directly.
                    if (!hasThirdAd) {
                        if (back != null) {
                            back.onSuccess(ads, sessionId);
                        }
                    }
                } else {
                    if (mAdPosition != null) {
                        AdStatistics.getInstance().noCommonAd(sessionId, mAdPosition.getNumber());
                    }
                    back.onSuccess(ads, sessionId);
                }
            }
        });
    }

}

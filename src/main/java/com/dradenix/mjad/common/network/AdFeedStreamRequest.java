/*
 * Requests ads for a feed-stream position using the feed intervals, tab id and advert ids held by
 * the base request, plus an optional preload flag. On success, each entry marked for third-party
 * SDK priority starts its SDK load. The full list is then passed to the caller at once, without
 * waiting for those loads. Failures go straight to the caller with no statistics.
 */
package com.dradenix.mjad.common.network;

import android.app.Activity;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.third.LoadBaiduAd;
import com.dradenix.mjad.third.LoadGDTAd;
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd;
import com.dradenix.tool.AppDelegate;

import java.util.List;

public class AdFeedStreamRequest extends AdRequest<AdFeedStreamRequestCallBack> {

    /**
     * The activity is kept because the TouTiao loader is given it, while Baidu and GDT use the
     * application context.
     */
    private Activity activity;

    /**
     * Stays false unless the constructor that takes the flag sets it; sendMsg forwards it to
     * MjAdCommonRequest.
     */
    private boolean preloadEnabled = false;

    public AdFeedStreamRequest(Activity activity, AdCommonInterface.AdPosition adPosition, List<FeedInterval> feedIntervals, List<Long> indexAdvertIDs) {
        super(activity, adPosition, feedIntervals, indexAdvertIDs);
        this.activity = activity;
    }

    public AdFeedStreamRequest(Activity activity, AdCommonInterface.AdPosition adPosition, List<FeedInterval> feedIntervals, int tabId, List<Long> indexAdvertIDs, boolean preloadEnabled) {
        super(activity, adPosition, feedIntervals, tabId, indexAdvertIDs);
        this.activity = activity;
        this.preloadEnabled = preloadEnabled;
    }

    public AdFeedStreamRequest(Activity activity, AdCommonInterface.AdPosition adPosition, List<FeedInterval> feedIntervals, int tabId, List<Long> indexAdvertIDs) {
        super(activity, adPosition, feedIntervals, tabId, indexAdvertIDs);
        this.activity = activity;
    }

    /**
     * Loads are started without an SDK callback (GDT gets null, Baidu none), so their results
     * never come back to this request. A null partner starts nothing.
     */
    private void loadThirdAd(AdCommon ad, String sessionId, ThirdAdPartener partener) {
        if (partener != null) {
            switch (partener) {
                case PARTENER_BAIDU:
                    new LoadBaiduAd.Builder().setContext(AppDelegate.getAppContext()).setSessionId(sessionId)
                            .setAdCommon(ad).setSupportHttps(true).build().loadAd();
                    break;
                case PARTENER_GDT:
                    new LoadGDTAd(AppDelegate.getAppContext(), sessionId, false, ad, null);
                    break;
                case PARTENER_TOUTIAO:
                    new LoadTouTiaoAd(activity, sessionId, ad);
                default:
                    break;
            }
        }
    }

    @Override
    public void getAdInfo(AdFeedStreamRequestCallBack back) {
        super.getAdInfo(back);
    }

    @Override
    protected void sendMsg(final AdFeedStreamRequestCallBack back) {
        new MjAdCommonRequest(mContext, mAdPosition, mFeedIntervals, mFeedtabId, mAdvertIds, preloadEnabled).getAdInfo(new MjAdCommonRequestCallback() {
            @Override
            public void onFailed(ERROR_CODE e, String sessionid) {
                back.onFailed(e, sessionid);
            }

            @Override
            public void onSuccess(List<AdCommon> data, String sessionId) {
                if (data != null && data.size() > 0) {
                    for (AdCommon ad : data) {
                        // Null entries and ads in any other state pass through untouched. The list
                        // given to onSuccess is the same list received, with nothing removed.
                        if (ad != null && ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            loadThirdAd(ad, sessionId, ad.partener);
                        }
                    }
                }
                // Called right after the SDK loads are started, so the caller can receive the list
                // before those loads finish.
                back.onSuccess(data, sessionId);
            }
        });
    }

}

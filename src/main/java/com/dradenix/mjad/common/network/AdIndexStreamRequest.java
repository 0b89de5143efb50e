/*
 * Requests recommendation ads for the index article position of one tab. Just before sending, it
 * reads the tab's feed intervals and the pending advert ids from the shared
 * AdFeedStreamDetailParamManager. On success it clears those advert ids, sorts the ads by index,
 * and keeps only usable ads for this position. It also saves any intervals those ads carry back to
 * the manager, so the next request for the tab uses them.
 */
package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdFeedStreamDetailParamManager;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdIndexStreamRequest extends AdRequest<AdIndexStreamRequestCallBack> {

    /**
     * The position is fixed and no intervals or advert ids are given here, because sendMsg reads
     * fresh ones from the manager on every send.
     */
    public AdIndexStreamRequest(Context context, int tabid) {
        super(context, AdCommonInterface.AdPosition.POS_INDEX_ARTICLE_RECOMMENDATION, null, tabid, null);
    }

    @Override
    public void getAdInfo(AdIndexStreamRequestCallBack back) {
        super.getAdInfo(back);
    }

    @Override
    protected void sendMsg(final AdIndexStreamRequestCallBack back) {

        List<FeedInterval> feedIntervals = AdFeedStreamDetailParamManager.getInstance().getIndexIntervals(mFeedtabId);
        List<Long> advertIDs = AdFeedStreamDetailParamManager.getInstance().getIndexAdvertIDs();

        MjAdCommonRequestCallback cb = new MjAdCommonRequestCallback() {
            @Override
            public void onFailed(ERROR_CODE e, String sessionId) {
                back.onFailed(e, sessionId);
            }

            @Override
            public void onSuccess(List<AdCommon> ads, String sessionId) {
                // The advert ids are cleared only on success; after a failure they stay in the
                // manager and are sent again on the next request.
                AdFeedStreamDetailParamManager.getInstance().resetIndexAdvertIDs();
                List<AdCommon> data = new ArrayList<>();
                if (ads != null && !ads.isEmpty()) {
                    Collections.sort(ads, new Comparator<AdCommon>() {
                        @Override
                        public int compare(AdCommon lhs, AdCommon rhs) {
                            if (lhs != null && rhs != null) {
                                long i = lhs.index - rhs.index;
                                return (int) i;
                            }
                            return 0;
                        }
                    });
                    for (AdCommon ad : ads) {
                        if (ad != null
                                && ad.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE
                                && ad.position == MojiAdPosition.POS_INDEX_ARTICLE_RECOMMENDATION) {
                            // Intervals are stored per tab in sort order, so when several kept ads
                            // carry intervals, the last one wins.
                            if (ad.feedIntervals != null && !ad.feedIntervals.isEmpty()) {
                                AdFeedStreamDetailParamManager.getInstance().setIndexIntervals(mFeedtabId, ad.feedIntervals);
                            }
                            data.add(ad);
                        }
                    }
                }
                back.onSuccess(data, sessionId);
            }
        };
        new MjAdCommonRequest(mContext, mAdPosition, feedIntervals, mFeedtabId, advertIDs).getAdInfo(cb);
    }
}

/*
 * Wraps an AdMultiRequest built with the same feed tab, request type, context and position, and
 * filters its successful answer through pickByPrice before handing it on. Failures pass straight
 * through with their code and session id. The request type is kept here only to be forwarded to
 * that inner request.
 */
package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request for a position that shows several ads by index. It loads the ads like AdMultiRequest and
 * keeps, for each index, the ad with the highest price; the first one wins a tie.
 */
public class AdIndexPriceRequest extends AdRequest<AdCommonRequestCallBack> {
    private int requestType;

    public AdIndexPriceRequest(int requestType, Context context, AdCommonInterface.AdPosition adPosition) {
        super(context, adPosition);
        this.requestType = requestType;
    }

    @Override
    protected void sendMsg(final AdCommonRequestCallBack callback) {
        new AdMultiRequest(mFeedtabId, requestType, mContext, mAdPosition).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> ads, String sessionId) {
                callback.onSuccess(pickByPrice(ads), sessionId);
            }

            @Override
            public void onFailed(ERROR_CODE code, String sessionId) {
                callback.onFailed(code, sessionId);
            }
        });
    }

    /**
     * Groups by index in a LinkedHashMap, so the result keeps the order in which each index first
     * appeared, even when a later ad replaces it. E.g. [index 1 price 5, index 2 price 3, index 1
     * price 8] gives [index 1 at 8, index 2 at 3]. A null list gives null, and a list of only
     * nulls gives an empty list.
     */
    static List<AdCommon> pickByPrice(List<AdCommon> ads) {
        if (ads == null) {
            return null;
        }
        Map<Long, AdCommon> byIndex = new LinkedHashMap<>();
        for (AdCommon ad : ads) {
            if (ad == null) {
                continue;
            }
            AdCommon kept = byIndex.get(ad.index);
            if (kept == null || ad.adPrice > kept.adPrice) {
                byIndex.put(ad.index, ad);
            }
        }
        return new ArrayList<>(byIndex.values());
    }
}

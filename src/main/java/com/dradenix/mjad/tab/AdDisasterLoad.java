/*
 * Requests the disaster blocking ad and routes the response by its position stat. Self-priority
 * ads with a valid icon and blocking go to loadBrandRes. Third-SDK ads are first fetched through
 * loadThirdAdData and then loaded without an icon, while third-API ads with a valid blocking are
 * loaded without an icon directly. Request failures and SDK failures both end in
 * onLoadDisasterBlockFailed on mLoadAdTabListener, which is read afresh each time a callback
 * fires.
 */
package com.dradenix.mjad.tab;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.network.AdDisasterSubjectRequest;
import com.dradenix.mjad.tab.network.AdTabRequestCallback;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class AdDisasterLoad extends AdTabLoad {

    public AdDisasterLoad(Context context) {
        super(context);
    }

    @Override
    public void loadAd(LoadAdTabListener mLoadAdTabListener) {
        // The listener is stored before the request so both callbacks can reach it; if a later
        // call replaces it, pending callbacks notify the new listener.
        this.mLoadAdTabListener = mLoadAdTabListener;
        // With no context no request is made, and the listener receives no callback at all.
        if (mContext != null) {
            AdDisasterSubjectRequest mAdDisasterSubjectRequest = new AdDisasterSubjectRequest(mContext);
            AdTabRequestCallback mAdTabRequestCallback = new AdTabRequestCallback() {
                @Override
                public void onFailed(ERROR_CODE error_code, String sessionId) {
                    // Only the failure path resets the shared request status to false here.
                    TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(false);
                    MJLogger.d("AdTabLoad", "onFailed--ERROR_CODE=" + error_code.mId + "    sessionId:" + sessionId);
                    LoadAdTabListener listener = AdDisasterLoad.this.mLoadAdTabListener;
                    if (listener != null) {
                        listener.onLoadDisasterBlockFailed();
                    }
                }

                @Override
                public void onSuccess(final AdTabAndBlocking adTabAndBlocking, final String sessionId) {
                    // Self-priority needs both the icon and the blocking to be valid; if no branch
                    // matches, for example a null response or an invalid blocking, the listener is
                    // not called.
                    if (adTabAndBlocking != null && adTabAndBlocking.adDisasterBlocking != null && adTabAndBlocking.adDisasterBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && adTabAndBlocking.adDisasterBlocking.isIconValid() && adTabAndBlocking.adDisasterBlocking.isBlockingValid()) {
                        loadBrandRes(adTabAndBlocking, adTabAndBlocking.adDisasterBlocking);
                    } else if (adTabAndBlocking != null && adTabAndBlocking.adDisasterBlocking != null && adTabAndBlocking.adDisasterBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adTabAndBlocking.adDisasterBlocking.adCommon != null) {
                        List<AdCommon> mAdCommonList = new ArrayList<>();
                        mAdCommonList.add(adTabAndBlocking.adDisasterBlocking.adCommon);
                        // The adCommon returned by the SDK replaces the blocking's own before
                        // loading, so the blocking is then shown with the SDK result.
                        loadThirdAdData(sessionId, adTabAndBlocking.adDisasterBlocking.adCommon, new ISDKRequestCallBack() {
                            @Override
                            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                                MJLogger.d("AdTabLoad", "loadThirdAdData onFailed--ERROR_CODE=" + errorCode);
                                LoadAdTabListener listener = AdDisasterLoad.this.mLoadAdTabListener;
                                if (listener != null) {
                                    listener.onLoadDisasterBlockFailed();
                                }
                            }

                            @Override
                            public void onSuccess(AdCommon adCommon, String sessionId) {
                                MJLogger.d("zdxdisaaster", "AdCommon=" + (adCommon == null ? "" : adCommon.toString()));
                                MJLogger.d("zdxdisaaster", "adRequeestId=" + (adCommon == null ? "" : adCommon.adRequeestId));
                                // A null adCommon from the SDK ends here without any listener
                                // callback.
                                if (adTabAndBlocking != null && adTabAndBlocking.adDisasterBlocking != null && adCommon != null) {
                                    adTabAndBlocking.adDisasterBlocking.adCommon = adCommon;
                                    MJLogger.d("AdTabLoad", "mAdMeBlocking=" + adTabAndBlocking.adDisasterBlocking.toString());
                                    loadBlockingWithoutIcon(adTabAndBlocking, adTabAndBlocking.adDisasterBlocking);
                                }
                            }
                        });
                    } else if (adTabAndBlocking != null && adTabAndBlocking.adDisasterBlocking != null && adTabAndBlocking.adDisasterBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY && adTabAndBlocking.adDisasterBlocking.isBlockingValid()) {
                        MJLogger.d("AdTabLoad", "mAdMeBlocking=" + adTabAndBlocking.adDisasterBlocking.toString());
                        loadBlockingWithoutIcon(adTabAndBlocking, adTabAndBlocking.adDisasterBlocking);
                    }
                }
            };
            // The total time of 15000 is set before getAdInfo is called, so the callback already
            // carries it when the request begins.
            mAdTabRequestCallback.setTotalTime(15000L);
            mAdDisasterSubjectRequest.getAdInfo(mAdTabRequestCallback);
        }
    }
}

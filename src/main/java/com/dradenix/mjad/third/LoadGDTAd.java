/*
 * Routes one GDT ad request to a loader chosen by the ad's style and starts it at once, so
 * constructing a LoadGDTAd is the whole request and the instance keeps no state. Results reach the
 * caller only through the ISDKRequestCallBack passed in, either from the chosen loader or, when
 * the ad is null, as a NODATA failure here.
 */
package com.dradenix.mjad.third;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.third.gdt.GDTCommonAdLoader;
import com.dradenix.mjad.third.gdt.GDTMediaAdLoader;

public class LoadGDTAd {

    public LoadGDTAd(Context context, String mSessionID, boolean isOtherUALSequenced, AdCommon mAdCommon, ISDKRequestCallBack request) {
        dispatchLoad(context, mSessionID, isOtherUALSequenced,mAdCommon, false, request);
    }

    public LoadGDTAd(Context context, String mSessionID, boolean isOtherUALSequenced, AdCommon mAdCommon, boolean isNeedBiddingPrice, ISDKRequestCallBack request) {
        dispatchLoad(context, mSessionID, isOtherUALSequenced,mAdCommon, isNeedBiddingPrice, request);
    }

    private void dispatchLoad(Context context,String mSessionID,boolean isOtherUALSequenced,AdCommon mAdCommon, boolean isNeedBiddingPrice, ISDKRequestCallBack request) {
        if (mAdCommon != null) {
            // Style 8 goes to the media loader, which is never given isNeedBiddingPrice; every
            // other style, including a bidding request, goes to the common loader.
            if (mAdCommon.adStyle == 8) {
                // media ad
                new GDTMediaAdLoader( context,  mSessionID, isOtherUALSequenced, mAdCommon,
                                 request).loadGDTAd();
            }else{
                // common
                new GDTCommonAdLoader( context,  mSessionID,  isOtherUALSequenced, mAdCommon,
                                 isNeedBiddingPrice,  request).loadGDTAd();

            }

        }else{
            if (request != null) {
                request.onFailed(ERROR_CODE.NODATA,mSessionID);
            }
        }
    }


}

/*
 * Builds and sends one tab-type ad request for the disaster special position over the shared ad
 * socket. getAdInfo gives the callback its context before the base class runs the request. sendMsg
 * then fills the inherited builder: it attaches a blocking-frequency entry for
 * POS_DISASTER_SPECIAL_BLOCKING only when the preference store has one saved, always adds that
 * position, and hands builder and callback to AdSocketManager.
 */
package com.dradenix.mjad.tab.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.launchserver.AdCommonInterface.AdType;
import com.dradenix.launchserver.AdCommonInterface.BlockingFrequency;
import com.dradenix.mjad.base.data.AdBlockingFrequencyInfo;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.tool.log.MJLogger;

public class AdDisasterSubjectRequest extends AdRequest<AdTabRequestCallback> {
    public AdDisasterSubjectRequest(Context context) {
        super(context);
    }
    @Override
    public void getAdInfo(AdTabRequestCallback requestCallback) {
        // The two-argument setContext is used here, unlike the one-argument form in AdTabRequest.
        // It runs before super.getAdInfo, so the callback already holds the context when the base
        // class starts the request.
        requestCallback.setContext(mContext,false);
        super.getAdInfo(requestCallback);
    }
    @Override
    protected void sendMsg(AdTabRequestCallback callback) {
        MojiAdPreference mMojiAdPreference = new MojiAdPreference();
        builder.setType(AdType.TAB_TYPE);
        builder.setFrequencyType(1);
        AdBlockingFrequencyInfo adBlockingFrequencyInfo =
                mMojiAdPreference.getDisasterBlockFrequency();

        // With no stored frequency the request is still sent, just without a blocking-frequency
        // entry.
        if (adBlockingFrequencyInfo != null) {
            MJLogger.d("AdDisasterSubjectRequest", "adTabRequest Params me AdBlockingFrequencyInfo: "
                    + adBlockingFrequencyInfo.toString());
            BlockingFrequency.Builder tmpFrequencBuilder = BlockingFrequency.newBuilder();
            tmpFrequencBuilder.setTotalFrequency(adBlockingFrequencyInfo.getTotal_frequency());
            tmpFrequencBuilder.setBrandFrequency(adBlockingFrequencyInfo.getBrand_frequency());
            tmpFrequencBuilder.setApiFrequency(adBlockingFrequencyInfo.getApi_frequency());
            tmpFrequencBuilder.setSdkFrequency(adBlockingFrequencyInfo.getSdk_frequency());

            MJLogger.d("AdDisasterSubjectRequest", "adBlockingFrequencyInfo position: " + AdPosition.POS_DISASTER_SPECIAL_BLOCKING.getNumber());
            tmpFrequencBuilder.setPositionId(AdPosition.POS_DISASTER_SPECIAL_BLOCKING.getNumber());
            builder.addCompatibleBlockingFrequencys(tmpFrequencBuilder);
        }
        builder.addPosition(AdPosition.POS_DISASTER_SPECIAL_BLOCKING);
        MJLogger.d("AdDisasterSubjectRequest", builder.toString());

        AdSocketManager.getInstance().sendMessage(builder, callback);
    }
}

/*
 * Sends the weather background ad request. sendMsg marks the builder inherited from AdRequest with
 * the BGAVATAR type and the weather background position. It then passes the builder and the stored
 * requestType to the AdSocketManager singleton, together with the AdBgRequestCallback that parses
 * the reply.
 */
package com.dradenix.mjad.background.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;

/**
 * Describe: 天气页背景广告请求
 */
public class AdBackgroundRequest extends AdRequest<AdBgRequestCallback> {
    /**
     * City of the request, handed to AdSocketManager as the request type.
     */
    private int requestType;

    public AdBackgroundRequest(Context context, int requestType) {
        super(context);
        this.requestType = requestType;
    }

    @Override
    protected void sendMsg(AdBgRequestCallback callback) {
        builder.setType(AdCommonInterface.AdType.BGAVATAR);
        builder.addPosition(AdCommonInterface.AdPosition.POS_WEATHER_BACKGROUND);
        AdSocketManager.getInstance().sendMessage(requestType, builder, callback);
    }
}

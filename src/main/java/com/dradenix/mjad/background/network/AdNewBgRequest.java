/*
 * Sends the new background ad request the same way as AdBackgroundRequest, but with a generic
 * AdRequestCallback typed to AdBoneAnimationData. sendMsg sets the BGAVATAR type and the new
 * weather background position on the inherited builder. It then hands the builder, the stored
 * requestType and the callback to the AdSocketManager singleton.
 */
package com.dradenix.mjad.background.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.background.data.AdBoneAnimationData;

/**
 * Describe: 新背景（骨骼动画）广告请求
 */
public class AdNewBgRequest extends AdRequest<AdRequestCallback<AdBoneAnimationData>> {
    /**
     * City of the request, handed to AdSocketManager as the request type.
     */
    private int requestType;

    public AdNewBgRequest(Context context, int requestType) {
        super(context);
        this.requestType = requestType;
    }

    @Override
    protected void sendMsg(AdRequestCallback<AdBoneAnimationData> callback) {
        builder.setType(AdCommonInterface.AdType.BGAVATAR);
        builder.addPosition(AdCommonInterface.AdPosition.POS_NEW_WEATHER_BACKGROUND);
        AdSocketManager.getInstance().sendMessage(requestType, builder, callback);
    }
}

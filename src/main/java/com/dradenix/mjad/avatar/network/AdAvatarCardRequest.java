/*
 * Builds and sends the assistant card ad request. sendMsg marks the shared builder as a
 * DISPLAY_WINDOW request for the three assistant card positions. It then hands the builder, with
 * the caller's request type, to AdSocketManager, and the given callback handles the reply.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;

/**
 * Describe: 小助理卡片广告请求
 */
public class AdAvatarCardRequest extends AdRequest<AdAvatarCardRequestCallback> {
    /**
     * The default of -1 is always replaced by the constructor and is passed unchanged to
     * sendMessage.
     */
    private int requestType = -1;

    public AdAvatarCardRequest(Context context, int requestType) {
        super(context);
        this.requestType = requestType;
    }

    @Override
    public void getAdInfo(AdAvatarCardRequestCallback executor) {
        super.getAdInfo(executor);
    }

    @Override
    protected void sendMsg(AdAvatarCardRequestCallback callback) {
        builder.setType(AdCommonInterface.AdType.DISPLAY_WINDOW);

        builder.addPosition(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT_CARD_ONE);
        builder.addPosition(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT_CARD_TWO);
        builder.addPosition(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT_CARD_THREE);
        AdSocketManager.getInstance().sendMessage(requestType, builder, callback);
    }
}

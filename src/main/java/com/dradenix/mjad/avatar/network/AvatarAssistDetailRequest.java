/*
 * Sends an avatar-merge ad request for the assist-list position through the singleton socket
 * manager, and an AvatarAssistDetailRequestCallback parses the reply. getAdInfo defers to the base
 * request; sendMsg sets the request type and position on the inherited builder before sending.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;

public class AvatarAssistDetailRequest extends AdRequest<AvatarAssistDetailRequestCallback> {

    public AvatarAssistDetailRequest(Context context) {
        super(context);
    }

    @Override
    public void getAdInfo(AvatarAssistDetailRequestCallback callback) {
        super.getAdInfo(callback);
    }

    @Override
    protected void sendMsg(AvatarAssistDetailRequestCallback callback) {
        builder.setType(AdCommonInterface.AdType.AVATAR_MERGE);
        builder.addPosition(AdCommonInterface.AdPosition.POS_AVATAR_ASSIST_LIST);
        AdSocketManager.getInstance().sendMessage(builder, callback);
    }
}

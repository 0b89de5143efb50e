/*
 * Sends an avatar-merge request for the long-press list position through the singleton socket
 * manager for an AvatarSuitDetailRequestCallback. Only sendMsg is overridden; it sets the type and
 * position on the inherited builder before sending.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;

public class AvatarSuitDetailRequest extends AdRequest<AvatarSuitDetailRequestCallback> {


    public AvatarSuitDetailRequest(Context context) {
        super(context);
    }

    @Override
    protected void sendMsg(AvatarSuitDetailRequestCallback callback) {
        builder.setType(AdCommonInterface.AdType.AVATAR_MERGE);
        builder.addPosition(AdCommonInterface.AdPosition.POS_AVATAR_LONG_PRESS_LIST);
        AdSocketManager.getInstance().sendMessage(builder, callback);
    }
}

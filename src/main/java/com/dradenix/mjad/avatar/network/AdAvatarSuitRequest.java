/*
 * Sends the avatar ad request through the shared AdSocketManager, routed by the session type given
 * at construction, with the callback that will receive the response.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;

public class AdAvatarSuitRequest extends AdRequest<AdAvatarSuitRequestCallback> {
    private int sessionType = -1;

    public AdAvatarSuitRequest(Context context, int sessionType) {
        super(context);
        this.sessionType = sessionType;
    }

    @Override
    protected void sendMsg(AdAvatarSuitRequestCallback callback) {
        // Each send stamps the builder with the BGAVATAR type and the assist-replace position
        // before handing it over.
        builder.setType(AdCommonInterface.AdType.BGAVATAR);
        builder.addPosition(AdCommonInterface.AdPosition.POS_ASSIST_REPLACE);
        AdSocketManager.getInstance().sendMessage(this.sessionType, builder, callback);
    }
}

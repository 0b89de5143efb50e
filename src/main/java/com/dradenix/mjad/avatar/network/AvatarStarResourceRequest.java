/*
 * Requests star resources at the star-resource position, optionally scoped to a city. sendMsg sets
 * the avatar-merge type and position on the inherited builder, then picks the socket manager
 * overload that fits the area.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;

public class AvatarStarResourceRequest extends AdRequest<AvatarStarResourceRequestCallback> {
    /**
     * May be null; it is read only when the message is sent.
     */
    private AreaInfo areaInfo;

    public AvatarStarResourceRequest(AreaInfo areaInfo, Context context) {
        super(context);
        this.areaInfo = areaInfo;
    }

    @Override
    public void getAdInfo(AvatarStarResourceRequestCallback callback) {
        super.getAdInfo(callback);
    }

    @Override
    protected void sendMsg(AvatarStarResourceRequestCallback callback) {
        builder.setType(AdCommonInterface.AdType.AVATAR_MERGE);
        builder.addPosition(AdCommonInterface.AdPosition.POS_AVATAR_STAR_RESOURCE);
        // Without an AreaInfo the message is sent with no city; otherwise areaInfo.cityId is
        // passed along with it.
        if (areaInfo == null) {
            AdSocketManager.getInstance().sendMessage(builder, callback);
        } else {
            AdSocketManager.getInstance().sendMessage(areaInfo.cityId, builder, callback);
        }
    }
}

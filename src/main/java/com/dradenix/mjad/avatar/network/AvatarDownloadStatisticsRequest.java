/*
 * Sends an avatar-merge request for the download-statistics position through the singleton socket
 * manager, paired with AvatarDownloadStatisticsRequestCallback. sendMsg sets the type and position
 * on the inherited builder, and getAdInfo only defers to the base class.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;

public class AvatarDownloadStatisticsRequest extends AdRequest<AvatarDownloadStatisticsRequestCallback> {

    public AvatarDownloadStatisticsRequest(Context context) {
        super(context);
    }

    @Override
    public void getAdInfo(AvatarDownloadStatisticsRequestCallback callback) {
        super.getAdInfo(callback);
    }

    @Override
    protected void sendMsg(AvatarDownloadStatisticsRequestCallback callback) {
        builder.setType(AdCommonInterface.AdType.AVATAR_MERGE);
        builder.addPosition(AdCommonInterface.AdPosition.POS_AVATAR_DOWNLOAD_STATISTICS);
        AdSocketManager.getInstance().sendMessage(builder, callback);
    }
}

/*
 * Sends the background avatar suit-clothes ad request. sendMsg marks the shared builder as
 * BGAVATAR for POS_AVATAR_SUIT_CLOTHES. When a caller message was given, it also attaches an
 * AdSuitClothesReqMsg copied from it. It then sends the builder through AdSocketManager with the
 * stored request type, and the AdAvatarRequestCallback handles the reply.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.common.data.AdSuitClothesReqMsg;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

/**
 * Describe:请求背景Avatar广告
 */
public class AdAvatarRequest extends AdRequest<com.dradenix.mjad.avatar.network.AdAvatarRequestCallback> {
    /**
     * May be null; the request then goes out with only its type and position.
     */
    private AdSuitClothesReqMsg suitClothesReqMsg;
    private int requestType = -1;

    public AdAvatarRequest(Context context, AdSuitClothesReqMsg msg, int reqType) {
        super(context);
        suitClothesReqMsg = msg;
        requestType = reqType;
    }

    @Override
    public void getAdInfo(com.dradenix.mjad.avatar.network.AdAvatarRequestCallback executor) {
        super.getAdInfo(executor);
    }

    @Override
    protected void sendMsg(com.dradenix.mjad.avatar.network.AdAvatarRequestCallback callback) {
        builder.setType(AdCommonInterface.AdType.BGAVATAR);
        builder.addPosition(AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES);
        if (suitClothesReqMsg != null) {


            AdCommonInterface.AdSuitClothesReqMsg.Builder requestMsg = AdCommonInterface.AdSuitClothesReqMsg.newBuilder();

            // A null id list adds no ids, while the show id, roll-polling flag, show times and
            // show index are copied whatever they hold.
            List<Long> adIds = suitClothesReqMsg.mShowAdIds;
            if (adIds != null) {
                requestMsg.addAllShowAdIds(adIds);
            }

            requestMsg.setShowId(suitClothesReqMsg.mShowId);
            requestMsg.setIsRollPoling(suitClothesReqMsg.mIsRollPoling);

            requestMsg.setShowTimes(suitClothesReqMsg.mShowTimes);

            requestMsg.setShowAdIndex(suitClothesReqMsg.mShowAdIndex);

            builder.setAdSuitClothesReqMsg(requestMsg);


            MJLogger.d("zdxcom", "   三件套上传参数 showId-> " + suitClothesReqMsg.mShowId + "   mIsRollpoling->" + suitClothesReqMsg.mIsRollPoling + "    showTimes-> " + suitClothesReqMsg.mShowTimes + "     showAdIndex->  " + suitClothesReqMsg.mShowAdIndex);
        }
        // Sent in both cases, with or without the suit-clothes message attached.
        AdSocketManager.getInstance().sendMessage(requestType, builder, callback);
    }
}

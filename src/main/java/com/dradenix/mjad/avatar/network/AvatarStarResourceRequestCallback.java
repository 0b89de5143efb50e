/*
 * Converts a star resource detail response into an AvatarStarResourceDetail with an optional cloth
 * and a sentence list, then passes it to onHandlerSuccess. A response without that detail produces
 * no callback at all.
 */
package com.dradenix.mjad.avatar.network;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.data.AvatarStarClothInfo;
import com.dradenix.mjad.avatar.data.AvatarStarResourceDetail;
import com.dradenix.mjad.avatar.data.AvatarStarSentenseInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

public abstract class AvatarStarResourceRequestCallback extends AdRequestCallback<AvatarStarResourceDetail> {

    /**
     * Passes errors on to onHandlerFailed.
     */
    @Override
    public void onRequestErr(ERROR_CODE code) {
        onHandlerFailed(code);
    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse response) {
        AdCommonInterface.AvataStarResourceDetail avataStarResourceDetail = response.getAvataStarResourceDetail();
        if (null != avataStarResourceDetail) {
            AvatarStarResourceDetail avatarStarResourceDetail = new AvatarStarResourceDetail();
            avatarStarResourceDetail.avatarId = avataStarResourceDetail.getAvatarId();
            // The position id is stored as its enum number, not as the enum.
            avatarStarResourceDetail.position_id = avataStarResourceDetail.getPositionId().getNumber();
            avatarStarResourceDetail.updateTime = avataStarResourceDetail.getUpdateTime();
            AdCommonInterface.ClothesModel clothesModel = avataStarResourceDetail.getClothesModel();
            // cloth stays unset when the response has no clothes model.
            if (null != clothesModel) {
                AvatarStarClothInfo avatarStarClothInfo = new AvatarStarClothInfo();
                avatarStarClothInfo.position = clothesModel.getPosition();
                avatarStarClothInfo.url = clothesModel.getUrl();
                avatarStarResourceDetail.cloth = avatarStarClothInfo;
            }
            List<AdCommonInterface.SentensesModel> sentensesModelList = avataStarResourceDetail.getSentensesModelList();
            // A null or empty sentence list leaves sentenses unset rather than set to an empty
            // list.
            if (sentensesModelList != null && sentensesModelList.isEmpty() == false) {
                List<AvatarStarSentenseInfo> sentenseInfoList = new ArrayList<>();
                // Sentences are copied in response order; each one's order field is copied as-is,
                // and the list is not sorted by it.
                for (int i = 0; i < sentensesModelList.size(); i++) {
                    AvatarStarSentenseInfo avatarStarSentenseInfo = new AvatarStarSentenseInfo();
                    avatarStarSentenseInfo.description = sentensesModelList.get(i).getContent();
                    avatarStarSentenseInfo.url = sentensesModelList.get(i).getUrl();
                    avatarStarSentenseInfo.entry = sentensesModelList.get(i).getEntry();
                    avatarStarSentenseInfo.order = sentensesModelList.get(i).getOrder();
                    sentenseInfoList.add(avatarStarSentenseInfo);
                }
                avatarStarResourceDetail.sentenses = sentenseInfoList;
            }
            onHandlerSuccess(avatarStarResourceDetail);
        }
    }
}

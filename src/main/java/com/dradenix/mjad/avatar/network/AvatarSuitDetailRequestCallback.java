/*
 * Converts the ad server's avatar suit detail into an AvatarSuitInfo: a request error goes
 * straight to onHandlerFailed, while a successful response has each avatar description copied
 * field by field into a new AvatarInfo, and the collected list is handed to onHandlerSuccess.
 */
package com.dradenix.mjad.avatar.network;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：套装请求返回
 */
public abstract class AvatarSuitDetailRequestCallback extends AdRequestCallback<AvatarSuitInfo> {
    @Override
    public void onRequestErr(ERROR_CODE errCode) {
        onHandlerFailed(errCode);
    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
        AdCommonInterface.AvatarSuitDetail avatarSuitDetail = adResponse.getAvatarSuitDetail();
        // Only a response that carries a suit detail reaches onHandlerSuccess; with none, this
        // method calls neither handler.
        if (null != avatarSuitDetail) {
            AvatarSuitInfo avatarSuitInfo = new AvatarSuitInfo();
            avatarSuitInfo.isShowMore = avatarSuitDetail.getIsShowMore();
            List<AdCommonInterface.AvatarDescription> avatarDescriptionList = avatarSuitDetail.getAvatarDescriptionList();
            // A null or empty description list leaves suitList unassigned, so the success result
            // then has only isShowMore set from the response.
            if (avatarDescriptionList != null && avatarDescriptionList.size() > 0) {
                List<AvatarInfo> list = new ArrayList<>();
                for (AdCommonInterface.AvatarDescription descriptionItem : avatarDescriptionList) {
                    AvatarInfo info = new AvatarInfo();
                    info.id = descriptionItem.getId();
                    info.type = descriptionItem.getType();
                    info.name = descriptionItem.getName();
                    // avatarName and name both come from the description's name, and a few lines
                    // below avatarDownUrl repeats durl, so either field of each pair holds the
                    // same value.
                    info.avatarName = descriptionItem.getName();
                    info.key = descriptionItem.getKey();
                    info.details = descriptionItem.getDetails();
                    info.faceurl = descriptionItem.getFaceurl();
                    info.bkurl = descriptionItem.getBkurl();
                    info.cardurl = descriptionItem.getCardurl();
                    info.durl = descriptionItem.getDurl();
                    info.avatarDownUrl = descriptionItem.getDurl();
                    info.useNum = descriptionItem.getUseNum();
                    info.isNew = descriptionItem.getIsNew();
                    info.strartDate = descriptionItem.getStrartDate();
                    info.prefix = descriptionItem.getPrefix();
                    info.endDate = descriptionItem.getEndDate();
                    info.cardValidTimeDetails = descriptionItem.getCardValidTimeDetails();
                    info.sex = descriptionItem.getSex();
                    info.voiceId = descriptionItem.getVoiceId();
                    info.trialUrl = descriptionItem.getTrialUrl();
                    info.voiceUrl = descriptionItem.getVoiceUrl();
                    info.rankDetail = descriptionItem.getRankDetail();
                    list.add(info);
                }
                // The list keeps the server's order, one AvatarInfo per description.
                avatarSuitInfo.suitList = list;
            }
            onHandlerSuccess(avatarSuitInfo);
        }
    }
}

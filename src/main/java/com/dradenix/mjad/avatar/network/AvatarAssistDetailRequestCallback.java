/*
 * Parses the avatar-merge star detail in a response into an AvatarAssistInfo holding banners,
 * ordinary avatars and star avatars, then passes it to onHandlerSuccess. Request errors go
 * straight to onHandlerFailed. toAvatarInfo copies the fields of each avatar entry and of the
 * avatar embedded in each banner.
 */
package com.dradenix.mjad.avatar.network;

import androidx.annotation.NonNull;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.data.AssistBanner;
import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.ArrayList;
import java.util.List;

public abstract class AvatarAssistDetailRequestCallback extends AdRequestCallback<AvatarAssistInfo> {

    @Override
    public void onRequestErr(ERROR_CODE code) {
        onHandlerFailed(code);
    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse response) {
        // A null response or a null detail returns without calling either handler, so the caller
        // receives no callback at all.
        if (response == null) {
            return;
        }
        AdCommonInterface.AvatarMergeStarDetail avatarMergeStarDetail = response.getAvatarMergeStarDetail();
        if (avatarMergeStarDetail == null) {//当为空时，什么都不做
            return;
        }
        AvatarAssistInfo avatarAssistInfo = new AvatarAssistInfo();
        List<AdCommonInterface.AvatarBannerDescription> avatarBannerDescriptionList = avatarMergeStarDetail.getAvatarBannerDescriptionList();
        List<AdCommonInterface.AvatarDescription> avatarDescriptionList = avatarMergeStarDetail.getAvatarDescriptionList();
        //当存在banner时
        if (avatarBannerDescriptionList != null && avatarBannerDescriptionList.size() > 0) {
            List<AssistBanner> bannerList = new ArrayList<>();
            for (AdCommonInterface.AvatarBannerDescription description : avatarBannerDescriptionList) {
                AssistBanner assistBanner = new AssistBanner();
                assistBanner.id = description.getId();
                assistBanner.bannerUrl = description.getBannerUrl();
                assistBanner.avatarData = toAvatarInfo(description.getAvatarDescription());
                assistBanner.avatarId = description.getAvatarId();
                assistBanner.jumpType = description.getJumpType();
                assistBanner.jumpUrl = description.getJumpUrl();
                bannerList.add(assistBanner);
            }
            avatarAssistInfo.bannerList = bannerList;
        }
        //当存在形象信息时
        if (avatarDescriptionList != null && avatarDescriptionList.size() > 0) {
            List<AvatarInfo> moList = new ArrayList<>();
            List<AvatarInfo> starList = new ArrayList<>();
            // Types 0 and 1 both go to moList and type 2 goes to starList; any other type is
            // dropped. For example, types 0, 2, 1, 5 give two entries in moList and one in
            // starList.
            for (AdCommonInterface.AvatarDescription description : avatarDescriptionList) {
                AvatarInfo avatarInfo = toAvatarInfo(description);
                if (avatarInfo.type == 0) {
                    moList.add(avatarInfo);
                } else if (avatarInfo.type == 1) {
                    moList.add(avatarInfo);
                } else if (avatarInfo.type == 2) {
                    starList.add(avatarInfo);
                }
            }
            avatarAssistInfo.moList = moList;
            avatarAssistInfo.starList = starList;
        }
        onHandlerSuccess(avatarAssistInfo);
    }

    @NonNull
    private AvatarInfo toAvatarInfo(AdCommonInterface.AvatarDescription description) {
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.id = description.getId();
        avatarInfo.type = description.getType();
        avatarInfo.name = description.getName();
        avatarInfo.avatarName = description.getName();
        avatarInfo.key = description.getKey();
        avatarInfo.details = description.getDetails();
        avatarInfo.faceurl = description.getFaceurl();
        avatarInfo.bkurl = description.getBkurl();
        avatarInfo.cardurl = description.getCardurl();
        avatarInfo.durl = description.getDurl();
        avatarInfo.avatarDownUrl = description.getDurl();
        avatarInfo.useNum = description.getUseNum();
        avatarInfo.isNew = description.getIsNew();
        avatarInfo.strartDate = description.getStrartDate();
        avatarInfo.prefix = description.getPrefix();
        avatarInfo.endDate = description.getEndDate();
        avatarInfo.cardValidTimeDetails = description.getCardValidTimeDetails();
        avatarInfo.sex = description.getSex();
        avatarInfo.voiceId = description.getVoiceId();
        avatarInfo.trialUrl = description.getTrialUrl();
        avatarInfo.voiceUrl = description.getVoiceUrl();
        avatarInfo.rankDetail = description.getRankDetail();
        avatarInfo.starVoiceLabel = description.getStarVoiceInformation();
        return avatarInfo;
    }
}

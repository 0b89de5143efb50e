/*
 * Turns the ad server's reply for the three assistant card positions into AvatarCard objects and
 * logs request statistics. onRequestSucceed copies every card detail that has a description into
 * an AvatarCard, with fillCardFromDescription filling most fields and parsing a JSON click option.
 * It then logs a no-ad event for each position that yielded no AD_SELF_PRIORITY card, and only
 * after that passes the list to onHandlerSuccess. onRequestErr reports the failure first and then
 * logs timeout or failure statistics for ids 203, 204 and 205.
 */
package com.dradenix.mjad.avatar.network;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 处理DO数据为业务需要类型
 */
public abstract class AdAvatarCardRequestCallback extends AdRequestCallback<List<AvatarCard>> {

    /**
     * A TIMEOUT code logs timeouts for the three ids; any other code, including null, logs
     * failures for the same three ids.
     */
    @Override
    public void onRequestErr(ERROR_CODE code) {
        onHandlerFailed(code);
        if (code == ERROR_CODE.TIMEOUT) {
            AdStatistics.getInstance().requestCommonAdTimeOut(sessionId, 203);
            AdStatistics.getInstance().requestCommonAdTimeOut(sessionId, 204);

            AdStatistics.getInstance().requestCommonAdTimeOut(sessionId, 205);

        } else {
            AdStatistics.getInstance().requestCommonAdFail(sessionId, 203);
            AdStatistics.getInstance().requestCommonAdFail(sessionId, 204);
            AdStatistics.getInstance().requestCommonAdFail(sessionId, 205);
        }
    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
        // Starts with all three positions. Each position that gets a self-priority card is
        // removed, and whatever remains is reported as having no ad.
        List<MojiAdPosition> clearList = new ArrayList<>();
        clearList.add(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE);
        clearList.add(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO);
        clearList.add(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE);
        // Stays null when the response is null or has no card details, so onHandlerSuccess may get
        // null. It gets an empty list when details exist but none has a description.
        List<AvatarCard> resultCard = null;
        if (adResponse != null && adResponse.getAdAvatarCardDetailCount() > 0) {
            List<AdCommonInterface.AdAvatarCardDetail> regAdAvatarCardDetail = adResponse.getAdAvatarCardDetailList();
            resultCard = new ArrayList<>();
            for (AdCommonInterface.AdAvatarCardDetail regCardDetail : regAdAvatarCardDetail) {
                // Details without a description are skipped entirely: no card is made and
                // clearList is left as it is.
                if (regCardDetail.hasAdAvatarCardDescription()) {
                    AdCommonInterface.AdAvatarCardDescription description = regCardDetail.getAdAvatarCardDescription();
                    AvatarCard appCard = new AvatarCard();
                    appCard.sessionId = sessionId;
                    appCard.addCoordinate = description.getAddCoordinate();
                    // The null checks below guard the case where these lookups yield null; such a
                    // card is still added but never removed from clearList.
                    appCard.position = getMojiAdPosition(regCardDetail.getPositionId());
                    appCard.adPositionStat = getMojiAdPositionStat(regCardDetail.getPosStat());
                    appCard.property_type = description.getPropertyType();
                    // Must run before the statistics call below, because it sets appCard.id, which
                    // endRequestCommonAd records.
                    fillCardFromDescription(appCard, description);
                    resultCard.add(appCard);
                    // Only AD_SELF_PRIORITY cards count as served. For example, if ONE and TWO
                    // return such cards and THREE returns another stat, only THREE gets
                    // noCommonAd. A second card for an already-removed position still calls
                    // endRequestCommonAd.
                    if (appCard.adPositionStat != null && appCard.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && appCard.position != null) {
                        clearList.remove(appCard.position);
                        AdStatistics.getInstance().endRequestCommonAd(sessionId, appCard.position.value, System.currentTimeMillis(), appCard.id);
                    }
                }
            }
        }
        // Also runs when the response was null, so all three positions are then reported as empty.
        if (!clearList.isEmpty()) {
            for (MojiAdPosition adPosition : clearList) {
                if (adPosition != null) {
                    AdStatistics.getInstance().noCommonAd(sessionId, adPosition.value);
                }
            }
        }
        // Called last, after all statistics for this session have been logged.
        onHandlerSuccess(resultCard);
    }

    /**
     * Copies display, click, queue, statistics and timing fields from the description into the
     * card. The click option can be a JSON object or plain text.
     */
    private void fillCardFromDescription(AvatarCard appCard, AdCommonInterface.AdAvatarCardDescription description) {
        appCard.id = description.getAdId();
        appCard.adStyle = description.getShowType();
        appCard.wordsContent = description.getWordsContent();
        appCard.wordsColor = description.getWordsCol();

        // Example: {"open_type":1,"url":"x"} sets openType from 1 and clickUrl to x. A JSON object
        // without url keeps the whole JSON text as clickUrl. Non-JSON text, or a non-integer type
        // field, throws JSONException and keeps the raw text, although an openType parsed before
        // the throw stays set.
        if (description.hasClickUrl()) {
            String clickOption = description.getClickUrl();
            if (!TextUtils.isEmpty(clickOption)) {
                try {
                    JSONObject object = new JSONObject(clickOption);
                    if (object.has("open_type")) {
                        //打开内容方式。1:webview方式打开url链接内容，2:uri方式打开url，3:miniapps方式打开 4:打开5:多条广告6：漫画章节7：小说章节
                        int openType = object.getInt("open_type");
                        appCard.openType = getOpenTypeById(openType);
                    }
                    if (object.has("sdk_type")) {
                        int sdkType = object.getInt("sdk_type");
                        appCard.sdkType = getSdkTypeById(sdkType);
                    }
                    if (object.has("url")) {
                        appCard.clickUrl = object.getString("url");
                    } else {
                        appCard.clickUrl = clickOption;
                    }
                } catch (JSONException e) {
                    MJLogger.e("AdAvatarCardRequestCall", e);
                    //兼容
                    appCard.clickUrl = clickOption;
                }
            }
        }

        // Must follow the click parsing, because the mini program path is the clickUrl parsed
        // above, which stays unset when there was no click option.
        if (description.hasWeChatMiniApps()) {
            WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
            weChatMiniProgram.miniProgramPath = appCard.clickUrl;
            weChatMiniProgram.miniProgramType = description.getWeChatMiniApps().getType();
            weChatMiniProgram.miniProgramUserName = description.getWeChatMiniApps().getMiniAppid();
            appCard.weChatMiniProgram = weChatMiniProgram;
        }

        // Falls back to false when the field is absent.
        appCard.showAlert = description.hasShowAlert() ? description.getShowAlert() : false;
        appCard.skipType = getAdCommonSkipType(description.getSkipType());
        appCard.wordsImg = getAdImageInfo(description.getWordsImg());

        appCard.buttonContent = description.getButtonContent();
        appCard.iconInfo = getAdIconInfo(description.getIconInfo());
        appCard.buttonImg = getAdImageInfo(description.getButtonImg());
        appCard.buttonColor = description.getButtonCol();
        appCard.isEject = description.getIsEject();
        appCard.clickStaticsUrl = description.getClickStaticsUrl();
        appCard.showStaticsUrl = description.getShowStaticsUrl();

        appCard.adShowParams = description.getAdStatShowParams();
        appCard.adClickParams = description.getAdStatClickParams();

        appCard.intervalTime = description.getIntervalTime();
        appCard.isCarousel = description.getIsCarousel();
        appCard.cardShowTime = description.getCardShowTime();
        appCard.popQueueStart = description.getPopQueueStart();
        appCard.popQueueLimit = description.getPopQueueLimit();
        appCard.manualQueueStart = description.getManualQueueStart();
        appCard.manualQueueLimit = description.getManualQueueLimit();
        // The L suffix makes the product a long; for example, 120 becomes 120000.
        appCard.endTime = description.getEndTime() * 1000L; // 卡片结束时间（秒转毫秒）

        appCard.property_type = description.getPropertyType();
    }
}

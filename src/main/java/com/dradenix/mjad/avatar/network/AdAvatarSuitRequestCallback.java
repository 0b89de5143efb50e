/*
 * Turns an assist-replace ad response into an AvatarSuitAdInfo and tells an AvatarADStateListener
 * whether the ad position is available for the given area. onRequestSucceed is the entry point: it
 * reads the AdAssistReplaceDetail, copies its top-level fields, and then calls fillProperty,
 * fillAvatarInfo, fillClothInfo and fillAssistCards (which uses fillCard for each sentence) to
 * build the nested objects before handing the result to onHandlerSuccess. The adAvailable field is
 * shared between onRequestSucceed and the CallMainPageCardListener runnable, which
 * dispatchCardListener runs on the main thread.
 */
package com.dradenix.mjad.avatar.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.AvatarADStateListener;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.avatar.data.AvatarClothInfo;
import com.dradenix.mjad.avatar.data.AvatarImageLayer;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAvatarSuitRequestCallback extends AdRequestCallback<AvatarSuitAdInfo> {

    private AreaInfo areaInfo;
    /**
     * One runnable, created once in the constructor and reused for every availability
     * notification.
     */
    private CallMainPageCardListener avatarCallListener;
    private AvatarADStateListener stateListener;
    /**
     * Bound to the main looper, so runnables posted through it run on the main thread whichever
     * thread delivered the response.
     */
    private Handler mainHandler;
    /**
     * Written by onRequestSucceed just before each dispatch, but read by the runnable only when it
     * runs, not when it is posted. If a second response changes it before a posted run executes,
     * the listener sees the later value.
     */
    private boolean adAvailable = false;

    public AdAvatarSuitRequestCallback(AreaInfo areaInfo, AvatarADStateListener listener) {
        stateListener = listener;
        this.areaInfo = areaInfo;
        avatarCallListener = new CallMainPageCardListener();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The base-class success and failure hooks do nothing here; results reach callers through
     * onHandlerSuccess called from onRequestSucceed.
     */
    @Override
    public void onFailed(ERROR_CODE code, String cause) {
    }

    @Override
    public void onSuccess(AvatarSuitAdInfo adInfoEntity, String cause) {
    }
    @Override
    public void onRequestErr(ERROR_CODE code) {
    }
    /**
     * Reports the area together with the current adAvailable value, and does nothing when no state
     * listener was given.
     */
    private class CallMainPageCardListener implements Runnable {

        @Override
        public void run() {
            if (stateListener != null) {
                stateListener.onAvatarADStateChanged(areaInfo,adAvailable);
            }
        }
    }
    /**
     * On the main thread the listener runs synchronously, before onRequestSucceed continues. From
     * any other thread it is posted and runs later, possibly after onRequestSucceed has returned
     * and onHandlerSuccess has already fired.
     */
    private void dispatchCardListener() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (avatarCallListener != null) {
                avatarCallListener.run();
            }
        } else {
            if (avatarCallListener != null) {
                mainHandler.post(avatarCallListener);
            }
        }
    }

    /**
     * Builds the AvatarInfo that presents the ad suit in the same form as a regular avatar and
     * stores it on avatarSuitAdInfo.avatarInfo. When assist_detail is null it returns before
     * storing anything, so avatarInfo keeps its previous value.
     */
    private void fillAvatarInfo(AvatarSuitAdInfo avatarSuitAdInfo) {
        AvatarInfo avatarInfo = new AvatarInfo();
        AdCommonInterface.AssistDetail assist_detail = avatarSuitAdInfo.assist_detail;
        if (assist_detail == null) return;
        // The ad id is reused as id, voiceId and prefix; for example, ad id 42 gives id 42,
        // voiceId 42 and prefix "42".
        avatarInfo.id = (int) avatarSuitAdInfo.ad_id;
        avatarInfo.type = assist_detail.getType();
        avatarInfo.name = avatarSuitAdInfo.assist_detail.getName();
        avatarInfo.key = avatarSuitAdInfo.assist_detail.getBrief();
        avatarInfo.details = avatarSuitAdInfo.assist_detail.getDesc();
        avatarInfo.faceurl = avatarSuitAdInfo.assist_detail.getIcon().getImageUrl();
        avatarInfo.bkurl = avatarSuitAdInfo.assist_detail.getCardBg().getImageUrl();
        List<AdCommonInterface.AssistCardAdvert> assistCardList = avatarSuitAdInfo.assist_detail.getAssistCardList();
        // Card image URLs are joined with commas and no trailing comma. Images a, b, c give
        // "a,b,c", a single image gives just its URL, and an empty list gives an empty string.
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < assistCardList.size(); i++) {
            AdCommonInterface.ImageInfo cardImage = assistCardList.get(i).getCardImage();
            if (i == assistCardList.size() - 1) {
                str.append(cardImage.getImageUrl());
            } else {
                str.append(cardImage.getImageUrl() + ",");
            }
        }
        avatarInfo.cardurl = str.toString();
        avatarInfo.durl = avatarSuitAdInfo.assist_detail.getDefaultImg().getImageUrl();
        avatarInfo.useNum = avatarSuitAdInfo.assist_detail.getNum();
        // Any nonzero flag counts as new; for example, 2 gives true and 0 gives false.
        avatarInfo.isNew = avatarSuitAdInfo.assist_detail.getIsNew() != 0;
        avatarInfo.strartDate = "ad_suit_avatar";
        avatarInfo.prefix = avatarInfo.id + "";
        avatarInfo.endDate = "";
        avatarInfo.cardValidTimeDetails = "";
        avatarInfo.sex = avatarSuitAdInfo.assist_detail.getSex();
        avatarInfo.voiceId = avatarInfo.id;
        avatarInfo.trialUrl = avatarSuitAdInfo.assist_detail.getVoiceAudition();
        avatarInfo.voiceUrl = avatarSuitAdInfo.assist_detail.getVoiceZip();
        avatarInfo.avatarName = avatarSuitAdInfo.assist_detail.getName();
        // avatarDownUrl copies durl, so both download fields point at the default image.
        avatarInfo.avatarDownUrl = avatarInfo.durl;
        avatarInfo.isShowAdSign = avatarSuitAdInfo.assist_detail.getIsShowAdSign();
        avatarSuitAdInfo.avatarInfo = avatarInfo;
    }

    /**
     * Wraps the clothes image as a single-layer AvatarClothInfo and stores it on
     * avatarSuitAdInfo.avatar. mAvatarId holds the ad id cast to int, while mId keeps the uncast
     * value.
     */
    private void fillClothInfo(AvatarSuitAdInfo avatarSuitAdInfo) {
        AvatarClothInfo avatarClothInfo = new AvatarClothInfo();
        avatarClothInfo.mAvatarId = (int) avatarSuitAdInfo.ad_id;
        avatarClothInfo.mId = avatarSuitAdInfo.ad_id;

        AdCommonInterface.AssistClothesAdvert clothes = avatarSuitAdInfo.clothes;
        String imageUrl = clothes.getImageInfo().getImageUrl();
        // Layer is an inner class, so it is created through the cloth info instance. Its mCode
        // holds the clothes image URL.
        Avatar.Layer layer = avatarClothInfo.new Layer();
        layer.mCode = imageUrl;
        avatarClothInfo.mLayer.add(layer);
        // The cloth is flagged non-empty because it now carries one layer.
        avatarClothInfo.setEmpty(false);
        avatarClothInfo.showParams = clothes.getAdStatShowParams();
        avatarClothInfo.showUrl = clothes.getShowMonitorUrl();
        avatarSuitAdInfo.avatar = avatarClothInfo;

    }

    /**
     * Appends one AvatarCard per sentence of the assist-replace detail to mAvatarCardList. The
     * list is created before the response checks, so a response without the detail still leaves an
     * empty, non-null list. All cards from one call share the detail's ad id, the session id,
     * position, position stat and property_type, and fillCard supplies the per-sentence fields.
     */
    private void fillAssistCards(AvatarSuitAdInfo avatarSuitAdInfo, AdCommonInterface.AdResponse response, int property_type) {

        if (avatarSuitAdInfo.mAvatarCardList == null) {
            avatarSuitAdInfo.mAvatarCardList = new ArrayList<>();
        }
        if (response == null || !response.hasAdAssistReplaceDetail()) {
            return;
        }
        AdCommonInterface.AdAssistReplaceDetail adAssistReplaceDetail = response.getAdAssistReplaceDetail();
        if (adAssistReplaceDetail == null) return;

        List<AdCommonInterface.AssistSentenseAdvert> adSentenses = adAssistReplaceDetail.getSentenseList();
        // Cards follow the sentence order; three sentences append three cards after any already in
        // the list.
        for (AdCommonInterface.AssistSentenseAdvert sentenses : adSentenses) {
            AvatarCard avatarCard = new AvatarCard();
            avatarCard.id = adAssistReplaceDetail.getAdId();
            avatarCard.sessionId = sessionId;
            avatarCard.addCoordinate = sentenses.getAddCoordinate();
            avatarCard.position = getMojiAdPosition(adAssistReplaceDetail.getPosition());
            avatarCard.adPositionStat = getMojiAdPositionStat(adAssistReplaceDetail.getPosStat());
            avatarCard.property_type = property_type;
            fillCard(avatarCard, sentenses);
            avatarSuitAdInfo.mAvatarCardList.add(avatarCard);
        }
    }

    /**
     * Copies the props advert into the AvatarProperty that onRequestSucceed created, and returns
     * unchanged if either argument is null. The position is set to POS_ASSIST_REPLACE whatever the
     * advert says.
     */
    private void fillProperty(AvatarProperty property, AdCommonInterface.AssistPropsAdvert propertyMsg, int property_type) {
        if (property == null || propertyMsg == null) {
            return;
        }
        property.position = MojiAdPosition.POS_ASSIST_REPLACE;
        property.id = propertyMsg.getAdId();
        property.clickX = propertyMsg.getClickX();
        property.clickY = propertyMsg.getClickY();
        property.clickW = propertyMsg.getClickWidth();
        property.clickH = propertyMsg.getClickHeight();
        if (propertyMsg.hasClickUrl()) {
            String redirectUrl = propertyMsg.getClickUrl();
            if (!TextUtils.isEmpty(redirectUrl)) {
                // open_type and sdk_type are optional, but "url" is required because getString
                // throws when it is missing. On any parse error the raw string becomes clickUrl. A
                // field assigned before the failing key keeps its value.
                try {
                    JSONObject openUrlObj = new JSONObject(redirectUrl);
                    if (openUrlObj.has("open_type")) {
                        property.openType = AdUtil.getOpenTypeById(openUrlObj.getInt("open_type"));
                    }
                    if (openUrlObj.has("sdk_type")) {
                        property.sdkType = getSdkTypeById(openUrlObj.getInt("sdk_type"));
                    }
                    property.clickUrl = openUrlObj.getString("url");
                } catch (JSONException e) {
                    MJLogger.e("AdAvatarSuitRequestCall", e);
                    property.clickUrl = redirectUrl;
                }
            }
        }
        // The mini program path copies property.clickUrl, so this block must run after the click
        // URL is parsed. Without a click URL it takes whatever clickUrl already held.
        if (propertyMsg.hasWeChatMiniApps()) {
            WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
            weChatMiniProgram.miniProgramPath = property.clickUrl;
            weChatMiniProgram.miniProgramType = propertyMsg.getWeChatMiniApps().getType();
            weChatMiniProgram.miniProgramUserName = propertyMsg.getWeChatMiniApps().getMiniAppid();
            property.weChatMiniProgram = weChatMiniProgram;
        }
        property.skipType = getAdCommonSkipType(propertyMsg.getSkipType());
        property.imageInfo = getAdImageInfo(propertyMsg.getImageInfo());
        property.layerX = propertyMsg.getLayerX();
        property.layerY = propertyMsg.getLayerY();
        property.imageLayer = getAvatarImageLevel(propertyMsg.getLayerType());
        property.clickStaticsUrl = propertyMsg.getClickStaticsUrl();
        property.showStaticsUrl = propertyMsg.getShowStaticsUrl();
        property.adShowParams = propertyMsg.getAdStatShowParams();
        property.adClickParams = propertyMsg.getAdStatClickParams();
        property.property_type = property_type;
        // showAlert is written only when the advert carries it; otherwise the property keeps its
        // prior value.
        if (propertyMsg.hasShowAlert()) {
            property.showAlert = propertyMsg.getShowAlert();
        }
    }

    /**
     * Fills one card's display, click and statistics fields from a sentence advert. Unlike
     * fillProperty, a click JSON with no url key keeps the whole raw string as clickUrl; for
     * example, {"open_type":1} sets openType and keeps that text. Invalid JSON also falls back to
     * the raw string.
     */
    private void fillCard(AvatarCard card, AdCommonInterface.AssistSentenseAdvert sentences) {
        card.adStyle = sentences.getShowType();
        card.addCoordinate = sentences.getAddCoordinate();
        card.wordsContent = sentences.getWordsContent();
        card.wordsColor = sentences.getWordsCol();
        if (sentences.hasClickUrl()) {
            String redirectUrl = sentences.getClickUrl();
            if (!TextUtils.isEmpty(redirectUrl)) {
                try {
                    JSONObject openUrlObj = new JSONObject(redirectUrl);
                    if (openUrlObj.has("open_type")) {
                        card.openType = getOpenTypeById(openUrlObj.getInt("open_type"));
                    }
                    if (openUrlObj.has("sdk_type")) {
                        card.sdkType = getSdkTypeById(openUrlObj.getInt("sdk_type"));
                    }
                    if (openUrlObj.has("url")) {
                        card.clickUrl = openUrlObj.getString("url");
                    } else {
                        card.clickUrl = redirectUrl;
                    }
                } catch (JSONException e) {
                    MJLogger.e("AdAvatarSuitRequestCall", e);
                    card.clickUrl = redirectUrl;
                }
            }
        }
        // As in fillProperty, the mini program path reuses the clickUrl resolved above, so the
        // order of these blocks matters.
        if (sentences.hasWeChatMiniApps()) {
            WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
            weChatMiniProgram.miniProgramPath = card.clickUrl;
            weChatMiniProgram.miniProgramType = sentences.getWeChatMiniApps().getType();
            weChatMiniProgram.miniProgramUserName = sentences.getWeChatMiniApps().getMiniAppid();
            card.weChatMiniProgram = weChatMiniProgram;
        }
        card.skipType = getAdCommonSkipType(sentences.getSkipType());
        card.wordsImg = getAdImageInfo(sentences.getWordsImg());
        card.buttonContent = sentences.getButtonContent();
        card.iconInfo = getAdImageIconInfo(sentences.getIconImg());
        card.buttonImg = getAdImageInfo(sentences.getButtonImg());
        card.buttonColor = sentences.getButtonCol();
        card.clickStaticsUrl = sentences.getClickStaticsUrl();
        card.showStaticsUrl = sentences.getShowStaticsUrl();
        card.adShowParams = sentences.getAdStatShowParams();
        card.adClickParams = sentences.getAdStatClickParams();
        card.indexAvatar = sentences.getIndex();
        // Every card built on this path is marked as replacing an avatar, and indexAvatar records
        // which avatar slot the sentence targets.
        card.isReplaceAvatra = true;
    }

    /**
     * Maps the layer type to a drawing level: 1 gives LEVEL_TOP, 2 gives LEVEL_BOTTOM, and any
     * other value, such as 0, falls back to LEVEL_TOP.
     */
    public AvatarImageLayer getAvatarImageLevel(int type) {
        switch (type) {
            case 1:
                return AvatarImageLayer.LEVEL_TOP;
            case 2:
                return AvatarImageLayer.LEVEL_BOTTOM;
        }
        return AvatarImageLayer.LEVEL_TOP;
    }

    /**
     * Has three outcomes. With no detail, an empty info is delivered and availability is false.
     * With AD_UNAVAILABLE, the info carries only pos_stat and availability is false. Otherwise the
     * info is fully parsed and availability is true. In both unavailable cases onHandlerSuccess
     * runs before the listener dispatch, but in the available case the listener is dispatched
     * first, before any parsing.
     */
    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse response) {
        AvatarSuitAdInfo parseInfo = new AvatarSuitAdInfo();
        if (response != null && response.hasAdAssistReplaceDetail()) {
            AdCommonInterface.AdAssistReplaceDetail adAssistReplaceDetail = response.getAdAssistReplaceDetail();
            if (AdCommonInterface.AdPositionStat.AD_UNAVAILABLE == adAssistReplaceDetail.getPosStat()) {
                parseInfo.pos_stat = adAssistReplaceDetail.getPosStat();
                onHandlerSuccess(parseInfo);
                MJLogger.v("zdxprops","   AdAvatarSuitRequestCallback   AD_UNAVAILABLE  ");
                adAvailable = false;
                dispatchCardListener();
                return;
            }
            adAvailable = true;
            dispatchCardListener();
            parseInfo.pos_stat = adAssistReplaceDetail.getPosStat();
            parseInfo.ad_id = adAssistReplaceDetail.getAdId();
            parseInfo.position = adAssistReplaceDetail.getPosition();
            parseInfo.advert_id = adAssistReplaceDetail.getAdvertId();
            parseInfo.global_boot_text = adAssistReplaceDetail.getGlobalBootText();
            parseInfo.global_button_text = adAssistReplaceDetail.getGlobalButtonText();
            parseInfo.clothes = adAssistReplaceDetail.getClothes();
            parseInfo.assist_detail = adAssistReplaceDetail.getAssistDetail();
            parseInfo.replaceIds = adAssistReplaceDetail.getReplaceIdList();
            // property_type defaults to 0 when the detail lacks it, and the same value goes to the
            // property and to every card.
            int property_type = 0;
            if (adAssistReplaceDetail.hasPropertyType()) {
                property_type = adAssistReplaceDetail.getPropertyType();
            }
            // avatarProperty stays unset when the detail carries no props.
            if (adAssistReplaceDetail.hasAssistProps()) {
                parseInfo.avatarProperty = new AvatarProperty();
                parseInfo.avatarProperty.sessionId = sessionId;
                parseInfo.avatarProperty.adPositionStat = getMojiAdPositionStat(adAssistReplaceDetail.getPosStat());
                fillProperty(parseInfo.avatarProperty, adAssistReplaceDetail.getAssistProps(), property_type);
            }
            // All fills must finish before onHandlerSuccess, which receives this same parseInfo
            // object.
            fillAvatarInfo(parseInfo);
            fillClothInfo(parseInfo);
            fillAssistCards(parseInfo, response, property_type);
            onHandlerSuccess(parseInfo);
        } else {
            onHandlerSuccess(parseInfo);
            MJLogger.v("zdxprops","   AdAvatarSuitRequestCallback   直接返回空或者无数据，则什么都不操作。  ");
            adAvailable = false;
            dispatchCardListener();
        }
    }
}

/*
 * Turns the avatar suit-clothes ad response into an AvatarAdInfo and hands it to the superclass
 * handler callbacks. onRequestSucceed reads up to three optional parts (clothes, props and card)
 * and fills them through fillDynamicMona, fillProperty and fillCard. Those methods convert wire
 * fields and parse click URLs that may be JSON. Along the way it updates the ad preferences,
 * records statistics under the session id with the code 211, and starts resource handling for
 * dynamic animation zips, video cards and the published resource list. Failures go through
 * onRequestErr, which reports to onHandlerFailed before recording a timeout or a failure.
 */
package com.dradenix.mjad.avatar.network;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.avatar.data.AvatarClothes;
import com.dradenix.mjad.avatar.data.AvatarDynamicMona;
import com.dradenix.mjad.avatar.data.AvatarImageLayer;
import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.preload.HandleAdMona;
import com.dradenix.mjad.common.preload.HandleAdVideoCard;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so the concrete subclass decides what onHandlerSuccess and onHandlerFailed do with the
 * result; the sessionId used throughout comes from the superclass.
 */
public abstract class AdAvatarRequestCallback extends AdRequestCallback<AvatarAdInfo> {

    /**
     * Builds the dynamic animation description for the clothes only when the response carries a
     * zip URL. Without one, adInfo is returned untouched and avatarDynamicMona stays unset, which
     * is what the caller tests afterwards. The same adInfo object passed in is returned.
     */
    private AvatarAdInfo fillDynamicMona(AvatarAdInfo adInfo, AdCommonInterface.AdSuitAvatarClothesDescription suitClothes) {
        AvatarDynamicMona avatarDynamicMona = new AvatarDynamicMona();
        if (suitClothes.hasDynamicZipUrl()) {
            if (suitClothes.hasShowAlert()) {
                avatarDynamicMona.showAlert = suitClothes.getShowAlert();
            }
            // If this URL is an empty string, the caller's isEmpty check on dynamic_zip_url skips
            // both the local file lookup and the download.
            avatarDynamicMona.dynamic_zip_url = suitClothes.getDynamicZipUrl();
            if (suitClothes.hasStartTime())
                avatarDynamicMona.startTime = suitClothes.getStartTime();

            if (suitClothes.hasEndTime())
                avatarDynamicMona.endTime = suitClothes.getEndTime();

            if (suitClothes.hasMonitorSend()) {
                avatarDynamicMona.monitorSendType = getMojiAdMonitorType(suitClothes.getMonitorSend());
            }
            if (suitClothes.hasDynamic()) {
                AvatarDynamicMona.SuitClothesDynamic dynamic = new AvatarDynamicMona.SuitClothesDynamic();
                if (suitClothes.getDynamic().hasSkinname()) {
                    dynamic.skinname = suitClothes.getDynamic().getSkinname();
                }
                // Integer flags become booleans by comparing with 1, so 1 gives true and 0 or any
                // other value such as 2 gives false; absent fields keep the defaults of
                // SuitClothesDynamic.
                if (suitClothes.getDynamic().hasIsGroupAnimationsRepeat()) {
                    dynamic.is_group_animations_repeat = suitClothes.getDynamic().getIsGroupAnimationsRepeat() == 1;
                }
                if (suitClothes.getDynamic().hasGroupDelayTime()) {
                    dynamic.group_delayTime = suitClothes.getDynamic().getGroupDelayTime();
                }
                if (suitClothes.getDynamic().hasIsMask()) {
                    dynamic.is_mask = suitClothes.getDynamic().getIsMask() == 1;
                }
                // An empty list leaves dynamic.actions unassigned rather than set to an empty
                // list.
                if (suitClothes.getDynamic().getActionList() != null && !suitClothes.getDynamic().getActionList().isEmpty()) {
                    List<AvatarDynamicMona.DynamicAction> dynamicActions = new ArrayList<>();
                    for (AdCommonInterface.DynamicAction action : suitClothes.getDynamic().getActionList()) {
                        AvatarDynamicMona.DynamicAction dynamicAction = new AvatarDynamicMona.DynamicAction();
                        if (action.hasName()) {
                            dynamicAction.name = action.getName();
                        }
                        if (action.hasRepeat()) {
                            dynamicAction.repeat = action.getRepeat() == 1;
                        }
                        if (action.hasRandom()) {
                            dynamicAction.random = action.getRandom() == 1;
                        }
                        if (action.hasIssurprise()) {
                            dynamicAction.issurprise = action.getIssurprise() == 1;
                        }
                        if (action.hasDelaytime()) {
                            dynamicAction.delaytime = action.getDelaytime();
                        }
                        // Every action is added even when none of its fields are present, so the
                        // list keeps the response's length and order.
                        dynamicActions.add(dynamicAction);
                    }
                    dynamic.actions = dynamicActions;
                }
                // Same rule for slots: nothing is assigned when the list is empty, and each slot
                // keeps only the fields the response marks as present.
                if (suitClothes.getDynamic().getSlotsList() != null && !suitClothes.getDynamic().getSlotsList().isEmpty()) {
                    List<AvatarDynamicMona.DynamicSlots> slots = new ArrayList<>();

                    for (AdCommonInterface.DynamicSlots dynamicSlots : suitClothes.getDynamic().getSlotsList()) {
                        AvatarDynamicMona.DynamicSlots slots1 = new AvatarDynamicMona.DynamicSlots();
                        if (dynamicSlots.hasSkin()) {
                            slots1.skin = dynamicSlots.getSkin();
                        }
                        if (dynamicSlots.hasSlot()) {
                            slots1.slot = dynamicSlots.getSlot();
                        }
                        if (dynamicSlots.hasName()) {
                            slots1.name = dynamicSlots.getName();
                        }
                        slots.add(slots1);
                    }

                    dynamic.slots = slots;
                }
                avatarDynamicMona.dynamic = dynamic;
            }
            // onRequestSucceed creates avatarClothes before calling here, so on that path the
            // description is always attached.
            if (adInfo.avatarClothes != null) {
                adInfo.avatarClothes.avatarDynamicMona = avatarDynamicMona;
            }
        }
        return adInfo;
    }

    /**
     * Maps the layer type from the props description to a drawing layer: only 2 yields
     * LEVEL_BOTTOM, while 0, 1 and any other value, for example 5 or -1, fall back to LEVEL_TOP.
     */
    public AvatarImageLayer getAvatarImageLevel(int level) {
        switch (level) {
            case 0:
                return AvatarImageLayer.LEVEL_TOP;
            case 1:
                return AvatarImageLayer.LEVEL_TOP;
            case 2:
                return AvatarImageLayer.LEVEL_BOTTOM;
            default:
                return AvatarImageLayer.LEVEL_TOP;
        }
    }

    /**
     * Copies the card description into avatarCard. The caller must set avatarCard.property_type
     * first, because the native info entries built at the end capture it along with the
     * monitorSendType set earlier in this method.
     */
    private void fillCard(AvatarCard avatarCard, AdCommonInterface.AdSuitAvatarCardDescription cardDescription) {
        avatarCard.id = cardDescription.getAdId();
        avatarCard.adStyle = cardDescription.getShowType();
        if (cardDescription.hasShowAlert()) {
            avatarCard.showAlert = cardDescription.getShowAlert();
        }
        avatarCard.wordsContent = cardDescription.getWordsContent();
        avatarCard.wordsColor = cardDescription.getWordsCol();
        if (cardDescription.hasClickUrl()) {
            String clickUrl = cardDescription.getClickUrl();
            if (!TextUtils.isEmpty(clickUrl)) {
                try {
                    // A value that is not JSON throws here and the catch keeps the raw string; an
                    // open_type or sdk_type that is not an int also throws, but fields parsed
                    // before it keep their values.
                    JSONObject jsonObject = new JSONObject(clickUrl);
                    if (jsonObject.has("open_type")) {
                        // open_type goes through AdUtil here, while fillProperty uses the
                        // inherited getOpenTypeById; both take the integer from the JSON.
                        avatarCard.openType = AdUtil.getOpenTypeById(jsonObject.getInt("open_type"));
                    }
                    if (jsonObject.has("sdk_type")) {
                        avatarCard.sdkType = getSdkTypeById(jsonObject.getInt("sdk_type"));
                    }
                    if (jsonObject.has("url")) {
                        avatarCard.clickUrl = jsonObject.getString("url");
                    } else {
                        avatarCard.clickUrl = clickUrl;
                    }
                } catch (JSONException e) {
                    MJLogger.e("AdAvatarRequestCallback", e);
                    avatarCard.clickUrl = clickUrl;
                }
            }
        }
        if (cardDescription.hasMonitorSend()) {
            avatarCard.monitorSendType = getMojiAdMonitorType(cardDescription.getMonitorSend());
        }
        // The mini program path reuses the click URL, so this block has to run after the click URL
        // is parsed; with no click URL the path is whatever avatarCard.clickUrl already held.
        if (cardDescription.hasWeChatMiniApps()) {
            WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
            weChatMiniProgram.miniProgramPath = avatarCard.clickUrl;
            weChatMiniProgram.miniProgramType = cardDescription.getWeChatMiniApps().getType();
            weChatMiniProgram.miniProgramUserName = cardDescription.getWeChatMiniApps().getMiniAppid();
            avatarCard.weChatMiniProgram = weChatMiniProgram;
        }
        if (cardDescription.hasShowAlert()) {
            avatarCard.showAlert = cardDescription.getShowAlert();
        }
        avatarCard.skipType = getAdCommonSkipType(cardDescription.getSkipType());
        avatarCard.wordsImg = getAdImageInfo(cardDescription.getWordsImg());
        avatarCard.buttonContent = cardDescription.getButtonContent();
        avatarCard.iconInfo = getAdIconInfo(cardDescription.getIconInfo());
        avatarCard.buttonImg = getAdImageInfo(cardDescription.getButtonImg());
        avatarCard.buttonColor = cardDescription.getButtonCol();
        avatarCard.isEject = cardDescription.getIsEject();
        avatarCard.clickStaticsUrl = cardDescription.getClickStaticsUrl();
        avatarCard.showStaticsUrl = cardDescription.getShowStaticsUrl();
        avatarCard.adShowParams = cardDescription.getAdStatShowParams();
        avatarCard.adClickParams = cardDescription.getAdStatClickParams();
        avatarCard.intervalTime = cardDescription.getIntervalTime();
        avatarCard.isCarousel = cardDescription.getIsCarousel();
        avatarCard.cardShowTime = cardDescription.getCardShowTime();
        avatarCard.popQueueStart = cardDescription.getPopQueueStart();
        avatarCard.popQueueLimit = cardDescription.getPopQueueLimit();
        avatarCard.manualQueueStart = cardDescription.getManualQueueStart();
        avatarCard.manualQueueLimit = cardDescription.getManualQueueLimit();
        // The L suffix makes the product long even if getEndTime returns an int, so a value of
        // 3,000,000 becomes 3,000,000,000 instead of overflowing.
        avatarCard.endTime = cardDescription.getEndTime() * 1000L;
        avatarCard.videoUrl = getAdImageInfo(cardDescription.getVedio());
        avatarCard.videoCover = getAdImageInfo(cardDescription.getVedioCover());
        avatarCard.isAutoPlay = cardDescription.getIsAutoPlay();
        avatarCard.playValidTime = cardDescription.getPlayValidTime();
        avatarCard.duration = cardDescription.getDuration();
        List<AdCommonInterface.CardNativeInfo> nativeInfoList = cardDescription.getNativeInfoList();
        // An absent or empty list leaves adCardNativeInfoList as it was; otherwise it is cleared
        // and rebuilt in response order, one AdCardNativeInfo per entry.
        if (nativeInfoList != null && nativeInfoList.size() > 0) {
            avatarCard.adCardNativeInfoList.clear();
            for (int j = 0; j < nativeInfoList.size(); j++) {
                avatarCard.adCardNativeInfoList.add(new AdCardNativeInfo(nativeInfoList.get(j), avatarCard.property_type, avatarCard.monitorSendType));
            }
        }
    }

    /**
     * Copies the props description into property and fixes its position to the props slot. The
     * caller sets sessionId, adPositionStat and property_type before calling, and this method does
     * not touch them.
     */
    private void fillProperty(AvatarProperty property, AdCommonInterface.AdSuitAvatarPropsDescription propsDescription) {
        property.position = MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_PROPS;
        property.id = propsDescription.getAdId();
        property.clickX = propsDescription.getClickX();
        property.clickY = propsDescription.getClickY();
        property.clickW = propsDescription.getClickWidth();
        property.clickH = propsDescription.getClickHeight();
        if (propsDescription.hasClickUrl()) {
            String clickUrl = propsDescription.getClickUrl();
            if (!TextUtils.isEmpty(clickUrl)) {
                // open_type and sdk_type are optional, but "url" is required. A missing url or a
                // non-int key throws, and the raw string becomes the click URL. Fields parsed
                // before the failing key stay set.
                try {
                    JSONObject jsonObject = new JSONObject(clickUrl);
                    if (jsonObject.has("open_type")) {
                        property.openType = getOpenTypeById(jsonObject.getInt("open_type"));
                    }
                    if (jsonObject.has("sdk_type")) {
                        property.sdkType = getSdkTypeById(jsonObject.getInt("sdk_type"));
                    }
                    property.clickUrl = jsonObject.getString("url");
                } catch (JSONException e) {
                    MJLogger.e("AdAvatarRequestCallback", e);
                    property.clickUrl = clickUrl;
                }
            }
        }
        if (propsDescription.hasMonitorSend()) {
            property.monitorSendType = getMojiAdMonitorType(propsDescription.getMonitorSend());
        }
        // As in fillCard, the mini program path is taken from the already parsed click URL, so
        // this must follow the click URL block.
        if (propsDescription.hasWeChatMiniApps()) {
            WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
            weChatMiniProgram.miniProgramPath = property.clickUrl;
            weChatMiniProgram.miniProgramType = propsDescription.getWeChatMiniApps().getType();
            weChatMiniProgram.miniProgramUserName = propsDescription.getWeChatMiniApps().getMiniAppid();
            property.weChatMiniProgram = weChatMiniProgram;
        }
        property.skipType = getAdCommonSkipType(propsDescription.getSkipType());
        property.imageInfo = getAdImageInfo(propsDescription.getImageInfo());
        if (propsDescription.hasShowAlert()) {
            property.showAlert = propsDescription.getShowAlert();
        }
        property.layerX = propsDescription.getLayerX();
        property.layerY = propsDescription.getLayerY();
        property.imageLayer = getAvatarImageLevel(propsDescription.getLayerType());
        property.clickStaticsUrl = propsDescription.getClickStaticsUrl();
        property.showStaticsUrl = propsDescription.getShowStaticsUrl();
        property.adShowParams = propsDescription.getAdStatShowParams();
        property.adClickParams = propsDescription.getAdStatClickParams();
    }

    /**
     * Reports the failure to the subclass first, then records it: a TIMEOUT error counts as a
     * timeout and every other code as a generic failure, both under this session and the code 211.
     */
    @Override
    public void onRequestErr(ERROR_CODE error_code) {
        onHandlerFailed(error_code);
        if (error_code == ERROR_CODE.TIMEOUT) {
            AdStatistics.getInstance().requestCommonAdTimeOut(this.sessionId, 211);
        } else {
            AdStatistics.getInstance().requestCommonAdFail(this.sessionId, 211);
        }
    }

    /**
     * Always ends by calling onHandlerSuccess, even when the response holds no suit clothes; in
     * that case the AvatarAdInfo is empty and a no-ad statistic is recorded instead. The request
     * end time is logged before any parsing.
     */
    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
        AdStatistics.getInstance().endRequestCommonAd(this.sessionId, 211, System.currentTimeMillis());
        AvatarAdInfo libAdInfo = new AvatarAdInfo();
        // A missing response, a missing detail or a detail without suit clothes all take the outer
        // else and count as no ad.
        if (adResponse != null && adResponse.hasAdSuitClothesDetail() && adResponse.getAdSuitClothesDetail().hasAdSuitClothes()) {
            AdCommonInterface.AdSuitClothes adSuitClothes = adResponse.getAdSuitClothesDetail().getAdSuitClothes();
            if (adSuitClothes != null) {
                MojiAdPreference adPreference = new MojiAdPreference();
                // The reset runs before the showAdIndex update below, so a response that both
                // clears and carries an index ends with that index rather than 0.
                if (adSuitClothes.hasIsNeedClear() && adSuitClothes.getIsNeedClear()) {
                    adPreference.setCombinedAvatarCount(0);
                    adPreference.setShowAdIndex(0);
                    adPreference.setSuitClothesIDs(null);
                    adPreference.setSuitClothesIdWithCity(null);
                }
                if (adSuitClothes.hasShowAdIndex()) {
                    adPreference.setShowAdIndex(adSuitClothes.getShowAdIndex());
                }
                // These suit-level values belong to the whole response; the props and card read
                // property_type from adSuitClothes directly rather than from libAdInfo.
                if (adSuitClothes.hasAdId()) {
                    libAdInfo.id = adSuitClothes.getAdId();
                }
                if (adSuitClothes.hasPropertyType()) {
                    libAdInfo.property_type = adSuitClothes.getPropertyType();
                }
                if (adSuitClothes.hasAdSuitAvatarClothes()) {
                    AdCommonInterface.AdSuitAvatarClothesDescription suitClothes = adSuitClothes.getAdSuitAvatarClothes();
                    libAdInfo.avatarClothes = new AvatarClothes();
                    libAdInfo.avatarClothes.sessionId = sessionId;
                    if (suitClothes.hasShowAlert()) {
                        libAdInfo.avatarClothes.showAlert = suitClothes.getShowAlert();
                    }
                    libAdInfo.avatarClothes.position = MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_ATTIRE;
                    libAdInfo.avatarClothes.id = suitClothes.getAdId();
                    // All three parts take their position stat from the same detail-level PosStat,
                    // so clothes, props and card share one availability state.
                    libAdInfo.avatarClothes.adPositionStat = getMojiAdPositionStat(adResponse.getAdSuitClothesDetail().getPosStat());
                    if (suitClothes.hasImageInfo()) {
                        libAdInfo.avatarClothes.imageInfo = getAdImageInfo(suitClothes.getImageInfo());
                    }
                    libAdInfo.avatarClothes.showStaticsUrl = suitClothes.getShowMonitorUrl();
                    libAdInfo.avatarClothes.adShowParams = suitClothes.getAdStatShowParams();
                    if (suitClothes != null && suitClothes.hasMonitorSend()) {
                        libAdInfo.avatarClothes.monitorSendType = getMojiAdMonitorType(suitClothes.getMonitorSend());
                    }
                    // The statistics ad id for this session is set from the clothes id here and
                    // set again from the props id when props are present.
                    AdStatistics.getInstance().setCommonAdId(sessionId, 211, libAdInfo.avatarClothes.id);
                    if (libAdInfo.avatarClothes.adPositionStat != null && !libAdInfo.avatarClothes.adPositionStat.equals(MojiAdPositionStat.AD_UNAVAILABLE)) {
                    }

                    fillDynamicMona(libAdInfo, suitClothes);
                    // fillDynamicMona sets avatarDynamicMona only when a zip URL was sent, so this
                    // null check also filters out responses without animation.
                    if (libAdInfo.avatarClothes.avatarDynamicMona != null && !TextUtils.isEmpty(libAdInfo.avatarClothes.avatarDynamicMona.dynamic_zip_url)) {
                        HandleAdMona handleAdMona = new HandleAdMona();
                        // The local file is looked up by zip URL and by the suit-level
                        // libAdInfo.id, not the clothes id; a non-empty path marks the clothes as
                        // dynamic and points the mona at that file.
                        String localPath = handleAdMona.getLocalFileName(libAdInfo.avatarClothes.avatarDynamicMona.dynamic_zip_url, String.valueOf(libAdInfo.id));
                        if (!TextUtils.isEmpty(localPath)) {
                            libAdInfo.avatarClothes.isDynamicMona = true;
                            libAdInfo.avatarClothes.avatarDynamicMona.localPath = localPath;
                        } else {
                            // With no local file, the clothes stay non-dynamic for this response.
                            // A single type 1 publish, keyed by the clothes id and carrying the
                            // mona start and end times, goes to HandleAdMona; type 1 is the same
                            // value the publish list below routes there.
                            AdPublish publish = new AdPublish();
                            publish.adId = libAdInfo.avatarClothes.id;
                            publish.startTime = libAdInfo.avatarClothes.avatarDynamicMona.startTime;
                            publish.endTime = libAdInfo.avatarClothes.avatarDynamicMona.endTime;
                            publish.url = libAdInfo.avatarClothes.avatarDynamicMona.dynamic_zip_url;
                            publish.type = 1;
                            List<AdPublish> publishes = new ArrayList<>();
                            publishes.add(publish);
                            new HandleAdMona().handleSource(publishes);
                        }
                    }
                }
                if (adSuitClothes.hasAdSuitAvatarProps()) {
                    AdCommonInterface.AdSuitAvatarPropsDescription propsDescription = adSuitClothes.getAdSuitAvatarProps();
                    libAdInfo.avatarProperty = new AvatarProperty();
                    // addCoordinate is overwritten by the card description when a card is also
                    // present, because the card block runs after this one.
                    libAdInfo.addCoordinate = propsDescription.getAddCoordinate();
                    libAdInfo.avatarProperty.sessionId = sessionId;
                    libAdInfo.avatarProperty.adPositionStat = getMojiAdPositionStat(adResponse.getAdSuitClothesDetail().getPosStat());
                    libAdInfo.avatarProperty.property_type = adSuitClothes.getPropertyType();
                    fillProperty(libAdInfo.avatarProperty, propsDescription);
                    AdStatistics.getInstance().setCommonAdId(sessionId, 211, libAdInfo.avatarProperty.id);
                    if (libAdInfo.avatarProperty.adPositionStat != null && !libAdInfo.avatarProperty.adPositionStat.equals(MojiAdPositionStat.AD_UNAVAILABLE)) {
                    }
                }
                if (adSuitClothes.hasAdSuitAvatarCard()) {
                    AdCommonInterface.AdSuitAvatarCardDescription cardDescription = adSuitClothes.getAdSuitAvatarCard();
                    if (cardDescription != null) {
                        AvatarCard avatarCard = new AvatarCard();
                        avatarCard.sessionId = sessionId;
                        avatarCard.position = MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_CARD;
                        avatarCard.adPositionStat = getMojiAdPositionStat(adResponse.getAdSuitClothesDetail().getPosStat());
                        avatarCard.property_type = adSuitClothes.getPropertyType();
                        fillCard(avatarCard, cardDescription);
                        libAdInfo.avatarCard = avatarCard;

                        // Only cards with adStyle 6 and a non-empty video URL are checked for a
                        // local copy. When one is found, videoUrl.imageUrl is replaced by the
                        // local path; otherwise the remote URL stays.
                        if (avatarCard != null && avatarCard.adStyle == 6 && avatarCard.videoUrl != null && !TextUtils.isEmpty(avatarCard.videoUrl.imageUrl)) {
                            HandleAdVideoCard handleAdVideoCard = new HandleAdVideoCard();
                            String localPath = handleAdVideoCard.getLocalFileName(libAdInfo.avatarCard.videoUrl.imageUrl, String.valueOf(libAdInfo.avatarCard.id));
                            if (!TextUtils.isEmpty(localPath)) {
                                libAdInfo.avatarCard.videoUrl.imageUrl = localPath;
                            }
                        }

                        libAdInfo.addCoordinate = cardDescription.getAddCoordinate();
                    }
                    if (!(adSuitClothes.hasAdSuitAvatarClothes() || adSuitClothes.hasAdSuitAvatarProps() || adSuitClothes.hasAdSuitAvatarCard())) {
                        AdStatistics.getInstance().noCommonAd(this.sessionId, 211);
                    }
                }
                // Published resources are split by type: 0 goes to HandleAdVideoCard and 1 to
                // HandleAdMona, while any other type is dropped. Each handler is called at most
                // once, and only with a non-empty list.
                List<AdCommonInterface.AdPublish> adPublishes = adSuitClothes.getAdPublishList();
                if (adPublishes != null && adPublishes.size() > 0) {
                    List<AdPublish> imgPublishes = new ArrayList<>();
                    List<AdPublish> monaPublishes = new ArrayList<>();
                    for (int j = 0; j < adPublishes.size(); j++) {
                        AdPublish adPublish = new AdPublish(adPublishes.get(j));
                        switch (adPublish.type) {
                            case 0:
                                imgPublishes.add(adPublish);
                                break;
                            case 1:
                                monaPublishes.add(adPublish);
                                break;
                        }
                    }
                    if (imgPublishes.size() > 0) {
                        new HandleAdVideoCard().handleSource(imgPublishes);
                    }
                    if (monaPublishes.size() > 0) {
                        new HandleAdMona().handleSource(monaPublishes);
                    }
                }
            } else {
                // Same no-ad statistic as the outer else, for a null suit clothes object.
                AdStatistics.getInstance().noCommonAd(this.sessionId, 211);
            }
        } else {
            AdStatistics.getInstance().noCommonAd(this.sessionId, 211);
        }
        // Reached on every success path, after the preference updates and resource handling above
        // have been started.
        onHandlerSuccess(libAdInfo);
        MojiAdPreference adPreference = new MojiAdPreference();
        // clear cached dynamic resources at most once a day
        if (System.currentTimeMillis() - adPreference.getClearDynamicMonaTime() > 86400000L) {
            new HandleAdMona().clearLocalSource();
        }
    }
}

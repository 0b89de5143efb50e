/*
 * Turns a launch-server ad response into a list of AdCommon objects, hands that list on through
 * onHandlerSuccess, and forwards request errors to onHandlerFailed. onRequestSucceed walks every
 * position detail and picks a builder by its position status: self and third-party API ads go
 * through buildAdCommon, third-party SDK ads through buildThirdPartyAdCommon, and unavailable
 * slots become bare placeholders. It then syncs each position's red dot with the local red-dot
 * store and the badge manager. Ads with videoType 2 are kept apart in adsToCache and given to the
 * hold-picture preloader instead of the result list, after which local files are cleared against
 * the response's valid-position list. For the color-egg position a zip download may be started,
 * and its completion delivers the result list a second time.
 */
package com.dradenix.mjad.common.network;

import android.text.TextUtils;

import com.dradenix.badge.BadgeType;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.launchserver.AdCommonInterface.AdResponse;
import com.dradenix.launchserver.AdCommonInterface.AdUtilDescription;
import com.dradenix.launchserver.AdCommonInterface.AdUtilDetail;
import com.dradenix.launchserver.AdCommonInterface.CloseType;
import com.dradenix.launchserver.AdCommonInterface.DownloadMonitors;
import com.dradenix.launchserver.AdCommonInterface.IconInfo;
import com.dradenix.launchserver.AdCommonInterface.PageMonitors;
import com.dradenix.launchserver.AdCommonInterface.SkipMode;
import com.dradenix.launchserver.AdCommonInterface.ThirdAdControl;
import com.dradenix.launchserver.AdCommonInterface.WeChatMiniApps;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.PositionAdHandle;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdVideoExtendInfo;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.common.preload.HandleAdEgg;
import com.dradenix.mjad.common.preload.HandlePreloadAd;
import com.dradenix.mjad.common.preload.HandlePreloadHoldPic;
import com.dradenix.mjad.download.IAdEggSyncDownload;
import com.dradenix.mjad.enumdata.AdCommonCloseType;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.PageType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.reddot.db.RedDotDbManager;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.dradenix.launchserver.AdCommonInterface.AdPosition.POS_WEATHER_INDEX_COLOR_EGG;
import static com.dradenix.launchserver.AdCommonInterface.AdPositionStat.AD_SELF_PRIORITY;
import static com.dradenix.launchserver.AdCommonInterface.AdPositionStat.AD_THIRD_API_PRIORITY;
import static com.dradenix.launchserver.AdCommonInterface.AdPositionStat.AD_THIRD_SDK_PRIORITY;
import static com.dradenix.launchserver.AdCommonInterface.AdPositionStat.AD_UNAVAILABLE;

/**
 * sessionId, onHandlerSuccess, onHandlerFailed and the getMojiAd*, getOpenTypeById,
 * getSdkTypeById, getAdImageInfo, getAdIconInfo and getAdRedDot helpers are inherited through
 * AdRequestCallback. The two overridden request callbacks are the entry points into this class.
 */
public abstract class MjAdCommonRequestCallback extends AdRequestCallback<List<AdCommon>> {


    /**
     * Result list of the latest response that had details. It is replaced on each such response.
     * The color-egg download callback reads this field when it fires, so it delivers whichever
     * list the field holds at that moment.
     */
    private List<AdCommon> adCommons = null;
    /**
     * Ads with videoType 2 collect here and are passed to HandlePreloadHoldPic instead of the
     * result list. The list is created once per callback instance, and this class only appends to
     * it.
     */
    private List<AdCommon> adsToCache = new ArrayList<>();

    /**
     * Details are processed only when the response holds at least one. On a null or empty response
     * adCommons keeps its previous value (null on a first call), and that value is still delivered
     * below, so receivers must handle null.
     */
    @Override
    public void onRequestSucceed(AdResponse adResponse) {
        if (adResponse != null && adResponse.getAdUtilDetailCount() > 0) {
            List<AdUtilDetail> adUtilDetails = adResponse.getAdUtilDetailList();
            adCommons = new ArrayList<>();
            for (int i = 0; i < adUtilDetails.size(); i++) {
                AdUtilDetail adUtilDetail = adUtilDetails.get(i);
                if (adUtilDetail != null) {
                    MJLogger.d("ygpEgg", "PosStat = " + adUtilDetail.getPosStat() + " PosId = " + adUtilDetail.getPositionId());
                    // The position status decides the builder. A detail with any status other than
                    // the four checked here is skipped and adds nothing to the list.
                    if (adUtilDetail.getPosStat() == AD_THIRD_API_PRIORITY || adUtilDetail.getPosStat() == AD_SELF_PRIORITY) {
                        // buildAdCommon always returns a new object, so on this path the null
                        // checks below never take their null branch.
                        AdCommon adCommon = buildAdCommon(adUtilDetail);
                        AdUtil.mjAdLog("common", adCommon == null ? "" : adCommon.toString());
                        // For the color-egg position the dynamic zip is resolved before delivery.
                        // If a local file already exists, its path goes into videoFilePath at
                        // once; otherwise a single-entry publish list is handed to HandleAdEgg to
                        // fetch it.
                        if (adUtilDetail.getPositionId() == POS_WEATHER_INDEX_COLOR_EGG) {//彩蛋运营位，if里直接走处理逻辑
                            if (adCommon != null && !TextUtils.isEmpty(adCommon.dynamic_zip_url)) {
                                final HandleAdEgg downloadAd = new HandleAdEgg();
                                // The local file is looked up by both the zip url and the ad id,
                                // and an empty result is treated as not yet downloaded.
                                String localPath = downloadAd.getLocalFileName(adCommon.dynamic_zip_url, String.valueOf(adCommon.id));
                                if (!TextUtils.isEmpty(localPath)) {//本地已存在zip包
                                    adCommon.videoFilePath = localPath;
                                } else {//本地不存在，去同步下载zip包
                                    // A final copy lets the anonymous download listener capture
                                    // this ad.
                                    final AdCommon adCopy = adCommon;
                                    AdPublish adPublish = new AdPublish();
                                    adPublish.adId = adCopy.id;
                                    adPublish.startTime = adCopy.startTime;
                                    adPublish.endTime = adCopy.endtime;
                                    adPublish.url = adCopy.dynamic_zip_url;
                                    adPublish.type = 2;//type默认2就行
                                    List<AdPublish> adPublishList = new ArrayList<>();
                                    adPublishList.add(adPublish);
                                    MJLogger.v("AdEggSyncDownloader", "即时下载文件素材-- ");//获取新数据，要开始同步下载
                                    // On success the path is looked up again and, if found,
                                    // written into the ad. The whole adCommons field is then
                                    // delivered through onHandlerSuccess, in addition to the
                                    // delivery at the end of this method. A failed or pathless
                                    // download only logs, and the earlier delivery stays without a
                                    // videoFilePath.
                                    downloadAd.setDoCallBackToShow(new IAdEggSyncDownload() {
                                        @Override
                                        public void onFailed() {
                                            MJLogger.v("AdEggSyncDownloader", "即时下载文件素材--onFailed ");
                                        }

                                        @Override
                                        public void onSuccess() {
                                            String localPath = downloadAd.getLocalFileName(adCopy.dynamic_zip_url, String.valueOf(adCopy.id));
                                            if (!TextUtils.isEmpty(localPath)) {
                                                MJLogger.v("AdEggSyncDownloader", "即时下载文件素材--成功 " + localPath);
                                                adCopy.videoFilePath = localPath;
                                                onHandlerSuccess(adCommons);
                                            } else {
                                                MJLogger.v("AdEggSyncDownloader", "即时下载文件素材--失败 ");
                                            }
                                        }
                                    }, adCopy.dynamic_zip_url);
                                    // The listener and url are registered before handleSource
                                    // starts the download, so the listener is in place when the
                                    // download ends.
                                    downloadAd.handleSource(adPublishList);

                                }
                            }
                        }

                        if (adCommon != null) {
                            // The SDK timeout is copied only when the detail carries one;
                            // otherwise the AdCommon default is kept. The two upload flags fall
                            // back to false when absent.
                            if (adUtilDetail.hasSdkTimeout()) {
                                adCommon.bidPriceSDKTimeout = adUtilDetail.getSdkTimeout();
                            }
                            adCommon.uploadBidPriceSDKTimeoutAd = adUtilDetail.hasUploadSdktimeoutad() ? adUtilDetail.getUploadSdktimeoutad() : false;
                            adCommon.uploadSDKTime = adUtilDetail.hasUploadSdktime() ? adUtilDetail.getUploadSdktime() : false;
                        }
                        // Type-2 video ads go only to adsToCache, so they are not part of the list
                        // given to onHandlerSuccess. Every other ad from this branch goes into
                        // adCommons.
                        if (adCommon != null && adCommon.videoType == 2) {
                            adsToCache.add(adCommon);
                        } else {
                            adCommons.add(adCommon);
                        }
                    } else if (adUtilDetail.getPosStat() == AD_THIRD_SDK_PRIORITY) {
                        // Third-party SDK slots get the same timeout and upload-flag copying as
                        // the branch above. They are always added to the result list, whatever
                        // their video type.
                        AdCommon adCommon = buildThirdPartyAdCommon(adUtilDetail);
                        if (adCommon != null) {
                            if (adUtilDetail.hasSdkTimeout()) {
                                adCommon.bidPriceSDKTimeout = adUtilDetail.getSdkTimeout();
                            }
                            adCommon.uploadBidPriceSDKTimeoutAd = adUtilDetail.hasUploadSdktimeoutad() ? adUtilDetail.getUploadSdktimeoutad() : false;
                            adCommon.uploadSDKTime = adUtilDetail.hasUploadSdktime() ? adUtilDetail.getUploadSdktime() : false;
                        }
                        AdUtil.mjAdLog("common", adCommon == null ? "" : adCommon.toString());
                        adCommons.add(adCommon);
                    } else if (adUtilDetail.getPosStat() == AD_UNAVAILABLE) {
                        // Placeholder for a slot the server marks unavailable. It carries only the
                        // session, the unavailable status and, when present, the position, so
                        // consumers can see the slot exists but has nothing to show.
                        AdCommon adCommon = new AdCommon();
                        adCommon.sessionId = sessionId;

                        adCommon.adPositionStat = getMojiAdPositionStat(AD_UNAVAILABLE);
                        if (adUtilDetail.hasPositionId()) {
                            adCommon.position = getMojiAdPosition(adUtilDetail.getPositionId());
                        }
                        AdUtil.mjAdLog("common", adCommon.toString());

                        adCommons.add(adCommon);
                    }
                }
            }
            // Preloading runs on the freshly built list only when the response had details, and it
            // runs before the red-dot pass and the delivery.
            new HandlePreloadAd().handleSource(adCommons);
        }
        // Red-dot pass: for each ad whose position maps to a badge type, the badge is switched on
        // or off through RedPointManager. Ads whose position has no badge type are left alone.
        if (adCommons != null && adCommons.size() > 0) {
            for (AdCommon adCommon : adCommons) {
                if (adCommon != null && adCommon.adRedDot != null && adCommon.position != null) {
                    BadgeType type = AdUtil.getRedDotType(adCommon.position);
                    if (type != null) {
                        RedDotDbManager manager = new RedDotDbManager();
                        // getData reads the record stored for this position value. Without a
                        // stored record, the server's dot is saved as it is and its isShowRedDot
                        // decides the badge.
                        AdRedDot adRedDotDb = manager.getData(adCommon.position.value);
                        if (adRedDotDb != null) {
                            Date date_cache = new Date(adRedDotDb.endTime);
                            Date date_new = new Date(adCommon.adRedDot.endTime);
                            // A different redDotID, or a stored endTime earlier than the new one,
                            // counts as a new dot: it overwrites the record and keeps the server's
                            // isShowRedDot. Example: stored id 5 with endTime 1000 against new id
                            // 5 with endTime 2000 is new. With equal endTimes of 1000, the dot is
                            // old.
                            if (adRedDotDb.redDotID != adCommon.adRedDot.redDotID
                                    || date_cache.before(date_new)) {
                                //红点ID不同 或者 缓存时间早于接口返回时间  都算新的红点，缓存当前广告数据
                                new RedDotDbManager().saveData(adCommon.adRedDot, adCommon.position.value);
                            } else {//否则是旧的红点，如果之前已展示过并且已点击，便不再展示红点
                                // Only an old dot that was already clicked is hidden; an old,
                                // unclicked dot keeps the server's setting.
                                if (adCommon.adRedDot.isShowRedDot && adRedDotDb.isClick) {
                                    adCommon.adRedDot.isShowRedDot = false;
                                }
                            }
                        } else {//当前广告位尚无缓存数据，直接缓存
                            new RedDotDbManager().saveData(adCommon.adRedDot, adCommon.position.value);
                        }
                        // The badge follows isShowRedDot after the comparison above, so an already
                        // clicked dot stays hidden.
                        RedPointManager.getInstance().dealAdPosRedDot(adCommon.adRedDot.isShowRedDot, type);
                    }
                } else if (adCommon != null && adCommon.position != null) {
                    BadgeType type = AdUtil.getRedDotType(adCommon.position);
                    if (type != null) {
                        RedPointManager.getInstance().dealAdPosRedDot(false, type);
                    }
                }
            }
        }
        MJLogger.d("sea", "sea----adCommons:" + (adCommons != null ? adCommons.size() : "0"));
        MJLogger.d("AdEggSyncDownloader", "onHandlerSuccess 通用广告位-- ");
        // Delivered even when the response was null or empty. The color-egg download may deliver
        // the list again later.
        onHandlerSuccess(adCommons);
        // Hold-picture caching runs after delivery and receives only the type-2 video ads set
        // aside above.
        HandlePreloadHoldPic downloadAd = new HandlePreloadHoldPic();
        MJLogger.v("zdxcache", "  需要缓存的广告数量 " + (adsToCache != null ? adsToCache.size() : ""));
        downloadAd.handleSource(adsToCache);

        // The valid-position list tells the preloader which ad ids per position are still live.
        // clearLocalSource runs only when a response exists, while clearLocalSourceValid always
        // runs and gets null handles when the response is null.
        List<PositionAdHandle> positionAdHandles = null;
        if (adResponse != null) {
            positionAdHandles = convertPositionAdHandles(adResponse.getValidPositionAdsList());
            downloadAd.clearLocalSource(positionAdHandles);
        }
        downloadAd.clearLocalSourceValid(adsToCache, positionAdHandles);
    }


    /**
     * Builds an AdCommon for a self or third-party API slot by copying each description field only
     * when the server marked it present, so absent fields keep AdCommon's defaults; close_btn_show
     * defaults to true and module_index to -1. Without a description the ad is marked unavailable
     * and takes the detail's position id. The steps depend on their order: clickUrl feeds the
     * mini-program path, the title feeds the parsed description, property_type and monitorSendType
     * feed the video and native info, and the default skip node is built last from the finished
     * ad.
     */
    private AdCommon buildAdCommon(AdUtilDetail adUtilDetail) {
        AdCommon adCommon = new AdCommon();
        adCommon.sessionId = sessionId;
        // Priority is set before the description check, so unavailable ads keep it too.
        if (adUtilDetail != null && adUtilDetail.hasPriority()) {
            adCommon.priority = adUtilDetail.getPriority();
        }

        if (adUtilDetail.hasAdUtilDescription()) {
            AdUtilDescription adUtilDescription = adUtilDetail.getAdUtilDescription();
            if (adUtilDescription.hasIsRoll()) {
                adCommon.isRoll = adUtilDescription.getIsRoll();
            }

            // Shade and the close-button flag are read from the detail rather than the
            // description, but only when a description exists. A shade value of 1 turns the cover
            // on; any other value that is present turns it off.
            if (adUtilDetail.hasShade()) {
                adCommon.showCoverAboveOnlyPic = adUtilDetail.getShade() == 1 ? true : false;
            }

            if (adUtilDescription.hasGamesdkappId()) {
                adCommon.gameSdkAppId = adUtilDescription.getGamesdkappId();
            }

            if (adUtilDetail.hasIsShowCloseBtn()) {
                adCommon.isShowCloseBtn = adUtilDetail.getIsShowCloseBtn();
            }

            if (adUtilDescription.hasGamesdkId()) {
                adCommon.gameSdkId = adUtilDescription.getGamesdkId();
            }

            if (adUtilDescription.hasGamesdkHost()) {
                adCommon.gameSdkHost = adUtilDescription.getGamesdkHost();
            }

            if (adUtilDescription.hasRewardvideoId()) {
                adCommon.rewardVideoId = adUtilDescription.getRewardvideoId();
            }

            if (adUtilDescription.hasFullvideoId()) {
                adCommon.fullVideoId = adUtilDescription.getFullvideoId();
            }
            if (adUtilDescription.hasExpressbannerId()) {
                adCommon.expressBannerId = adUtilDescription.getExpressbannerId();
            }
            if (adUtilDescription.hasExpressInteractionId()) {
                adCommon.expressInteractionId = adUtilDescription.getExpressInteractionId();
            }
            if (adUtilDescription.hasLoadingnativeId()) {
                adCommon.loadingNativeId = adUtilDescription.getLoadingnativeId();
            }

            if (adUtilDescription.hasShowDuration()) {
                adCommon.showDuration = adUtilDescription.getShowDuration();
            }

            if (adUtilDescription.hasLockFrequency()) {
                adCommon.lockFrequency = adUtilDescription.getLockFrequency();
            }

            if (adUtilDescription.hasDieDuration()) {
                adCommon.dieDuration = adUtilDescription.getDieDuration();
            }

            if (adUtilDescription.hasRedirectDesc()) {
                adCommon.redirectDesc = adUtilDescription.getRedirectDesc();
            }

            if (adUtilDescription.hasShowAlert()) {
                adCommon.showAlert = adUtilDescription.getShowAlert();
            }

            if (adUtilDescription.hasAdPrice()) {
                adCommon.adPrice = adUtilDescription.getAdPrice();
            }

            if (adUtilDescription.hasBlockHeight()) {
                adCommon.viewHeight = adUtilDescription.getBlockHeight();
            }

            if (adUtilDescription.hasIsShowAdSign()) {
                adCommon.showAdSign = adUtilDescription.getIsShowAdSign();
            }

            // This position comes from the description; the skip entries below take theirs from
            // the detail's position id instead.
            if (adUtilDescription.hasPosition()) {
                adCommon.position = getMojiAdPosition(adUtilDescription.getPosition());
            }

            if (adUtilDescription.hasAdId()) {
                adCommon.id = adUtilDescription.getAdId();
            }

            if (adUtilDescription.hasShowType()) {
                adCommon.showType = getMojiAdShowType(adUtilDescription.getShowType());
            }

            if (adUtilDescription.hasPositionName()) {
                adCommon.positionName = adUtilDescription.getPositionName();
            }

            if (adUtilDescription.hasSkipType()) {
                adCommon.skipType = getAdCommonSkipType(adUtilDescription.getSkipType());
            }

            if (adUtilDescription.hasAddCoordinate()) {
                adCommon.addCoordinate = adUtilDescription.getAddCoordinate();
            }

            if (adUtilDescription.hasAdvertiser()) {
                adCommon.advertiser = adUtilDescription.getAdvertiser();
            }

            if (adUtilDescription.hasConversionUrl()) {
                adCommon.conversionUrl = adUtilDescription.getConversionUrl();
            }

            if (adUtilDescription.hasPageType()) {
                adCommon.pageType = PageType.getPageType(adUtilDescription.getPageType());
            }
            if (adUtilDescription.hasSkipListShowMonitoring()) {
                adCommon.skipListShowMonitoring = adUtilDescription.getSkipListShowMonitoring();
            }


            if (adUtilDescription.hasIconPosition()) {
                adCommon.iconPosition = adUtilDescription.getIconPosition();
            }
            if (adUtilDescription.hasIsVideoControl()) {
                adCommon.isVideoControl = adUtilDescription.getIsVideoControl();
            }

            // Each skip mode becomes an AdSkipParams. Entries that fail
            // AdDispatcher.isVilidOpenTypeParam are dropped, and the rest are sorted and chained
            // into paramsLinkNode.
            List<SkipMode> modes = adUtilDescription.getSkipModeList();
            if (modes != null && !modes.isEmpty()) {
                List<AdSkipParams> paramsList = new ArrayList<>();
                for (SkipMode aModel : modes) {
                    if (aModel != null) {
                        AdSkipParams adSkipParams = new AdSkipParams();
                        String clickUrl = "";
                        if (aModel.hasClickUrl()) {
                            clickUrl = aModel.getClickUrl();
                        }

                        // A missing priority becomes -1, which sorts ahead of every non-negative
                        // priority. A missing skip type becomes SKIPIN.
                        adSkipParams.priority = aModel.hasPriority() ? aModel.getPriority() : -1;

                        adSkipParams.skipType = aModel.hasSkipType() ?
                                getAdCommonSkipType(aModel.getSkipType()) : MojiAdSkipType.SKIPIN;

                        adSkipParams.clickMonitoringConnection = aModel.getClickMonitoringConnection();

                        // clickUrl may be a JSON object with open_type, sdk_type and url keys, or
                        // a plain string. The url key wins when present; otherwise the whole
                        // string is kept. Example: {"open_type":1,"url":"x"} sets openType from
                        // getOpenTypeById(1) and clickUrl "x". The position is set only for a
                        // non-empty clickUrl.
                        if (!TextUtils.isEmpty(clickUrl)) {
                            try {
                                JSONObject clickUrlObject = new JSONObject(clickUrl);
                                if (clickUrlObject.has("open_type")) {
                                    adSkipParams.openType = getOpenTypeById(clickUrlObject.getInt("open_type"));
                                }
                                if (clickUrlObject.has("sdk_type")) {
                                    adSkipParams.sdkType = getSdkTypeById(clickUrlObject.getInt("sdk_type"));
                                }
                                if (clickUrlObject.has("url")) {
                                    adSkipParams.clickUrl = clickUrlObject.getString("url");
                                } else {
                                    adSkipParams.clickUrl = clickUrl;
                                }

                                adSkipParams.position = getMojiAdPosition(adUtilDetail.getPositionId());
                            } catch (JSONException e) {
                                MJLogger.e("MjAdCommonRequestCallba", e);
                                // On a parse failure the raw string is used as this skip entry's
                                // clickUrl.
                                adSkipParams.clickUrl = clickUrl;
                                adSkipParams.position = getMojiAdPosition(adUtilDetail.getPositionId());
                            }
                        }

                        // The mini-program path is this entry's resolved clickUrl, so it relies on
                        // the parse above having run first.
                        if (aModel.hasWeChatMiniApps()) {
                            WeChatMiniProgram weChatMiniProgram = convertWeChatMiniProgram(aModel.getWeChatMiniApps());
                            adSkipParams.weChatMiniProgram = weChatMiniProgram;
                            adSkipParams.weChatMiniProgram.miniProgramPath = adSkipParams.clickUrl;
                        }
                        if (AdDispatcher.isVilidOpenTypeParam(adSkipParams)) {
                            paramsList.add(adSkipParams);
                        }
                    }
                }
                if (!paramsList.isEmpty()) {
                    // Sorts ascending by priority through subtraction. Example: priorities 3, -1
                    // and 1 come out as -1, 1, 3, and the -1 entry becomes the head of
                    // paramsLinkNode.
                    Collections.sort(paramsList, new Comparator<AdSkipParams>() {
                        @Override
                        public int compare(AdSkipParams aModel, AdSkipParams aModel1) {
                            return aModel.priority - aModel1.priority;
                        }
                    });

                    // The first entry becomes the head and each later one is appended with
                    // addNode. If building or adding a node throws, that entry is left out and the
                    // loop goes on.
                    for (int i = 0; i < paramsList.size(); i++) {
                        try {
                            LinkNode<AdSkipParams> aModelLinkNode = new LinkNode<>(paramsList.get(i));
                            if (adCommon.paramsLinkNode == null) {
                                adCommon.paramsLinkNode = aModelLinkNode;
                            } else {
                                adCommon.paramsLinkNode.addNode(aModelLinkNode);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }


            // Download monitors are copied field by field into the mjad gdt DownloadMonitors type,
            // and each setter is called only for fields the server sent.
            if (adUtilDescription.hasDownloadMonitors()) {
                DownloadMonitors tmpMonitors = adUtilDescription.getDownloadMonitors();
                if (tmpMonitors != null) {
                    adCommon.downloadMonitors = new com.dradenix.mjad.gdt.data.DownloadMonitors();
                    if (tmpMonitors.hasAdStatDownStartUrl()) {
                        adCommon.downloadMonitors.setAdStatDownStartUrl(tmpMonitors.getAdStatDownStartUrl());
                    }
                    if (tmpMonitors.hasAdStatDownFinishUrl()) {
                        adCommon.downloadMonitors.setAdStatDownFinishUrl(tmpMonitors.getAdStatDownFinishUrl());
                    }
                    if (tmpMonitors.hasAdStatInstallFinishUrl()) {
                        adCommon.downloadMonitors.setAdStatInstallFinishUrl(tmpMonitors.getAdStatInstallFinishUrl());
                    }

                    if (tmpMonitors.hasAdStatDownStartParams()) {
                        adCommon.downloadMonitors.setAdStatDownStartParams(tmpMonitors.getAdStatDownStartParams());
                    }

                    if (tmpMonitors.hasAdStatDownFinishParams()) {
                        adCommon.downloadMonitors.setAdStatDownFinishParams(tmpMonitors.getAdStatDownFinishParams());
                    }

                    if (tmpMonitors.hasAdStatInstallFinishParams()) {
                        adCommon.downloadMonitors.setAdStatInstallFinishParams(tmpMonitors.getAdStatInstallFinishParams());
                    }

                    if (tmpMonitors.hasAdStatActiveParams()) {
                        adCommon.downloadMonitors.setAdStatActiveParams(tmpMonitors.getAdStatActiveParams());
                    }
                    if (tmpMonitors.hasAdStatOpenUrl()) {
                        adCommon.downloadMonitors.setAdStatOpenUrl(tmpMonitors.getAdStatOpenUrl());
                    }
                    if (tmpMonitors.hasAdStatOpenParams()) {
                        adCommon.downloadMonitors.setAdStatOpenParams(tmpMonitors.getAdStatOpenParams());
                    }
                    if (tmpMonitors.hasAdStatActiveUrl()) {
                        adCommon.downloadMonitors.setAdStatActiveUrl(tmpMonitors.getAdStatActiveUrl());
                    }
                }
            }

            // Page monitors follow the same rule: only the fields that are present are copied.
            if (adUtilDescription.hasPageMonitors()) {
                PageMonitors monitors = adUtilDescription.getPageMonitors();
                if (monitors != null) {
                    adCommon.pageMonitors = new com.dradenix.mjad.gdt.data.PageMonitors();
                    if (monitors.hasPageActionUrl()) {
                        adCommon.pageMonitors.setPageActionUrl(monitors.getPageActionUrl());
                    }
                    if (monitors.hasPageCloseUrl()) {
                        adCommon.pageMonitors.setPageCloseUrl(monitors.getPageCloseUrl());
                    }
                    if (monitors.hasPageLoadUrl()) {
                        adCommon.pageMonitors.setPageLoadUrl(monitors.getPageLoadUrl());
                    }
                }
            }

            // The ad-level click url follows the same JSON-or-plain rule as the skip entries, and
            // a parse failure keeps the raw string.
            if (adUtilDescription.hasClickUrl()) {
                String clickUrl = adUtilDescription.getClickUrl();
                if (!TextUtils.isEmpty(clickUrl)) {
                    try {
                        JSONObject clickUrlObject = new JSONObject(clickUrl);
                        if (clickUrlObject.has("open_type")) {
                            adCommon.openType = getOpenTypeById(clickUrlObject.getInt("open_type"));
                        }
                        if (clickUrlObject.has("sdk_type")) {
                            adCommon.sdkType = getSdkTypeById(clickUrlObject.getInt("sdk_type"));
                        }
                        if (clickUrlObject.has("url")) {
                            adCommon.clickUrl = clickUrlObject.getString("url");
                        } else {
                            adCommon.clickUrl = clickUrl;
                        }
                    } catch (JSONException e) {
                        MJLogger.e("MjAdCommonRequestCallba", e);
                        adCommon.clickUrl = clickUrl;
                    }
                }
            }

            // This must follow the click-url block, because the mini-program path is the already
            // resolved adCommon.clickUrl.
            if (adUtilDescription.hasWeChatMiniApps()) {
                WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
                weChatMiniProgram.miniProgramPath = adCommon.clickUrl;
                weChatMiniProgram.miniProgramType = adUtilDescription.getWeChatMiniApps().getType();
                weChatMiniProgram.miniProgramUserName = adUtilDescription.getWeChatMiniApps().getMiniAppid();
                adCommon.weChatMiniProgram = weChatMiniProgram;
            }

            // convertCloseType yields null for close types it does not map.
            if (adUtilDescription.hasCloseType()) {
                adCommon.closeType = convertCloseType(adUtilDescription.getCloseType());
            }

            if (adUtilDescription.hasTitle()) {
                adCommon.title = adUtilDescription.getTitle();
            }

            if (adUtilDescription.hasAdUtilDescription()) {
                adCommon.description = adUtilDescription.getAdUtilDescription();
            }
            // The title is parsed first, and the description is then derived from the already
            // parsed title, so swapping these two lines changes the description.
            adCommon.title = AdUtil.parseSDKTitle(adCommon.title, adCommon.description);
            adCommon.description = AdUtil.parseSDKDes(adCommon.title, adCommon.description);

            if (adUtilDescription.hasImageInfo()) {
                adCommon.imageInfo = getAdImageInfo(adUtilDescription.getImageInfo());
            }

            if (adUtilDescription.hasIconInfo()) {
                adCommon.iconInfo = getAdIconInfo(adUtilDescription.getIconInfo());
            }

            if (adUtilDescription.hasClickStaticsUrl()) {
                adCommon.clickStaticsUrl = adUtilDescription.getClickStaticsUrl();
            }

            if (adUtilDescription.hasShowStaticsUrl()) {
                adCommon.showStaticsUrl = adUtilDescription.getShowStaticsUrl();
            }

            if (adUtilDescription.hasCloseStaticsUrl()) {
                adCommon.closeStaticsUrl = adUtilDescription.getCloseStaticsUrl();
            }

            if (adUtilDescription.hasMonitorSend()) {
                adCommon.monitorSendType = getMojiAdMonitorType(adUtilDescription.getMonitorSend());
            }

            if (adUtilDescription.hasIndex()) {
                adCommon.index = adUtilDescription.getIndex();
            }

            if (adUtilDescription.hasAdStyle()) {
                adCommon.adStyle = adUtilDescription.getAdStyle();
            }

            if (adUtilDescription.hasIndexType()) {
                adCommon.indexType = adUtilDescription.getIndexType();
            }

            if (adUtilDescription.hasAdStatShowParams()) {
                adCommon.adShowParams = adUtilDescription.getAdStatShowParams();
            }

            if (adUtilDescription.hasAdStatClickParams()) {
                adCommon.adClickParams = adUtilDescription.getAdStatClickParams();
            }

            if (adUtilDescription.hasAddress()) {
                adCommon.address = adUtilDescription.getAddress();
            }

            if (adUtilDescription.hasLat()) {
                adCommon.lat = adUtilDescription.getLat();
            }

            if (adUtilDescription.hasLon()) {
                adCommon.lon = adUtilDescription.getLon();
            }

            // The status is taken from the detail, so it records whether this was a self or a
            // third-party API slot.
            adCommon.adPositionStat = getMojiAdPositionStat(adUtilDetail.getPosStat());
            //feed流自有广告间隔
            if (adUtilDescription.getFeedIntervalCount() > 0) {
                // Null interval entries are skipped, and the list is set only when the server sent
                // at least one entry.
                ArrayList<FeedInterval> feedIntervalList = new ArrayList<>();
                for (AdCommonInterface.FeedInterval feedIntervalTemp : adUtilDescription.getFeedIntervalList()) {
                    if (feedIntervalTemp != null) {
                        FeedInterval feedInterval = new FeedInterval();
                        feedInterval.advert_id = feedIntervalTemp.getAdvertId();
                        feedInterval.feed_self_count = feedIntervalTemp.getFeedSelfCount();
                        feedInterval.feed_tab = feedIntervalTemp.getFeedTab();
                        feedIntervalList.add(feedInterval);
                    }
                }
                adCommon.feedIntervals = feedIntervalList;
            }

            if (adUtilDescription.hasAdvertId()) {
                adCommon.advertId = adUtilDescription.getAdvertId();
            }
            //组图
            if (adUtilDescription.getFeedImagesCount() > 0) {
                // Null image entries are skipped; the remaining images keep the server's order.
                List<AdImageInfo> adImageInfos = new ArrayList<>();
                for (AdCommonInterface.ImageInfo feedImages : adUtilDescription.getFeedImagesList()) {
                    if (feedImages != null) {
                        AdImageInfo adImageInfo = getAdImageInfo(feedImages);
                        adImageInfos.add(adImageInfo);
                    }
                }
                adCommon.imageInfos = adImageInfos;
            }

            if (adUtilDescription.hasVideoImageInfo()) {
                adCommon.videoInfo = getAdImageInfo(adUtilDescription.getVideoImageInfo());
            }

            if (adUtilDescription.hasPlayValidTime()) {
                adCommon.playValidTime = adUtilDescription.getPlayValidTime();
            }
            //视频长度
            if (adUtilDescription.hasDuration()) {
                adCommon.videoLength = adUtilDescription.getDuration();
            }

            // onRequestSucceed uses videoType to decide whether the ad is delivered or only cached
            // (the value 2).
            if (adUtilDescription.hasType()) {
                adCommon.videoType = adUtilDescription.getType();
            }
            //视频是否自动播放
            if (adUtilDescription.hasIsAutoPlay()) {
                adCommon.isAutoPlay = adUtilDescription.getIsAutoPlay();
            }
            //视频描述
            if (adUtilDescription.hasVideoTitle()) {
                adCommon.videoDetail = adUtilDescription.getVideoTitle();
            }

            if (adUtilDescription.hasStartTime()) {
                adCommon.startTime = adUtilDescription.getStartTime();
            }

            if (adUtilDescription.hasEndTime()) {
                adCommon.endtime = adUtilDescription.getEndTime();
            }

            if (adUtilDescription.hasAutoRotate()) {
                adCommon.isAutoRotate = adUtilDescription.getAutoRotate();
            }

            // property_type must be set before AdVideoExtendInfo and the native-info objects are
            // built, since both receive it.
            if (adUtilDescription.hasPropertyType()) {
                adCommon.property_type = adUtilDescription.getPropertyType();
            }

            if (adUtilDescription.hasVideoInfo()) {
                adCommon.adVideoExtendInfo = new AdVideoExtendInfo(adUtilDescription.getVideoInfo(), adCommon.property_type);
            }

            if (adUtilDescription.hasIconDescription()) {
                adCommon.iconDescription = adUtilDescription.getIconDescription();
            }

            // Each server publish entry is wrapped in an AdPublish, in order. adPublishList stays
            // unset when there are none.
            List<AdCommonInterface.AdPublish> adPublishes = adUtilDescription.getAdPublishList();
            if (adPublishes != null && adPublishes.size() > 0) {
                List<AdPublish> publishList = new ArrayList<>();
                for (int i = 0; i < adPublishes.size(); i++) {
                    publishList.add(new AdPublish(adPublishes.get(i)));
                }
                adCommon.adPublishList = publishList;
            }
            if (adUtilDescription.hasIsShowLogo()) {
                adCommon.isShowLogo = adUtilDescription.getIsShowLogo();
            }

            if (adUtilDescription.hasLogo()) {
                adCommon.logo = getAdImageInfo(adUtilDescription.getLogo());
            }

            if (adUtilDescription.hasLogoStyle()) {
                adCommon.logoStyle = adUtilDescription.getLogoStyle();
            }

            if (adUtilDescription.hasRedDot()) {//红点
                adCommon.adRedDot = getAdRedDot(adUtilDescription.getRedDot());
            }

            if (adUtilDescription.hasCloseBtnWidth()) {//关闭按钮区域的宽高度
                adCommon.close_btn_width = adUtilDescription.getCloseBtnWidth();
            }

            if (adUtilDescription.hasCloseBtnHeight()) {
                adCommon.close_btn_height = adUtilDescription.getCloseBtnHeight();
            }

            if (adUtilDescription.hasCloseBtnShow()) {//关闭按钮是否显示,默认显示
                adCommon.close_btn_show = adUtilDescription.getCloseBtnShow();
            } else {
                adCommon.close_btn_show = true;
            }

            // -1 marks an ad without a module index.
            if (adUtilDescription.hasModuleIndex()) {
                adCommon.module_index = adUtilDescription.getModuleIndex();
            } else {
                adCommon.module_index = -1;
            }
            if (adUtilDescription.hasFormat()) {
                adCommon.format = adUtilDescription.getFormat();
            }
            // onRequestSucceed downloads this zip for the color-egg position.
            if (adUtilDescription.hasDynamicZipUrl()) {
                adCommon.dynamic_zip_url = adUtilDescription.getDynamicZipUrl();
            }
            if (adUtilDescription.hasIsCycle()) {
                adCommon.is_cycle = adUtilDescription.getIsCycle();
            }
            if (adUtilDescription.hasIsDisappear()) {
                adCommon.is_disappear = adUtilDescription.getIsDisappear();
            }

            // Each native card receives property_type and monitorSendType, both set earlier in
            // this method.
            if (adUtilDescription.getNativeInfoCount() > 0) {//native广告对象
                List<AdCardNativeInfo> infoList = new ArrayList<>();
                for (AdCommonInterface.CardNativeInfo NativeInfoTemp : adUtilDescription.getNativeInfoList()) {
                    AdCardNativeInfo adCardNativeInfo = new AdCardNativeInfo(NativeInfoTemp, adCommon.property_type, adCommon.monitorSendType);
                    infoList.add(adCardNativeInfo);
                }
                adCommon.adCardNativeInfoList = infoList;
            }
            // Built last because getSkipParamsFromAd reads the finished ad. If it throws, the
            // error is logged and defaultLinkNode stays unset.
            try {
                LinkNode<AdSkipParams> adSkipParamsAdLinkNode = new LinkNode<>(AdDispatcher.getSkipParamsFromAd(adCommon));
                adCommon.defaultLinkNode = adSkipParamsAdLinkNode;
            } catch (Exception e) {
                MJLogger.e("MjAdCommonRequestCallba", e);
            }
        } else {
            // Without a description only the unavailable status and, when present, the detail's
            // position are set.
            adCommon.adPositionStat = getMojiAdPositionStat(AD_UNAVAILABLE);
            if (adUtilDetail.hasPositionId()) {
                adCommon.position = getMojiAdPosition(adUtilDetail.getPositionId());
            }
        }
        return adCommon;
    }

    /**
     * Maps the server close type onto AdCommonCloseType; any value outside the three cases yields
     * null.
     */
    private AdCommonCloseType convertCloseType(CloseType closeType) {
        switch (closeType) {
            case CLOSE_WHILE_AD:
                return AdCommonCloseType.CLOSE_WHILE_AD;
            case CLOSE_ONE_DAY:
                return AdCommonCloseType.CLOSE_ONE_DAY;
            case NO_CLOSE:
                return AdCommonCloseType.NO_CLOSE;
            default:
                return null;
        }
    }

    /**
     * Builds an AdCommon for a third-party SDK slot from the detail's ThirdAdControl. Unlike
     * buildAdCommon, it copies the identifying fields without presence checks: position, partner,
     * show type, partner id, app id, style, stat params, id and index. showAdSign is always true.
     * Without a controller the ad is marked unavailable and takes the detail's position id. Always
     * returns a new object.
     */
    private AdCommon buildThirdPartyAdCommon(AdUtilDetail adUtilDetail) {
        AdCommon adCommon = new AdCommon();
        adCommon.sessionId = sessionId;
        if (adUtilDetail != null && adUtilDetail.hasPriority()) {
            adCommon.priority = adUtilDetail.getPriority();
        }

        if (adUtilDetail.hasController()) {
            ThirdAdControl thirdAdControl = adUtilDetail.getController();

            if (thirdAdControl.hasIsRoll()) {
                adCommon.isRoll = thirdAdControl.getIsRoll();
            }

            // As in buildAdCommon, the shade and close-button flag come from the detail, and a
            // shade of 1 alone turns the cover on.
            if (adUtilDetail.hasShade()) {
                adCommon.showCoverAboveOnlyPic = adUtilDetail.getShade() == 1 ? true : false;
            }

            adCommon.position = getMojiAdPosition(thirdAdControl.getAdPosition());
            // The status is fixed to third-party SDK rather than read from the detail.
            adCommon.adPositionStat = getMojiAdPositionStat(AD_THIRD_SDK_PRIORITY);
            adCommon.partener = ThirdAdPartener.getThirdPartener(thirdAdControl.getPartener());
            adCommon.showType = getMojiAdShowType(thirdAdControl.getShowType());
            adCommon.adRequeestId = thirdAdControl.getPartenerId();
            adCommon.appId = thirdAdControl.getAppId();
            adCommon.adStyle = thirdAdControl.getAdStyle();
            adCommon.adShowParams = thirdAdControl.getAdStatShowParams();
            adCommon.adClickParams = thirdAdControl.getAdStatClickParams();
            adCommon.id = thirdAdControl.getAdId();
            adCommon.index = thirdAdControl.getIndex();
            adCommon.indexType = thirdAdControl.getIndexType();
            adCommon.showAdSign = true;
            adCommon.addCoordinate = thirdAdControl.getAddCoordinate();
            if (thirdAdControl.hasIconPosition()) {
                adCommon.iconPosition = thirdAdControl.getIconPosition();
            }

            if (adUtilDetail.hasIsShowCloseBtn()) {
                adCommon.isShowCloseBtn = adUtilDetail.getIsShowCloseBtn();
            }

            // The menu icon is copied only for the positions listed below; for any other position
            // it is ignored and iconInfo stays unset. Each icon field is copied only when present.
            if (thirdAdControl.hasMenuIcon()) {

                if (adCommon.position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU
                        || adCommon.position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO
                        || adCommon.position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT
                        || adCommon.position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_RELAX
                        || adCommon.position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_GAME
                        || adCommon.position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL
                        || adCommon.position == MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST
                        || adCommon.position == MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST_NEW
                        || adCommon.position == MojiAdPosition.POS_TIME_SCENE_ICON
                        || adCommon.position == MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON
                        || adCommon.position == MojiAdPosition.POS_HOME_INDEX_WORD_LINK
                        || adCommon.position == MojiAdPosition.POS_TIME_SCENE_DETAIL_ICON
                        || adCommon.position == MojiAdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER
                        || adCommon.position == MojiAdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK
                        || adCommon.position == MojiAdPosition.POS_THEMATIC_COMMENT_BANNER
                        || adCommon.position == MojiAdPosition.POS_FRONT_PAGE_FEED_STAY_CORD
                        || adCommon.position == MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON) {
                    IconInfo iconInfo = thirdAdControl.getMenuIcon();
                    adCommon.iconInfo = new AdIconInfo();
                    if (iconInfo.hasIconId()) {
                        adCommon.iconInfo.iconId = iconInfo.getIconId();
                    }
                    if (iconInfo.hasIconUrl()) {
                        adCommon.iconInfo.iconUrl = iconInfo.getIconUrl();
                    }
                    if (iconInfo.hasHeight()) {
                        adCommon.iconInfo.height = iconInfo.getHeight();
                    }
                    if (iconInfo.hasWidth()) {
                        adCommon.iconInfo.width = iconInfo.getWidth();
                    }
                }
            }

            if (thirdAdControl.hasShowDuration()) {
                adCommon.showDuration = thirdAdControl.getShowDuration();
            }

            if (thirdAdControl.hasDieDuration()) {
                adCommon.dieDuration = thirdAdControl.getDieDuration();
            }

            if (thirdAdControl.hasRedirectDesc()) {
                adCommon.redirectDesc = thirdAdControl.getRedirectDesc();
            }

            if (thirdAdControl.hasBannerImage()) {
                adCommon.bannerImage = getAdImageInfo(thirdAdControl.getBannerImage());
            }

            if (thirdAdControl.hasBlockHeight()) {
                adCommon.viewHeight = thirdAdControl.getBlockHeight();
            }

            if (thirdAdControl.hasShownum()) {
                adCommon.showNum = thirdAdControl.getShownum();
            }

            //feed流自有广告间隔
            if (thirdAdControl.getFeedIntervalCount() > 0) {
                ArrayList<FeedInterval> feedIntervalList = new ArrayList<>();
                for (AdCommonInterface.FeedInterval feedIntervalTemp : thirdAdControl.getFeedIntervalList()) {
                    if (feedIntervalTemp != null) {
                        FeedInterval feedInterval = new FeedInterval();
                        feedInterval.advert_id = feedIntervalTemp.getAdvertId();
                        feedInterval.feed_self_count = feedIntervalTemp.getFeedSelfCount();
                        feedInterval.feed_tab = feedIntervalTemp.getFeedTab();
                        feedIntervalList.add(feedInterval);
                    }
                }
                adCommon.feedIntervals = feedIntervalList;
            }
            if (thirdAdControl.hasRedDot()) {//红点
                adCommon.adRedDot = getAdRedDot(thirdAdControl.getRedDot());
            }
            if (thirdAdControl.hasCloseBtnWidth()) {//关闭按钮区域的宽高度
                adCommon.close_btn_width = thirdAdControl.getCloseBtnWidth();
            }

            if (thirdAdControl.hasCloseBtnHeight()) {
                adCommon.close_btn_height = thirdAdControl.getCloseBtnHeight();
            }
            // Same defaults as buildAdCommon: the close button is shown unless stated, and
            // module_index is -1 when absent.
            if (thirdAdControl.hasCloseBtnShow()) {//关闭按钮是否显示,默认显示
                adCommon.close_btn_show = thirdAdControl.getCloseBtnShow();
            } else {
                adCommon.close_btn_show = true;
            }

            if (thirdAdControl.hasModuleIndex()) {
                adCommon.module_index = thirdAdControl.getModuleIndex();
            } else {
                adCommon.module_index = -1;
            }

            if (thirdAdControl.hasIsAutoPlay()) {
                adCommon.isAutoPlay = thirdAdControl.getIsAutoPlay();
            }
            if (thirdAdControl.hasIsShowLogo()) {
                adCommon.isShowLogo = thirdAdControl.getIsShowLogo();
            }
            if (thirdAdControl.hasLogo()) {
                adCommon.logo = getAdImageInfo(thirdAdControl.getLogo());
            }
            if (thirdAdControl.hasLogoStyle()) {
                adCommon.logoStyle = thirdAdControl.getLogoStyle();
            }
            if (thirdAdControl.hasAdPrice()) {
                adCommon.adPrice = thirdAdControl.getAdPrice();
            }
        } else {
            adCommon.adPositionStat = getMojiAdPositionStat(AD_UNAVAILABLE);
            if (adUtilDetail.hasPositionId()) {
                adCommon.position = getMojiAdPosition(adUtilDetail.getPositionId());
            }
        }

        return adCommon;
    }

    /**
     * Copies the mini-app's type and app id and leaves the path for the caller to fill. A null
     * argument gives null.
     */
    private WeChatMiniProgram convertWeChatMiniProgram(WeChatMiniApps weChatMiniApps) {
        if (weChatMiniApps != null) {
            WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
            weChatMiniProgram.miniProgramType = weChatMiniApps.getType();
            weChatMiniProgram.miniProgramUserName = weChatMiniApps.getMiniAppid();
            return weChatMiniProgram;
        }
        return null;
    }

    /**
     * Converts the response's valid-position list for the preloader. A null or empty list yields
     * null, and null entries are skipped. Each position gets its own fresh id list copied from the
     * server's.
     */
    private List<PositionAdHandle> convertPositionAdHandles(List<com.dradenix.launchserver.AdCommonInterface.PositionAdHandle> list) {
        if (list != null && !list.isEmpty()) {
            List<PositionAdHandle> newList = new ArrayList<>();
            for (com.dradenix.launchserver.AdCommonInterface.PositionAdHandle positionAdHandle : list) {
                if (positionAdHandle != null) {
                    PositionAdHandle positionAdHandle1 = new PositionAdHandle();
                    positionAdHandle1.adPosition = getMojiAdPosition(positionAdHandle.getPosition());
                    if (positionAdHandle.getAdIdsCount() >= 0) {
                        positionAdHandle1.adIds = new ArrayList<>();
                        positionAdHandle1.adIds.addAll(positionAdHandle.getAdIdsList());
                    }
                    newList.add(positionAdHandle1);
                }
            }
            return newList;
        }
        return null;
    }

    /**
     * Errors go unchanged to onHandlerFailed, and nothing is delivered through onHandlerSuccess.
     */
    @Override
    public void onRequestErr(ERROR_CODE error) {
        onHandlerFailed(error);
    }

}

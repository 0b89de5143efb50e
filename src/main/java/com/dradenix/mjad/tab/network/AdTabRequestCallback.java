/*
 * Turns a successful ad server response into an AdTabAndBlocking that holds up to four blocking
 * ads (my page, live-view page, home page, disaster) plus a decorated tab bar and its red dot,
 * then hands the result to onHandlerSuccess. onRequestSucceed calls parseResponse, which routes
 * each blocking detail to fillAdBlocking; buildAdImageInfo and, for third-party SDK slots,
 * buildAdCommon fill in the detail fields. fillAdBlocking also builds the BlockingControl,
 * BlockingIconControl and BlockingTabControl objects, using the Context held on this callback, so
 * setContext must be called before a response arrives. When saveToDb is set, the tab is written
 * over the stored copy and the red dot is merged with the stored one before the result is
 * delivered.
 */
package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.launchserver.AdCommonInterface.AdBlockingDescription;
import com.dradenix.launchserver.AdCommonInterface.AdBlockingDetail;
import com.dradenix.launchserver.AdCommonInterface.AdPositionStat;
import com.dradenix.launchserver.AdCommonInterface.AdResponse;
import com.dradenix.launchserver.AdCommonInterface.IconInfo;
import com.dradenix.launchserver.AdCommonInterface.ImageInfo;
import com.dradenix.launchserver.AdCommonInterface.ThirdAdControl;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.gdt.data.PageMonitors;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.reddot.db.RedDotDbManager;
import com.dradenix.mjad.tab.control.BlockingControl;
import com.dradenix.mjad.tab.control.BlockingIconControl;
import com.dradenix.mjad.tab.control.BlockingTabControl;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.db.TabDbManager;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply onHandlerSuccess and onHandlerFailed; this class only parses, persists and
 * forwards.
 */
public abstract  class AdTabRequestCallback extends AdRequestCallback<AdTabAndBlocking> {
    /**
     * Holds the latest parsed result; each parseResponse call replaces it, and it stays null until
     * the first non-null response is parsed.
     */
    AdTabAndBlocking adTabAndBlocking = null;
    /**
     * Given to every control built in fillAdBlocking; it stays null unless setContext has been
     * called.
     */
    private Context context;
    /**
     * When false, onRequestSucceed skips both the tab database write and the red dot merge.
     */
    private boolean saveToDb;

    /**
     * Persisting is on by default; only the two-argument setContext can turn it off.
     */
    public AdTabRequestCallback() {
        saveToDb = true;
    }

    /**
     * Maps a third-party SDK blocking detail into an AdCommon. It is only called from
     * fillAdBlocking when the slot's pos stat is AD_THIRD_SDK_PRIORITY. If no controller is
     * present, the result is marked AD_UNAVAILABLE and carries at most a position, so such a slot
     * still gets a BlockingControl but with nothing to show.
     */
    private AdCommon buildAdCommon(AdBlockingDetail adBlockingDetail) {
        AdCommon adCommon = new AdCommon();
        // sessionId is inherited from AdRequestCallback, so every AdCommon built during one
        // response shares it.
        adCommon.sessionId = sessionId;
        // 第三方sdk广告
        if (adBlockingDetail.hasController()) {
            ThirdAdControl control = adBlockingDetail.getController();
            adCommon.position = getMojiAdPosition(control.getAdPosition());
            // The stat is forced to third-SDK priority here rather than copied from the detail, so
            // it always agrees with the branch taken.
            adCommon.adPositionStat = getMojiAdPositionStat(AdPositionStat.AD_THIRD_SDK_PRIORITY);
            adCommon.partener = ThirdAdPartener.getThirdPartener(control.getPartener());
            adCommon.showType = getMojiAdShowType(control.getShowType());
            adCommon.adRequeestId = control.getPartenerId();
            adCommon.appId = control.getAppId();
            adCommon.adStyle = control.getAdStyle();
            adCommon.adShowParams = control.getAdStatShowParams();
            adCommon.adClickParams = control.getAdStatClickParams();
            adCommon.id = control.getAdId();
            adCommon.index = control.getIndex();
            adCommon.indexType = control.getIndexType();
            adCommon.showAdSign = true;
            adCommon.uploadSDKTime = adBlockingDetail.getUploadSdktime();
            adCommon.addCoordinate = control.getAddCoordinate();
            // 我的页动态广告位
            if (control.hasMenuIcon()) {
                // The menu icon is read only for these five positions. For any other position a
                // menu icon sent by the server is ignored and iconInfo stays unset.
                if (adCommon.position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU
                        || adCommon.position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO
                        || adCommon.position == MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL
                        || adCommon.position == MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST
                        || adCommon.position == MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST_NEW) {
                    IconInfo iconInfo = control.getMenuIcon();
                    adCommon.iconInfo = new AdIconInfo();
                    // Each icon attribute is copied only if present, so missing ones keep the
                    // AdIconInfo defaults.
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
            if (control.hasBlockHeight()) {
                adCommon.viewHeight = control.getBlockHeight();
            }
            if (control.hasShownum()) {
                adCommon.showNum = control.getShownum();
            }

            // 处理 feed流内插广告 参数
            if (control.getFeedIntervalCount() > 0) { // 开始接收feed流间隔参数
                ArrayList<FeedInterval> feedIntervals = new ArrayList<>();
                List<AdCommonInterface.FeedInterval> feedIntervals_pb = control.getFeedIntervalList();
                for (AdCommonInterface.FeedInterval feedIntervals_pb_item : feedIntervals_pb) {
                    // Null entries are skipped, so the resulting list can be shorter than the
                    // reported count.
                    if (feedIntervals_pb_item != null) {
                        com.dradenix.mjad.common.data.FeedInterval mFeedInterval = new com.dradenix.mjad.common.data.FeedInterval();
                        mFeedInterval.advert_id = feedIntervals_pb_item.getAdvertId();
                        mFeedInterval.feed_self_count = feedIntervals_pb_item.getFeedSelfCount();
                        mFeedInterval.feed_tab = feedIntervals_pb_item.getFeedTab();
                        feedIntervals.add(mFeedInterval);
                    }
                }
                adCommon.feedIntervals = feedIntervals;
            }

            // 红点
            if (control.hasRedDot()) {
                adCommon.adRedDot = getAdRedDot(control.getRedDot());
            }

            if (control.hasCloseBtnWidth()) {
                adCommon.close_btn_width = control.getCloseBtnWidth();
            }

            if (control.hasCloseBtnHeight()) {
                adCommon.close_btn_height = control.getCloseBtnHeight();
            }
            // A missing close-button flag means show it, so the button appears unless the server
            // explicitly sends false.
            if (control.hasCloseBtnShow()) {
                adCommon.close_btn_show = control.getCloseBtnShow();
            } else {
                adCommon.close_btn_show = true;
            }

            // -1 marks "no module index sent", so callers can tell it apart from a real index of
            // 0.
            if (control.hasModuleIndex()) {
                adCommon.module_index = control.getModuleIndex();
            } else {
                adCommon.module_index = -1;
            }
            if (control.hasIsAutoPlay()) {//是否自动播放
                adCommon.isAutoPlay = control.getIsAutoPlay();
            }
            if (control.hasIsShowLogo()) {//是否显示广告logo
                adCommon.isShowLogo = control.getIsShowLogo();
            }
            if (control.hasLogo()) {//广告logo地址
                adCommon.logo = getAdImageInfo(control.getLogo());
            }
            if (control.hasLogoStyle()) {//logo展示样式
                adCommon.logoStyle = control.getLogoStyle();
            }

        } else {
            adCommon.adPositionStat = getMojiAdPositionStat(AdPositionStat.AD_UNAVAILABLE);
            if (adBlockingDetail.hasPositionId()) {
                adCommon.position = getMojiAdPosition(adBlockingDetail.getPositionId());
            }
        }
        return adCommon;
    }

    /**
     * Copies an ImageInfo into AdImageInfo. When isMaxWH is true, each side is capped at 120 and a
     * missing side defaults to 120. For example, height 200 gives 120, height 80 stays 80, and no
     * height gives 120. When isMaxWH is false, sizes pass through as sent and missing ones keep
     * the AdImageInfo defaults.
     */
    private AdImageInfo buildAdImageInfo(boolean isMaxWH, ImageInfo imageInfo) {
        AdImageInfo adImageInfo = new AdImageInfo();

        if (imageInfo.hasHeight()) {
            adImageInfo.height = !isMaxWH || imageInfo.getHeight() <= 120 ? imageInfo.getHeight() : 120;
        } else if (isMaxWH) {
            adImageInfo.height = 120;
        }
        if (imageInfo.hasImageId()) {
            adImageInfo.imageId = imageInfo.getImageId();
        }
        if (imageInfo.hasWidth()) {
            adImageInfo.width = !isMaxWH || imageInfo.getWidth() <= 120 ? imageInfo.getWidth() : 120;
        } else if (isMaxWH) {
            adImageInfo.width = 120;
        }
        if (imageInfo.hasImageUrl()) {
            adImageInfo.imageUrl = imageInfo.getImageUrl();
        }

        return adImageInfo;
    }

    /**
     * Request failures are forwarded unchanged; nothing is parsed or written to the database on
     * this path.
     */
    @Override
    public void onRequestErr(ERROR_CODE errorCode) {
        onHandlerFailed(errorCode);
    }

    /**
     * Builds a fresh AdTabAndBlocking from the response. Blocking details are matched by position
     * id. Any other position is only logged, and a repeated position overwrites the earlier one
     * because each match allocates a new AdBlocking.
     */
    private void parseResponse(AdResponse adResponse) {
        adTabAndBlocking = new AdTabAndBlocking();
        int blockCount = adResponse.getAdBlockingDetailCount();
        if (blockCount > 0) {
            List<AdCommonInterface.AdBlockingDetail> AdBlockingDetailList = adResponse.getAdBlockingDetailList();
            for (AdBlockingDetail adBlockingDetail : AdBlockingDetailList) {
                // Logs each detail's position enum name and position name before routing,
                // including details that match none of the four positions below.
                MJLogger.d("AdTabRequest", " callback AdBlockingDetail: "
                        + (TextUtils.isEmpty(adBlockingDetail.getPositionId().name()) ? "" : adBlockingDetail.getPositionId().name()) + "   PositionName: "
                        + (TextUtils.isEmpty(adBlockingDetail.getPositionName()) ? "" : adBlockingDetail.getPositionName()));

                if (adBlockingDetail.getPositionId() == AdCommonInterface.AdPosition.POS_BLOCKING_TAB_MY_PAGE) {// 我的页
                    adTabAndBlocking.mAdMeBlocking = new AdBlocking();
                    fillAdBlocking(adTabAndBlocking.mAdMeBlocking, adBlockingDetail);
                } else if (adBlockingDetail.getPositionId() == AdCommonInterface.AdPosition.POS_BLOCKING_TAB_TIME_PAGE) {// 实景页
                    adTabAndBlocking.mAdLiveViewBlocking = new AdBlocking();
                    fillAdBlocking(adTabAndBlocking.mAdLiveViewBlocking, adBlockingDetail);
                } else if (adBlockingDetail.getPositionId() == AdCommonInterface.AdPosition.POS_BLOCKING_TAB_HOME_PAGE) {// 首页
                    adTabAndBlocking.mAdWeatherBlocking = new AdBlocking();
                    fillAdBlocking(adTabAndBlocking.mAdWeatherBlocking, adBlockingDetail);
                } else if (adBlockingDetail.getPositionId() == AdCommonInterface.AdPosition.POS_DISASTER_SPECIAL_BLOCKING) {// 灾害
                    adTabAndBlocking.adDisasterBlocking = new AdBlocking();
                    fillAdBlocking(adTabAndBlocking.adDisasterBlocking, adBlockingDetail);
                }
            }
        }

        // The tab section is independent of the blocking section; a response can carry either,
        // both or neither, and absent parts stay null in the result.
        if (adResponse.hasAdTabDetail()) {
            AdCommonInterface.AdTabDetail adTabDetail = adResponse.getAdTabDetail();
            if (adTabDetail != null) {
                // 填充tab公告 红点
                if (adResponse.getAdTabDetail().hasRedDot()) {
                    adTabAndBlocking.adRedDot = getAdRedDot(adResponse.getAdTabDetail().getRedDot());
                }

                if (adTabDetail.hasAdTabDescription()) {
                    AdCommonInterface.ADTabDescription adTabDescription = adTabDetail.getAdTabDescription();
                    adTabAndBlocking.mAdTab = new AdTab();
                    AdTab adTab = adTabAndBlocking.mAdTab;
                    // Stat and position come from the enclosing AdTabDetail, not from the
                    // description.
                    adTab.adPositionStat = getMojiAdPositionStat(adResponse.getAdTabDetail().getPosStat());
                    adTab.position = getMojiAdPosition(adResponse.getAdTabDetail().getPositionId());
                    if (adTabDescription.hasNavTopImg()) {
                        // The top and bottom navigation images are copied uncapped; every per-tab
                        // icon below goes through the 120 cap.
                        adTab.tabTop = buildAdImageInfo(false, adTabDescription.getNavTopImg());
                    }
                    if (adTabDescription.hasNavBottomImg()) {
                        adTab.tabBottom = buildAdImageInfo(false, adTabDescription.getNavBottomImg());
                    }
                    if (adTabDescription.hasHomeUnselect()) {
                        adTab.tabHome = buildAdImageInfo(true, adTabDescription.getHomeUnselect());
                    }
                    if (adTabDescription.hasHomeSelect()) {// 是否有选中首页图片
                        adTab.tabHomeSelect = buildAdImageInfo(true, adTabDescription.getHomeSelect());
                    }
                    if (adTabDescription.hasLiveSelect()) {// 是否有选中实景图片
                        adTab.tabLiveSelect = buildAdImageInfo(true, adTabDescription.getLiveSelect());
                    }
                    if (adTabDescription.hasLiveUnselect()) {
                        adTab.tabLive = buildAdImageInfo(true, adTabDescription.getLiveUnselect());
                    }
                    if (adTabDescription.hasVideoSelect()) {
                        adTab.tabVideoSelect = buildAdImageInfo(true, adTabDescription.getVideoSelect());
                    }
                    if (adTabDescription.hasVideoUnselect()) {
                        adTab.tabVideo = buildAdImageInfo(true, adTabDescription.getVideoUnselect());
                    }
                    if (adTabDescription.hasVipSelect()) {
                        adTab.tabMemberSelect = buildAdImageInfo(true, adTabDescription.getVipSelect());
                    }
                    if (adTabDescription.hasVipUnselect()) {
                        adTab.tabMember = buildAdImageInfo(true, adTabDescription.getVipUnselect());
                    }
                    if (adTabDescription.hasMeSelect()) {// 是否有选中我的图片
                        adTab.tabMySelect = buildAdImageInfo(true, adTabDescription.getMeSelect());
                    }
                    if (adTabDescription.hasMeUnselect()) {
                        adTab.tabMy = buildAdImageInfo(true, adTabDescription.getMeUnselect());
                    }
                    if (adTabDescription.hasId()) {
                        adTab.id = adTabDescription.getId();
                    }
                    if (adTabDescription.hasAdStatShowParams()) {
                        adTab.adShowParams = adTabDescription.getAdStatShowParams();
                    }
                    if (adTabDescription.hasAdStatClickParams()) {
                        adTab.adClickParams = adTabDescription.getAdStatClickParams();
                    }
                    if (adTabDescription.hasShowStaticsUrl()) {
                        adTab.showStaticsUrl = adTabDescription.getShowStaticsUrl();
                    }
                    if (adTabDescription.hasClickStaticsUrl()) {
                        adTab.clickStaticsUrl = adTabDescription.getClickStaticsUrl();
                    }
                    if (adTabDescription.hasAddCoordinate()) {// 是否补点
                        adTab.addCoordinate = adTabDescription.getAddCoordinate();
                    }
                    if (adTabDescription.hasPropertyType()) {
                        adTab.property_type = adTabDescription.getPropertyType();
                    }

                }
            }
        }
    }

    /**
     * Fills one AdBlocking in three stages. The shared fields are always set. A third-party SDK
     * slot then gets only a BlockingControl built by buildAdCommon and returns early. Any other
     * slot needs a description, from which the popup, icon and tab controls are built. A slot with
     * neither leaves all three controls null.
     */
    private void fillAdBlocking(AdBlocking adBlocking, AdCommonInterface.AdBlockingDetail adBlockingDetail) {
        adBlocking.adPositionStat = getMojiAdPositionStat(adBlockingDetail.getPosStat());
        adBlocking.position = getMojiAdPosition(adBlockingDetail.getPositionId());
        adBlocking.adId = adBlockingDetail.getAdId();
        if (adBlockingDetail.hasPositionName()) {
            adBlocking.positionName = adBlockingDetail.getPositionName();
        }
        if (adBlockingDetail.hasTitle()) {
            adBlocking.title = adBlockingDetail.getTitle();
        }
        if (adBlockingDetail.hasAdUtilDescription()) {
            adBlocking.adUtilDescription = adBlockingDetail.getAdUtilDescription();
        }
        if (adBlockingDetail.hasBlockingFrequency()) {
            // getBlockRequency is inherited; its result is stored as is.
            adBlocking.adBlockingFrequencyInfo = getBlockRequency(adBlockingDetail.getBlockingFrequency());
        }
        if (adBlockingDetail.hasIsPopup()) {
            adBlocking.is_popup = adBlockingDetail.getIsPopup();
        }

        // Third-party slots skip the description entirely, so they never get icon or tab controls
        // and mBlockingIconControl and mBlockingTabControl stay null.
        if (adBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            adBlocking.adCommon = buildAdCommon(adBlockingDetail);
            adBlocking.mBlockingControl = new BlockingControl(context);
            adBlocking.mBlockingControl.setAdInfo(adBlocking.adCommon);
            return;
        }
        // Without a description there is nothing to click or track, so the blocking keeps only the
        // fields set above and no controls.
        if (adBlockingDetail.hasAdBlockingDescription() == false) {
            return;
        }

        AdBlockingDescription adBlockingDescription = adBlockingDetail.getAdBlockingDescription();
        if (adBlockingDescription == null) {
            return;
        }

        adBlocking.showType = getMojiAdShowType(adBlockingDescription.getShowType());
        if (adBlockingDescription.hasTabType()) {
            adBlocking.tabType = adBlockingDescription.getTabType();
        }

        if (adBlockingDescription.hasSelectImageInfo()) {
            adBlocking.selectImageInfo = buildAdImageInfo(true, adBlockingDescription.getSelectImageInfo());
        }
        if (adBlockingDescription.hasShowAlert()) {
            adBlocking.showAlert = adBlockingDescription.getShowAlert();
        }
        // A DownloadMonitors object is created whenever the block exists, even if none of its URLs
        // or params is present, and only the present ones are set.
        if (adBlockingDescription.hasDownloadMonitors()) {
            AdCommonInterface.DownloadMonitors adDownloadMonitors = adBlockingDescription.getDownloadMonitors();
            if (adDownloadMonitors != null) {
                adBlocking.downloadMonitors = new DownloadMonitors();
                if (adDownloadMonitors.hasAdStatDownStartUrl()) {
                    adBlocking.downloadMonitors.setAdStatDownStartUrl(adDownloadMonitors.getAdStatDownStartUrl());
                }
                if (adDownloadMonitors.hasAdStatDownFinishUrl()) {
                    adBlocking.downloadMonitors.setAdStatDownFinishUrl(adDownloadMonitors.getAdStatDownFinishUrl());
                }
                if (adDownloadMonitors.hasAdStatInstallFinishUrl()) {
                    adBlocking.downloadMonitors.setAdStatInstallFinishUrl(adDownloadMonitors.getAdStatInstallFinishUrl());
                }
                if (adDownloadMonitors.hasAdStatDownStartParams()) {
                    adBlocking.downloadMonitors.setAdStatDownStartParams(adDownloadMonitors.getAdStatDownStartParams());
                }
                if (adDownloadMonitors.hasAdStatDownFinishParams()) {
                    adBlocking.downloadMonitors.setAdStatDownFinishParams(adDownloadMonitors.getAdStatDownFinishParams());
                }
                if (adDownloadMonitors.hasAdStatInstallFinishParams()) {
                    adBlocking.downloadMonitors.setAdStatInstallFinishParams(adDownloadMonitors.getAdStatInstallFinishParams());
                }
                if (adDownloadMonitors.hasAdStatActiveParams()) {
                    adBlocking.downloadMonitors.setAdStatActiveParams(adDownloadMonitors.getAdStatActiveParams());
                }
                if (adDownloadMonitors.hasAdStatOpenUrl()) {
                    adBlocking.downloadMonitors.setAdStatOpenUrl(adDownloadMonitors.getAdStatOpenUrl());
                }
                if (adDownloadMonitors.hasAdStatOpenParams()) {
                    adBlocking.downloadMonitors.setAdStatOpenParams(adDownloadMonitors.getAdStatOpenParams());
                }
                if (adDownloadMonitors.hasAdStatActiveUrl()) {
                    adBlocking.downloadMonitors.setAdStatActiveUrl(adDownloadMonitors.getAdStatActiveUrl());
                }
            }
        }

        // The same pattern is used for page monitors: the object exists whenever the block is
        // sent, and each URL is set only if present.
        if (adBlockingDescription.hasPageMonitors()) {
            AdCommonInterface.PageMonitors adPageMonitors = adBlockingDescription.getPageMonitors();
            if (adPageMonitors != null) {
                adBlocking.pageMonitors = new com.dradenix.mjad.gdt.data.PageMonitors();
                if (adPageMonitors.hasPageActionUrl()) {
                    adBlocking.pageMonitors.setPageActionUrl(adPageMonitors.getPageActionUrl());
                }
                if (adPageMonitors.hasPageCloseUrl()) {
                    adBlocking.pageMonitors.setPageCloseUrl(adPageMonitors.getPageCloseUrl());
                }
                if (adPageMonitors.hasPageLoadUrl()) {
                    adBlocking.pageMonitors.setPageLoadUrl(adPageMonitors.getPageLoadUrl());
                }

            }
        }
        if (adBlockingDescription.hasUnselectImageInfo()) {
            adBlocking.unselectImageInfo = buildAdImageInfo(true, adBlockingDescription.getUnselectImageInfo());
        }

        if (adBlockingDescription.hasBlockingImageInfo()) {
            adBlocking.blockingImageInfo = getAdImageInfo(adBlockingDescription.getBlockingImageInfo());
        }
        if (adBlockingDescription.hasIconInfo()) {
            adBlocking.iconInfo = getAdIconInfo(adBlockingDescription.getIconInfo());
        }
        if (adBlockingDescription.hasIconTitle()) {
            adBlocking.iconTitle = adBlockingDescription.getIconTitle();
        }
        if (adBlockingDescription.hasAnimation()) {
            adBlocking.animation = getAdImageInfo(adBlockingDescription.getAnimation());
        }
        if (adBlockingDescription.hasCloseButton()) {
            adBlocking.closeButton = getAdImageInfo(adBlockingDescription.getCloseButton());
        }
        if (adBlockingDescription.hasCloseButtonPosition()) {
            adBlocking.close_button_position = adBlockingDescription.getCloseButtonPosition();
        }

        if (adBlockingDescription.hasAddCoordinate()) {// 是否补点
            adBlocking.addCoordinate = adBlockingDescription.getAddCoordinate();
        }

        if (adBlockingDescription.hasAdLogo()) {// 广告Logo信息
            adBlocking.logo = getAdImageInfo(adBlockingDescription.getAdLogo());
        }
        if (adBlockingDescription.hasIsShowLogo()) {// 是否显示logo
            adBlocking.isShowLogo = adBlockingDescription.getIsShowLogo();
        }
        // These two are read without a has-check, so an absent value yields the message default
        // rather than leaving the AdBlocking field untouched.
        adBlocking.isShowAdSign = adBlockingDescription.getIsShowAdSign();// 是否显示广告标识
        adBlocking.logoStyle = adBlockingDescription.getLogoStyle();// logo展示样式

        // All three stay null unless the click URL is non-empty; they are shared by the popup and
        // icon click data below.
        MojiAdOpenType openType = null;
        MojiAdSdkType sdkType = null;
        String clickUrl = null;
        if (adBlockingDescription.hasClickUrl()) {
            String rawClickUrl = adBlockingDescription.getClickUrl();
            // The raw string is kept as the click URL first, so a plain URL that fails JSON
            // parsing is still used as is.
            if (!TextUtils.isEmpty(rawClickUrl)) {
                clickUrl = rawClickUrl;
                // A JSON click URL can carry an open type, an SDK type and the real target URL.
                // For example, a value holding open_type, sdk_type and url yields all three, while
                // a plain link throws, gets logged, and leaves openType and sdkType null. If a
                // later getInt fails, values read before it remain set.
                try {
                    JSONObject json = new JSONObject(rawClickUrl);
                    if (json.has("open_type")) {
                        openType = getOpenTypeById(json.getInt("open_type"));
                    }
                    if (json.has("sdk_type")) {
                        sdkType = getSdkTypeById(json.getInt("sdk_type"));
                    }
                    if (json.has("url")) {
                        clickUrl = json.getString("url");
                    }
                } catch (JSONException e) {
                    MJLogger.e("AdTabRequestCallback", e);
                }
            }
        }

        // The mini-program path reuses the resolved click URL, so it is the JSON "url" value when
        // one was present.
        if (adBlockingDescription.hasWeChatMiniApps()) {

            WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
            weChatMiniProgram.miniProgramPath = clickUrl;
            weChatMiniProgram.miniProgramType = adBlockingDescription.getWeChatMiniApps().getType();
            weChatMiniProgram.miniProgramUserName = adBlockingDescription.getWeChatMiniApps().getMiniAppid();

            adBlocking.weChatMiniProgram = weChatMiniProgram;
        }

        // The click data for the popup itself, tracked with the block show and click monitors.
        AdCommon adCommon = new AdCommon();
        adCommon.id = adBlocking.adId;
        adCommon.position = adBlocking.position;
        adCommon.clickUrl = clickUrl;
        adCommon.openType = openType;
        adCommon.sdkType = sdkType;
        // Monitors and mini-program data are assigned by reference, so the popup, icon and
        // AdBlocking all point to the same objects.
        adCommon.pageMonitors = adBlocking.pageMonitors;
        adCommon.downloadMonitors = adBlocking.downloadMonitors;
        adCommon.weChatMiniProgram = adBlocking.weChatMiniProgram;
        // The skip type is read without a has-check, so an absent value maps whatever default the
        // message returns.
        adCommon.skipType = getAdCommonSkipType(adBlockingDescription.getSkipType());
        adCommon.adPositionStat = adBlocking.adPositionStat;
        adCommon.title = adBlocking.title;

        adCommon.isShowLogo = adBlocking.isShowLogo;
        adCommon.logo = adBlocking.logo;
        adCommon.logoStyle = adBlocking.logoStyle;
        adCommon.showAdSign = adBlocking.isShowAdSign;
        adCommon.showAlert = adBlocking.showAlert;
        // 弹窗点击监测
        if (adBlockingDescription.hasBlockClickMonitor()) {
            adCommon.clickStaticsUrl = adBlockingDescription.getBlockClickMonitor();
        }

        // 弹窗id参数
        if (adBlockingDescription.hasAdStatBlockClickParams()) {
            adCommon.adClickParams = adBlockingDescription.getAdStatBlockClickParams();
        }

        // 弹窗展现统计
        if (adBlockingDescription.hasBlockShowMonitor()) {
            adCommon.showStaticsUrl = adBlockingDescription.getBlockShowMonitor();
        }
        // 弹窗id参数
        if (adBlockingDescription.hasAdStatBlockShowParams()) {
            adCommon.adShowParams = adBlockingDescription.getAdStatBlockShowParams();
        }
        if (adBlockingDescription.hasCloseStaticsUrl()) {// 弹窗关闭
            adCommon.closeStaticsUrl = adBlockingDescription.getCloseStaticsUrl();
        }
        if (adBlockingDescription.hasPropertyType()) {
            adCommon.property_type = adBlockingDescription.getPropertyType();
        }

        // This replaces nothing built earlier, because the third-party path returned before
        // reaching here.
        adBlocking.mBlockingControl = new BlockingControl(context);
        adBlocking.mBlockingControl.setAdInfo(adCommon);

        // The click data for the icon or placeholder. It shares the click target with the popup
        // but uses the icon monitors and params instead of the block ones.
        MojiClickData MojiClickData = new MojiClickData();
        MojiClickData.id = adBlocking.adId;
        MojiClickData.position = adBlocking.position;
        MojiClickData.clickUrl = clickUrl;
        MojiClickData.openType = openType;
        MojiClickData.sdkType = sdkType;
        MojiClickData.downloadMonitors = adBlocking.downloadMonitors;
        MojiClickData.pageMonitors = adBlocking.pageMonitors;
        MojiClickData.weChatMiniProgram = adBlocking.weChatMiniProgram;
        MojiClickData.skipType = getAdCommonSkipType(adBlockingDescription.getSkipType());
        MojiClickData.adPositionStat = adBlocking.adPositionStat;
        MojiClickData.title = adBlocking.title;
        MojiClickData.showAlert = adBlocking.showAlert;
        // 标签/占位图点击监测
        if (adBlockingDescription.hasIconClickMonitor()) {
            MojiClickData.clickStaticsUrl = adBlockingDescription.getIconClickMonitor();
        }

        // 标签/占位图点击 参数
        if (adBlockingDescription.hasAdStatIconClickParams()) {
            MojiClickData.adClickParams = adBlockingDescription.getAdStatIconClickParams();
        }

        // 标签/占位图展现监测
        if (adBlockingDescription.hasIconShowMonitor()) {
            MojiClickData.showStaticsUrl = adBlockingDescription.getIconShowMonitor();
        }
        // 标签/占位图展现参数
        if (adBlockingDescription.hasAdStatIconShowParams()) {
            MojiClickData.adShowParams = adBlockingDescription.getAdStatIconShowParams();
        }

        if (adBlockingDescription.hasPropertyType()) {
            MojiClickData.property_type = adBlockingDescription.getPropertyType();
        }

        adBlocking.mBlockingIconControl = new BlockingIconControl(context);
        adBlocking.mBlockingIconControl.setAdInfo(MojiClickData);

        // 生产tab的控制类
        MojiClickData MojiRecordData = new MojiClickData();
        MojiRecordData.position = adBlocking.position;
        MojiRecordData.id = adBlocking.adId;
        // tab点击监测
        if (adBlockingDescription.hasTabClickMonitor()) {
            MojiRecordData.clickStaticsUrl = adBlockingDescription.getTabClickMonitor();
        }

        // tab点击 参数
        if (adBlockingDescription.hasAdStatTabClickParams()) {
            MojiRecordData.adClickParams = adBlockingDescription.getAdStatTabClickParams();
        }

        // tab展现监测
        if (adBlockingDescription.hasTabShowMonitor()) {
            MojiRecordData.showStaticsUrl = adBlockingDescription.getTabShowMonitor();
        }
        // tab展现参数
        if (adBlockingDescription.hasAdStatTabShowParams()) {
            MojiRecordData.adShowParams = adBlockingDescription.getAdStatTabShowParams();
        }

        if (adBlockingDescription.hasPropertyType()) {
            MojiRecordData.property_type = adBlockingDescription.getPropertyType();
        }

        // Each non-third-party blocking that reaches here ends with all three controls set: popup,
        // icon and tab.
        adBlocking.mBlockingTabControl = new BlockingTabControl(context);
        adBlocking.mBlockingTabControl.setAdInfo(MojiRecordData);

    }

    /**
     * Parses the response if there is one, optionally persists the tab and red dot, then always
     * calls onHandlerSuccess. A null response skips parsing, so the previous result, or null on
     * the first call, is saved and delivered.
     */
    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
        if (adResponse != null) {
            parseResponse(adResponse);
        }
        // 入库
        if (saveToDb) {
            // 先清空库
            new TabDbManager().deleteData();
            new TabDbManager().saveData(adTabAndBlocking == null ? null : adTabAndBlocking.mAdTab);
            // 判断红点是否需要入库
            if (adTabAndBlocking != null && adTabAndBlocking.adRedDot != null) {
                AdRedDot redDot = new RedDotDbManager().getData(5001);
                if (redDot == null) {
                    new RedDotDbManager().saveData(adTabAndBlocking.adRedDot, 5001);
                } else {
                    Date redDotDate = new Date(redDot.endTime);
                    Date requestReddotDate = new Date(adTabAndBlocking.adRedDot.endTime);

                    // 本地的红点id 和 网络的红点id 相等 并且 本地的redDotDate时间 不早于 当前的requestReddotDate时间
                    if (redDot.redDotID == adTabAndBlocking.adRedDot.redDotID
                            && !redDotDate.before(requestReddotDate)) {
                        // 本地已点击过则不再显示红点
                        if (adTabAndBlocking.adRedDot.isShowRedDot && redDot.isClick) {
                            // Only the in-memory copy handed to onHandlerSuccess is changed here;
                            // the database record is left as it was.
                            adTabAndBlocking.adRedDot.isShowRedDot = false;
                        }
                    } else {
                        new RedDotDbManager().saveData(adTabAndBlocking.adRedDot, 5001);
                    }
                }
            }
        }
        // The result can be null here, for example on a first call with a null response; the log
        // then gets an empty string and onHandlerSuccess receives null.
        AdUtil.mjAdLog("tab&block", adTabAndBlocking == null ? "" : adTabAndBlocking.toString());
        onHandlerSuccess(adTabAndBlocking);
    }

    /**
     * Must be called before the response arrives, because fillAdBlocking passes this context to
     * every control it creates. It leaves saveToDb unchanged.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Use this overload with saveToDb false to parse and deliver without touching the tab or red
     * dot tables; the red dot is then delivered without the click-state merge.
     */
    public void setContext(Context context, boolean saveToDb) {
        this.context = context;
        this.saveToDb = saveToDb;
    }

}

/*
 * Turns a click on an ad into a report and an attempt to open one of the ad's targets.
 * setClick(View) fills in the ad's link chains, then sends the click either to setThirdClick or to
 * setMojiClick. setMojiClick picks the parameter chain, or the default chain if the first is not
 * valid, and recursiveMojiClick walks it node by node. For each node, doMojiClick chooses an open
 * path from the node's openType, and that path reports back through the IAdLinksResult stored on
 * the node. A success stops the walk and reports the click, while a failure moves on to the next
 * node. One consent Dialog field and the contextAd chosen in setClick are shared by all open
 * paths.
 */
package com.dradenix.mjad.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.miniprogram.LaunchWxMiniProgramListener;
import com.dradenix.miniprogram.MJLaunchWxMiniProgramManager;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.adskip.IAdLinksResult;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.AdSkipParamsDownload;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.MojiAdAppDownload;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.PageType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.gdt.GdtAdConversionEventMananger;
import com.dradenix.mjad.gdt.data.AdAppConversionEventData;
import com.dradenix.mjad.gdt.data.PageMonitors;
import com.dradenix.mjad.third.toutiao.game.MJTTGameLandingPageActivity;
import com.dradenix.mjad.third.toutiao.game.TTGameAdSdkManager;
import com.dradenix.mjad.third.toutiao.game.TTGameSDKParams;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.open.OpenNewPage;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.router.MJRouter;
import com.dradenix.router.SecurityRouter;
import com.dradenix.router.SecurityTool;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.IEVENT_TAG;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对于数据埋点统计-以及点击事件的打开等
 */

public class AdClickDataControl<T extends MojiClickData> extends AbsAdDataControl<T> {
    private static final String TAG = "AdClickDataControl";
    /**
     * Set only by setClick(View, IResetIntentParams); openNative needs it for the a01/a02 native
     * pages and reports failure while it is null.
     */
    protected IResetIntentParams mIResetIntentParams;
    /**
     * Shared by openApp, openDefaultUrl, openMiniProgram and the game case of doMojiClick. While
     * any of these dialogs is showing, a further click that needs a dialog reports success or the
     * game result instead of opening a second dialog.
     */
    private Dialog mDialog;

    /**
     * Only hands the context to the superclass; contextAd, which most open paths use, is assigned
     * later in setClick(View).
     */
    public AdClickDataControl(Context context) {
        super(context);
    }

    /**
     * 递归替换链表中点击链接的坐标宏
     *
     * @param paramsLinkNode
     * @param mojiClickData
     */
    private void checkLinkNode(LinkNode<AdSkipParams> paramsLinkNode, T mojiClickData) {
        // Walks the chain from this node to its tail and rewrites each node's clickUrl in place,
        // so the nodes stored on the ad data carry the substituted coordinates afterwards.
        if (paramsLinkNode != null) {
            if (paramsLinkNode.getObj() != null) {
                // setClickUrlWithXY returns "" for an empty URL, so a node with an empty clickUrl
                // ends up with "" rather than null.
                paramsLinkNode.getObj().clickUrl = setClickUrlWithXY(paramsLinkNode.getObj().clickUrl, mojiClickData);
            }
            if (paramsLinkNode.getNext() != null) {
                // Recursion depth equals the chain length; each call handles one node and passes
                // the same click data along.
                checkLinkNode(paramsLinkNode.getNext(), mojiClickData);
            }
        }

    }

    private boolean checkPageMonitor(PageMonitors pageMonitors) {
        // Returns true only when the monitors object exists and at least one of its action, close
        // or load URLs is non-empty; all three empty counts the same as null.
        if (pageMonitors == null) {
            return false;
        }
        if (TextUtils.isEmpty(pageMonitors.getPageActionUrl()) && TextUtils.isEmpty(pageMonitors.getPageCloseUrl()) && TextUtils.isEmpty(pageMonitors.getPageLoadUrl())) {
            return false;
        }
        return true;
    }

    /**
     * 设置结果回调后执行打开
     */
    private void doMojiClick(AdSkipParams skipParams, IAdLinksResult iAdLinksResult, T recordData) {
        // Rejects invalid parameters here so the callback still hears a failure. The two-argument
        // overload returns false on the same check but never calls back.
        if (!AdDispatcher.isVilidOpenTypeParam(skipParams)) {
            if (iAdLinksResult != null) {
                iAdLinksResult.onFailed("open params is not vilid");
            }
            return;
        }
        // Every open path reads iAdLinksResult from the parameters object, so the callback must be
        // attached before dispatch, or no result would reach the chain walker.
        skipParams.setiAdLinksResult(iAdLinksResult);
        doMojiClick(skipParams, recordData);
    }

    /**
     * 广告点击数据-汇报
     */
    private void doReport(T recordData, LinkNode<AdSkipParams> linkNode) {
        IEVENT_TAG tag;

        // Avatar-replacement ads get their own click tag, and every other ad gets the tag tied to
        // its position; either lookup may give null.
        if (recordData.isReplaceAvatra) {
            tag = getEventTagClickForReplaceAvatar(recordData);
        } else {
            tag = getClickTagFromPos(recordData.position);
        }
        // With no event tag there is nothing to send, so the click goes unreported for this node.
        if (null == tag) {
            return;
        }
        try {
            String adClickParams = recordData.adClickParams;
            // Macros are filled only when addCoordinate is 1. With viewWidth 720 and down_x 35,
            // "w=__WIDTH__&x=__DOWN_X__" becomes "w=720&x=35"; the stored adClickParams field
            // itself is left unchanged.
            if (recordData.addCoordinate == 1 && !TextUtils.isEmpty(recordData.adClickParams)) {
                adClickParams = adClickParams.replaceAll("__WIDTH__", String.valueOf(recordData.viewWidth))
                        .replaceAll("__HEIGHT__", String.valueOf(recordData.adViewHeight))
                        .replaceAll("__DOWN_X__", String.valueOf(recordData.down_x))
                        .replaceAll("__DOWN_Y__", String.valueOf(recordData.down_y))
                        .replaceAll("__UP_X__", String.valueOf(recordData.up_x))
                        .replaceAll("__UP_Y__", String.valueOf(recordData.up_y));
            }
            JSONObject mmaJsonJSONObject = new JSONObject();
            try {
                mmaJsonJSONObject.put("mma_type", "click");
                // use_mma is true only when monitorSendType equals 2; any other value sends false.
                mmaJsonJSONObject.put("use_mma", recordData.monitorSendType == 2);
                // The monitoring URL comes from the node that was opened, so each level of the
                // chain can carry its own click monitor.
                mmaJsonJSONObject.put("url", linkNode.getObj().clickMonitoringConnection);
                MJLogger.v("zdxrecord", " 点击曝光多级方式-- " + recordData.position + "   url--" + linkNode.getObj().clickMonitoringConnection);
                EventParams eventParams = new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, mmaJsonJSONObject.toString()).setNewAdParams(adClickParams);
                // The event is keyed by the ad id as a string and carries the MMA JSON plus the
                // macro-filled click parameters.
                EventManager.getInstance().notifEvent(tag, String.valueOf(recordData.id), eventParams);

            } catch (JSONException e) {


                MJLogger.v("mma", "   " + e.toString());

            }
        } catch (ClassCastException ee) {
            MJLogger.e(TAG, ee);
        }

    }

    private void openH5Url(String url, int property_type, PageMonitors pageMonitors) {
        // An empty URL is dropped before any page is built, and no result is reported from here.
        if (TextUtils.isEmpty(url))
            return;
        // The routers start the page from an Activity, so a non-Activity mContext ends the call
        // after a log line.
        if (!(mContext instanceof Activity)) {
            MJLogger.v("zdxdialog", "     mContext类型不对 return ");
            return;
        }

        Bundle bundle = new Bundle(5);
        bundle.putString("target_url", url);
        // property_type is added only when positive, so 0 or a negative value leaves the key out
        // of the bundle.
        if (property_type > 0) {
            MJLogger.v("zdxptype", "     property_type---  " + property_type);

            bundle.putInt("property_type", property_type);
        }
        bundle.putInt("jumpType", jumpType);
        // The target URL is passed with nocrypt set to true, alongside the jumpType last given to
        // setClick(View, int).
        bundle.putBoolean("nocrypt", true);

        // When t.showAlert is set, the page goes through SecurityRouter, otherwise through
        // MJRouter; both target "web/activity".
        if (t != null && t.showAlert) {
            SecurityRouter.getInstance().build("web/activity").withBundle(bundle).start((Activity) mContext);
        } else {
            MJRouter.getInstance().build("web/activity").withBundle(bundle).start(((Activity) mContext));
        }

    }

    private void openTouTiaoGame(AdCommon commonData) {
        // All three of app id, SDK id and host must be non-empty. The other ids are copied as they
        // are, even when empty.
        if (commonData != null && !TextUtils.isEmpty(commonData.gameSdkAppId)
                && !TextUtils.isEmpty(commonData.gameSdkId)
                && !TextUtils.isEmpty(commonData.gameSdkHost)) {
            TTGameSDKParams mTTGameSDKParams = new TTGameSDKParams.Builder()
                    .gameSdkAppId(commonData.gameSdkAppId)
                    .gameSdkId(commonData.gameSdkId)
                    .gameSdkHost(commonData.gameSdkHost)
                    .rewardVideoId(commonData.rewardVideoId)
                    .fullVideoId(commonData.fullVideoId)
                    .expressBannerId(commonData.expressBannerId)
                    .expressInteractionId(commonData.expressInteractionId)
                    .loadingNativeId(commonData.loadingNativeId)
                    .build();
            // The game SDK is initialised before the landing activity starts, and the same
            // parameters object is passed to that activity as an extra.
            TTGameAdSdkManager.initGameSdk(mTTGameSDKParams);
            Intent intent = new Intent(mContext, MJTTGameLandingPageActivity.class);
            intent.putExtra("ad_id", commonData.id);
            intent.putExtra("game_sdk_params", mTTGameSDKParams);
            mContext.startActivity(intent);
        } else {
            MJLogger.d("TT_GAME", "AdCommon 数据不全无法打开广告");
        }
    }

    private void notifyGameResult(AdSkipParams params, AdCommon commonData) {
        // Without a callback there is nobody to tell, so nothing happens.
        if (params == null || params.iAdLinksResult == null) {
            return;
        }
        // Success depends only on the same three fields that openTouTiaoGame checks, not on
        // whether the activity actually started.
        if (commonData != null && !TextUtils.isEmpty(commonData.gameSdkAppId)
                && !TextUtils.isEmpty(commonData.gameSdkId)
                && !TextUtils.isEmpty(commonData.gameSdkHost)) {
            params.iAdLinksResult.onSucess();
        } else {
            params.iAdLinksResult.onFailed("open toutiao game failed");
        }
    }

    //替换点击坐标及尺寸宏
    private String setClickUrlWithXY(String clickUrl, T recordData) {
        // An empty URL or missing click data gives "" instead of the input, so later isEmpty
        // checks on the URL still hold.
        if (TextUtils.isEmpty(clickUrl) || recordData == null) {
            return "";
        }
        // Each macro is replaced at every occurrence. With viewWidth 1080, adViewHeight 300, up_x
        // 40 and up_y 12, "…&s=__WIDTH__x__HEIGHT__&u=__UP_X__,__UP_Y__" becomes
        // "…&s=1080x300&u=40,12".
        clickUrl = clickUrl.replaceAll("__WIDTH__", String.valueOf(recordData.viewWidth))
                .replaceAll("__HEIGHT__", String.valueOf(recordData.adViewHeight))
                .replaceAll("__DOWN_X__", String.valueOf(recordData.down_x))
                .replaceAll("__DOWN_Y__", String.valueOf(recordData.down_y))
                .replaceAll("__UP_X__", String.valueOf(recordData.up_x))
                .replaceAll("__UP_Y__", String.valueOf(recordData.up_y));
        return clickUrl;
    }


    private void transToLinkNode(T recordData) {
        // setClick and setMojiClick both call this, so it runs twice per click. The second pass
        // finds no placeholders left, since the numbers that replaced them contain none.
        if (recordData == null) {
            return;
        }
        // The default chain is built once from the ad's own fields and then kept on the data, so
        // later clicks reuse it.
        if (recordData.defaultLinkNode == null) {
            // Any exception from building the skip parameters is swallowed, which leaves
            // defaultLinkNode null; setMojiClick then has no fallback chain.
            try {
                AdSkipParams skipParams = AdDispatcher.getSkipParamsFromAd(recordData);
                recordData.defaultLinkNode = new LinkNode<>(skipParams);
            } catch (Exception e) {

            }
        }
        // Coordinate macros are filled in on both chains only when addCoordinate is 1; any other
        // value leaves the URLs as they are.
        if (recordData.addCoordinate == 1) {
            if (recordData.paramsLinkNode != null) {
                checkLinkNode(recordData.paramsLinkNode, recordData);
            }
            if (recordData.defaultLinkNode != null) {
                checkLinkNode(recordData.defaultLinkNode, recordData);
            }
        }
    }

    /**
     * 打开三方app
     *
     * @param params
     */
    protected void openApp(AdSkipParams params) {

        // Invalid parameters skip both the dialog and the launch, and the callback gets an empty
        // failure reason.
        if (AdDispatcher.isVilidOpenTypeParam(params)) {
            boolean result = false;
            // A consent dialog is needed only when t.showAlert is set and SecurityTool asks for
            // one for this URL; otherwise the app opens straight away.
            if (t != null && t.showAlert && SecurityTool.needShowDialogBeforeOpenApp(params.clickUrl)) {
                // A dialog from an earlier click is still on screen, so this click is reported as
                // a success and the chain stops here.
                if (mDialog != null && mDialog.isShowing()) {
                    if (null != params && null != params.iAdLinksResult) {
                        params.iAdLinksResult.onSucess();
                    }
                    return;
                }
                // Each time, a new dialog replaces the one no longer showing, so its callback
                // captures the current params.
                mDialog = null;

                if (mDialog == null) {
                    mDialog = new MJDialogDefaultControl.Builder(mContext)
                            .negativeTextColor(0xff4294ea).positiveTextColor(0xff4294ea)
                            .canceledOnTouchOutside(false).
                                    title("提示").content("同意天气预报打开第三方平台")
                            .negativeText("不同意").positiveText("同意").onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            MJLogger.v("zdxdialog", "  ---  " + which.name());
                            // The user's answer is recorded for this URL before the result is
                            // sent, so SecurityTool can decide later whether a dialog is needed
                            // again.
                            SecurityTool.userAgreementOpenApp(params.clickUrl);

                            if (null != params && null != params.iAdLinksResult) {
                                // Success is reported only for the POSITIVE action. The dialog
                                // itself starts nothing; the caller hears success and the chain
                                // stops.
                                if (which == ETypeAction.POSITIVE) {
                                    params.iAdLinksResult.onSucess();
                                } else {
                                    params.iAdLinksResult.onFailed("");
                                }
                            }


                        }
                    })
                            .build();
                }

                mDialog.show();
            } else {
                try {
                    // The URL is handed to an ACTION_VIEW intent. Any exception, such as no
                    // matching activity, leaves result false and the callback hears a failure.
                    Uri uri = Uri.parse(params.clickUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    MJLogger.v("zdxrecord", "  ----openApp " + e.toString());
                }


                if (null != params && null != params.iAdLinksResult) {
                    if (result) {
                        params.iAdLinksResult.onSucess();
                    } else {
                        params.iAdLinksResult.onFailed("");
                    }
                }
            }
        } else {
            // Invalid parameters skip both the dialog and the launch, and only a failure is
            // reported.
            if (params != null && null != params.iAdLinksResult) {
                params.iAdLinksResult.onFailed("");

            }
        }
    }

    /**
     * 打开指定的地址(h5)
     */
    protected void openDefaultUrl(AdSkipParamsDownload params) {
        // result stays false unless one of the branches below sets it, and a single callback at
        // the end reports it.
        boolean result = false;
        // SKIPOUT opens the URL outside the app, after trimming it, and only if some activity can
        // handle it. Otherwise it is a failure.
        if (params.skipType == MojiAdSkipType.SKIPOUT) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);

            Uri content_url = Uri.parse(params.clickUrl.trim());
            i.setData(content_url);
            if (null != i.resolveActivity(contextAd.getPackageManager())) {
                if (!(contextAd instanceof Activity)) {
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK on Android, so the flag is added only then.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                contextAd.startActivity(i);
                result = true;
            }
        } else if (params.skipType == MojiAdSkipType.SKIPIN) {
            // URLs containing "opentype=feeds" open the feed detail activity by class name. The
            // trimmed URL is passed along, and the title only when one is set.
            if (params.clickUrl.contains("opentype=feeds")) {
                Intent i = new Intent();
                if (!(contextAd instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                i.setComponent(new ComponentName(contextAd,
                        "com.dradenix.mjweather.feed.details.FeedDetailsActivity"));
                i.putExtra("feeddetail_feed_url", params.clickUrl.trim());
                if (!TextUtils.isEmpty(params.title)) {
                    i.putExtra("feeddetail_title", params.title);
                }
                if (null != i.resolveActivity(contextAd.getPackageManager())) {
                    contextAd.startActivity(i);
                    result = true;
                } else {
                    MJLogger.d("zdxskip", " AdClickDataControl SKIPIN not find FeedDetailsActivity");
                }
            } else {
                // && binds tighter than ||, so this is a download when the URL itself looks like a
                // download or when pageType is non-null and equals DOWNLOAD.
                if (AdDispatcher.isDownloadApp(params.clickUrl) || null != params.pageType && params.pageType == PageType.DOWNLOAD) {
                    //过滤操作
                    if (t != null && t.showAlert && SecurityTool.needShowDialogBeforeOpenH5(params.clickUrl)) {
                        // A dialog from an earlier click is still showing, so this click reports
                        // success and returns before the final callback block.
                        if (mDialog != null && mDialog.isShowing()) {
                            if (null != params && null != params.iAdLinksResult) {
                                params.iAdLinksResult.onSucess();
                            }
                            return;
                        }
                        mDialog = null;

                        if (mDialog == null) {
                            mDialog = new MJDialogDefaultControl.Builder(mContext)
                                    .negativeTextColor(0xff4294ea).positiveTextColor(0xff4294ea)
                                    .canceledOnTouchOutside(false).
                                            title("提示").content("同意天气预报打开第三方平台")
                                    .negativeText("不同意").positiveText("同意").onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                    MJLogger.v("zdxdialog", "  ---  " + which.name());
                                    SecurityTool.userAgreementToUrl(params.clickUrl);
                                    if (which == ETypeAction.POSITIVE) {
                                        // Advertiser "gdt" goes through
                                        // GdtAdConversionEventMananger. Any other value, including
                                        // null, starts a download through MojiAdAppDownload with
                                        // the id, advertiser and download monitors.
                                        if (!TextUtils.isEmpty(params.advertiser) && "gdt".equals(params.advertiser)) {
                                            GdtAdConversionEventMananger adConversionEventMananger = new GdtAdConversionEventMananger();
                                            adConversionEventMananger.clickEventWithAdAppDownload(params.clickUrl, params, contextAd);
                                        } else {
                                            AdAppConversionEventData adAppConversionEventData = new AdAppConversionEventData();
                                            adAppConversionEventData.id = params.id;
                                            adAppConversionEventData.type = params.advertiser;
                                            adAppConversionEventData.downloadMonitors = params.downloadMonitors;
                                            MojiAdAppDownload.getInstance().startDownLoadWithEvent(params.clickUrl, adAppConversionEventData, contextAd, params.pageType);
                                        }
                                    }
                                }
                            })
                                    .build();
                        }

                        mDialog.show();
                    } else {
                        // Without a dialog, the same advertiser split runs at once.
                        if (!TextUtils.isEmpty(params.advertiser) && "gdt".equals(params.advertiser)) {
                            GdtAdConversionEventMananger adConversionEventMananger = new GdtAdConversionEventMananger();
                            adConversionEventMananger.clickEventWithAdAppDownload(params.clickUrl, params, contextAd);
                        } else {
                            AdAppConversionEventData adAppConversionEventData = new AdAppConversionEventData();
                            adAppConversionEventData.id = params.id;
                            adAppConversionEventData.type = params.advertiser;
                            adAppConversionEventData.downloadMonitors = params.downloadMonitors;
                            MojiAdAppDownload.getInstance().startDownLoadWithEvent(params.clickUrl, adAppConversionEventData, contextAd, params.pageType);
                        }
                    }
                    // Success is set as soon as the download or the dialog is started, so the
                    // callback below fires before the user has answered any dialog.
                    result = true;
                } else {
                    // Every other in-app URL opens as an H5 page. It counts as success even if
                    // openH5Url returns early on an empty URL or a non-Activity context.
                    openH5Url(params.clickUrl, params.property_type, params.pageMonitors);
                    result = true;
                }

            }

        }
        // This single report covers every branch that did not return early. A skipType that is
        // neither SKIPOUT nor SKIPIN leaves result false.
        if (params != null && null != params.iAdLinksResult) {
            if (result) {
                params.iAdLinksResult.onSucess();
            } else {
                params.iAdLinksResult.onFailed(" open feeds failed ");
            }
        }
    }

    /**
     * 打开小程序
     *
     * @param params
     */
    protected void openMiniProgram(final AdSkipParamsDownload params) {
        // The checks run in a fixed order: valid parameters and a non-empty user name, then the
        // network, then an Activity context. The first check that fails reports its own reason and
        // stops.
        if (!AdDispatcher.isVilidOpenTypeParam(params) || TextUtils.isEmpty(params.weChatMiniProgram.miniProgramUserName)) {
            if (params != null && null != params.iAdLinksResult) {
                params.iAdLinksResult.onFailed("open mini program params is wrongful");
            }
            return;
        }
        // The user is shown a no-network toast, and the failure lets the chain walker try the next
        // node.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.ad_no_net_toast);

            if (params != null && null != params.iAdLinksResult) {
                params.iAdLinksResult.onFailed("no net");
            }
            return;
        }
        // The launcher is built around an Activity, so a non-Activity contextAd fails without
        // showing a dialog.
        if (!(contextAd instanceof Activity)) {
            if (null != params.iAdLinksResult) {
                params.iAdLinksResult.onFailed("mContext not instanceof Activity");
            }
            return;
        }


        //过滤操作
        if (t != null && t.showAlert && SecurityTool.needShowDialogBeforeOpenApp(params.weChatMiniProgram.miniProgramUserName)) {
            // A dialog from an earlier click is still showing, so this click reports success and
            // nothing is launched.
            if (mDialog != null && mDialog.isShowing()) {
                if (null != params && null != params.iAdLinksResult) {
                    params.iAdLinksResult.onSucess();
                }
                return;
            }
            mDialog = null;

            if (mDialog == null) {
                mDialog = new MJDialogDefaultControl.Builder(mContext)
                        .negativeTextColor(0xff4294ea).positiveTextColor(0xff4294ea)
                        .canceledOnTouchOutside(false).
                                title("提示").content("同意天气预报打开第三方平台")
                        .negativeText("不同意").positiveText("同意").onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJLogger.v("zdxdialog", "  ---  " + which.name());
                        // Consent is recorded against the mini program's user name, the same key
                        // that needShowDialogBeforeOpenApp was asked about.
                        SecurityTool.userAgreementOpenApp(params.weChatMiniProgram.miniProgramUserName);

                        if (null != params && null != params.iAdLinksResult) {
                            if (which == ETypeAction.POSITIVE) {
                                // After a POSITIVE answer the result comes later through the
                                // listener, which passes the launcher's failure text straight on.
                                MJLaunchWxMiniProgramManager launchWxMiniProgramManager = new MJLaunchWxMiniProgramManager((Activity) contextAd,
                                        new LaunchWxMiniProgramListener() {
                                            @Override
                                            public void onFailed(String req) {

                                                if (null != params && null != params.iAdLinksResult) {
                                                    params.iAdLinksResult.onFailed(req);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(String req) {
                                                if (null != params && null != params.iAdLinksResult) {
                                                    params.iAdLinksResult.onSucess();
                                                }
                                            }
                                        });

                                WeChatMiniProgram weChatMiniProgram = params.weChatMiniProgram;
                                launchWxMiniProgramManager.doLaunch(weChatMiniProgram.miniProgramUserName, weChatMiniProgram.miniProgramPath, weChatMiniProgram.miniProgramType);
                            } else {
                                // A declined dialog reports an empty failure reason, so the chain
                                // walker moves on to the next node, if there is one.
                                params.iAdLinksResult.onFailed("");
                            }
                        }
                    }
                })
                        .build();
            }

            mDialog.show();
        } else {
            // With no dialog needed, the mini program launches at once and the listener reports
            // the outcome.
            MJLaunchWxMiniProgramManager launchWxMiniProgramManager = new MJLaunchWxMiniProgramManager((Activity) contextAd,
                    new LaunchWxMiniProgramListener() {
                        @Override
                        public void onFailed(String req) {

                            if (null != params && null != params.iAdLinksResult) {
                                params.iAdLinksResult.onFailed(req);
                            }
                        }

                        @Override
                        public void onSuccess(String req) {
                            if (null != params && null != params.iAdLinksResult) {
                                params.iAdLinksResult.onSucess();
                            }
                        }
                    });

            WeChatMiniProgram weChatMiniProgram = params.weChatMiniProgram;
            launchWxMiniProgramManager.doLaunch(weChatMiniProgram.miniProgramUserName, weChatMiniProgram.miniProgramPath, weChatMiniProgram.miniProgramType);
        }
    }

    protected void openNative(AdSkipParams params, MojiAdPosition adPosition) {
        boolean result;
        // The branch is chosen by substrings of clickUrl. An exact "ids":"f" fragment comes first,
        // then a01/a02, and anything else goes to OpenNewPage.
        if (params.clickUrl.contains("\"ids\":\"f\"")) {
            try {
                Intent browserIntent = new Intent();
                if (!(contextAd instanceof Activity)) {
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                browserIntent.setComponent(new ComponentName(contextAd, "com.dradenix.mjweather.feed.ZakerRootActivity"));
                // When no activity resolves, only a log line is written and result stays true;
                // only an exception makes this branch fail.
                if (browserIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    contextAd.startActivity(browserIntent);
                } else {
                    MJLogger.d("sea", "sea---AdClickDataControl no native activity");
                }
                result = true;
            } catch (Exception e) {
                MJLogger.e(TAG, e);
                result = false;
            }

        } else if (params.clickUrl.contains("a01") || params.clickUrl.contains("a02")) {
            // The a01/a02 pages take their extras from mIResetIntentParams, so without it the
            // branch fails at once.
            if (null == mIResetIntentParams) {
                result = false;
            } else {
                try {
                    Intent intent = new Intent();
                    if (!(contextAd instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // The bundle must hold a non-empty "ad_native_params" list; a null bundle or
                    // an empty list counts as failure.
                    Bundle bundle = mIResetIntentParams.resetIntent();
                    if (bundle != null) {
                        List images = bundle.getParcelableArrayList("ad_native_params");
                        if (images != null && images.size() > 0) {
                            // a01 is tested first, so a URL that contains both a01 and a02 opens
                            // AdNativeActivity.
                            if (params.clickUrl.contains("a01")) {
                                intent.setComponent(new ComponentName(mContext, "com.dradenix.mjad.nativepage.AdNativeActivity"));
                            } else if (params.clickUrl.contains("a02")) {
                                // For a02, the top-icon and index colour-egg positions use
                                // AdNativeActivity and every other position uses
                                // VideoNativeActivity.
                                if (adPosition == MojiAdPosition.POS_WEATHER_TOP_ICON || adPosition == MojiAdPosition.POS_WEATHER_INDEX_COLOR_EGG) {
                                    intent.setComponent(new ComponentName(mContext, "com.dradenix.mjad.nativepage.AdNativeActivity"));
                                } else {
                                    intent.setComponent(new ComponentName(mContext, "com.dradenix.mjad.nativepage.VideoNativeActivity"));
                                }
                            }
                            intent.putExtras(bundle);
                            // The shared-element transition is used only when the bundle flag is
                            // set, a transition URL exists and a view is available. Otherwise the
                            // intent starts plainly.
                            boolean is_prelollipop_animation = bundle.getBoolean("extra_data_prelollipop_animation", false);
                            String transUrl = mIResetIntentParams.getTransUrl();
                            if (is_prelollipop_animation && !TextUtils.isEmpty(transUrl) && mIResetIntentParams.getTransView() != null) {
                                ActivityTransitionLauncher.with((Activity) mContext)
                                        .from(mIResetIntentParams.getTransView())
                                        .url(transUrl)
                                        .equalsRatio()
                                        .deliverBitmap(true)
                                        .launch(intent);
                            } else {
                                mContext.startActivity(intent);
                            }
                            result = true;
                        } else {
                            result = false;
                        }

                    } else {
                        result = false;
                    }
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                    result = false;
                }

            }
        } else {

            // Any other native URL is handed to OpenNewPage with the application context, and it
            // always counts as success.
            OpenNewPage openNewPage = new OpenNewPage(AppDelegate.getAppContext());
            openNewPage.jumpToNewPage(params.clickUrl);
            result = true;
        }
        // The result goes straight to params.iAdLinksResult, which doMojiClick(AdSkipParams,
        // IAdLinksResult, T) always sets before this runs.
        if (result) {
            params.iAdLinksResult.onSucess();
        } else {
            params.iAdLinksResult.onFailed("open native a02 a01 failed");
        }


    }

    /**
     * 通过安全路由打开网页
     *
     * @param params
     */
    protected void openSDK(AdSkipParams params) {
        boolean result;
        if (AdDispatcher.isVilidOpenTypeParam(params) && contextAd instanceof Activity) {
            // The router needs an Activity, so without one failure is reported instead.
            SecurityRouter.getInstance().
                    build("web/activity").
                    withString("target_url", params.clickUrl).
                    start((Activity) contextAd);
            result = true;
        } else {
            result = false;
        }

        // Success means only that the router start was issued; the page's own outcome is not
        // tracked.
        if (params != null) {
            if (result) {
                params.iAdLinksResult.onSucess();
            } else {
                params.iAdLinksResult.onFailed("open BrowserActivity failed");
            }
        }
    }

    /**
     * 递归打开
     *
     * @param linkNode
     */
    protected void recursiveMojiClick(LinkNode<AdSkipParams> linkNode, T mojiClickData) {
        // Handles one node. Success stops the chain, and failure moves on to the next node through
        // the callback.
        if (null == linkNode) {
            return;
        }
        // Mini-program nodes are reported before the launch, and the success callback skips them
        // so the click is not counted twice.
        if (linkNode != null && linkNode.getObj() != null && linkNode.getObj().openType == MojiAdOpenType.OPEN_MINI_PROGRAM) {
            MJLogger.v("multiskip", "  -----doReport  2222 ");
            doReport(mojiClickData, linkNode);
        }
        // The callback built here carries this node, so a failure knows which node comes next.
        doMojiClick(linkNode.getObj(), new IAdLinksResult() {
            @Override
            public void onSucess() {
                //这个地方添加数据统计
                if (linkNode != null && linkNode.getObj() != null && linkNode.getObj().openType == MojiAdOpenType.OPEN_MINI_PROGRAM) {
                    MJLogger.v("multiskip", "  -----doReport return ");
                    return;
                }
                MJLogger.v("multiskip", "  -----doReport1111 ");
                doReport(mojiClickData, linkNode);//MA统计
            }

            @Override
            public void onFailed(String FailedReason) {
                MJLogger.v("multiskip", "  -----open failed req " + FailedReason);
                // The error toast appears only when the last node in the chain fails, whatever its
                // open type.
                if (linkNode != null && linkNode.getNext() == null) {
                    ToastTool.showToast(com.dradenix.share.R.string.launch_mini_program_err);
                }
                if (linkNode != null && linkNode.getNext() != null) {
                    // Callbacks may arrive off the main thread, for example from the mini-program
                    // listener. The next attempt is posted to the main looper, since the open
                    // paths start activities and show dialogs.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            recursiveMojiClick(linkNode.getNext(), mojiClickData);
                        });
                    } else {
                        recursiveMojiClick(linkNode.getNext(), mojiClickData);
                    }
                }

            }

        }, mojiClickData);
    }

    public void setClick() {
        // With a null view, setClick(View) falls back to mContext for contextAd.
        setClick((View) null);
    }

    /**
     * 先按参数链表打开，无效时按默认链表打开
     *
     * @param mojiClickData
     */
    protected void setMojiClick(T mojiClickData) {

        // The chains are rebuilt here as well, so this method also works when called directly
        // without setClick.
        transToLinkNode(mojiClickData);
        // The parameter chain wins whenever its head node is valid. The default chain is used only
        // when the parameter chain is missing or its head is invalid, and if neither is valid
        // nothing opens.
        if (null != mojiClickData.paramsLinkNode && AdDispatcher.isVilidOpenTypeParam(mojiClickData.paramsLinkNode.getObj())) {
            recursiveMojiClick(mojiClickData.paramsLinkNode, mojiClickData);
        } else {
            if (null != mojiClickData.defaultLinkNode && AdDispatcher.isVilidOpenTypeParam(mojiClickData.defaultLinkNode.getObj())) {
                recursiveMojiClick(mojiClickData.defaultLinkNode, mojiClickData);
            }
        }
    }

    @Override
    public T getAdInfo() {
        return super.getAdInfo();
    }

    public void setClick(View view, IResetIntentParams resetIntentParams) {
        // The reset params must be stored before setClick runs, because openNative reads them
        // during the same call.
        this.mIResetIntentParams = resetIntentParams;
        setClick(view);
    }

    /**
     * Passed into the bundle by openH5Url. It keeps the last value given, or 0 if this overload
     * was never called.
     */
    private int jumpType;
    public void setClick(View view, int jumpType){
        this.jumpType = jumpType;
        setClick(view);
    }

    /**
     * 根据打开类型分发点击
     *
     * @return
     */
    protected boolean doMojiClick(AdSkipParams clickUrl, T recordData) {

        //对于通过代码转化得到的skipparams需要检查下其是否有效
        if (!AdDispatcher.isVilidOpenTypeParam(clickUrl)) {
            return false;
        }
        // true means only that dispatch was attempted; the real outcome arrives through
        // iAdLinksResult. An openType with no case here returns true without calling back.
        switch (clickUrl.openType) {
            case OPEN_DEFAULT_URL:
                // The node's parameters are merged with ad-level data, such as title, advertiser,
                // monitors, page type, id and property type, because openDefaultUrl needs those
                // for downloads and H5 pages.
                AdSkipParamsDownload params = new AdSkipParamsDownload.AdBuilder()
                        .set(clickUrl)
                        .setTitle(recordData.title)
                        .setAdvertiser(recordData.advertiser)
                        .setConversionUrl(recordData.conversionUrl)
                        .setPageMonitors(recordData.pageMonitors)
                        .setPageType(recordData.pageType)
                        .setDownloadMonitors(recordData.downloadMonitors).setId(recordData.id)
                        .setProperty_type(recordData.property_type).build();
                openDefaultUrl(params);
                break;
            case OPEN_NATIVE:
                // The ad's position picks the a02 target activity in openNative.
                openNative(clickUrl, recordData.position);

                break;

            case OPEN_SDK:
                openSDK(clickUrl);
                break;
            case OPEN_MINI_PROGRAM:
                // The mini-program path needs only the node's parameters plus the ad id.
                AdSkipParamsDownload weChatParams = new AdSkipParamsDownload.AdBuilder()
                        .set(clickUrl)
                        .setId(recordData.id)
                        .build();
                openMiniProgram(weChatParams);

                break;
            case OPEN_APP:
                openApp(clickUrl);

                break;
            case OPEN_TOUTIAO_GAME:
                // Game ads need AdCommon data. Any other type fails at once if a callback is
                // attached.
                if (null != recordData && recordData instanceof AdCommon) {
                    AdCommon commonData = (AdCommon) recordData;
                    // An empty host is replaced with the literal "MJTTGameLandingPageActivity", so
                    // consent is still tracked under a non-empty key.
                    String gameSdkId = TextUtils.isEmpty(commonData.gameSdkHost) ? "MJTTGameLandingPageActivity" : commonData.gameSdkHost;
                    if (null != commonData && commonData.showAlert && SecurityTool.needShowDialogBeforeOpenApp(gameSdkId)) {
                        if (mDialog != null && mDialog.isShowing()) {
                            // As with the other dialogs, a repeat click while the dialog is open
                            // reports the result, so no second dialog is shown.
                            notifyGameResult(clickUrl, commonData);
                            // The return value is false here even though the callback has already
                            // been told the result.
                            return false;
                        }
                        mDialog = null;

                        if (mDialog == null) {
                            mDialog = new MJDialogDefaultControl.Builder(mContext)
                                    .negativeTextColor(0xff4294ea).positiveTextColor(0xff4294ea)
                                    .canceledOnTouchOutside(false).
                                            title("提示").content("同意天气预报打开第三方平台")
                                    .negativeText("不同意").positiveText("同意").onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                    // The same key is worked out again inside the callback, so
                                    // consent is stored under the key that was checked.
                                    String gameSdkId = TextUtils.isEmpty(commonData.gameSdkHost) ? "MJTTGameLandingPageActivity" : commonData.gameSdkHost;
                                    SecurityTool.userAgreementOpenApp(gameSdkId);

                                    MJLogger.v("zdxdialog", "  ---  " + which.name());

                                    openTouTiaoGame((AdCommon) recordData);
                                    // The game opens and its result is sent whichever action
                                    // reached this callback.
                                    notifyGameResult(clickUrl, commonData);
                                }
                            }).build();
                        }

                        mDialog.show();
                    } else {
                        openTouTiaoGame(commonData);
                        notifyGameResult(clickUrl, commonData);
                    }
                } else if (clickUrl.iAdLinksResult != null) {
                    clickUrl.iAdLinksResult.onFailed("open toutiao game failed");
                }
                break;
            default:
                // Unknown open types fall through without a callback, so the chain walker neither
                // reports nor moves on.
                break;
        }
        return true;
    }

    /**
     * 获取具体点击链接
     * 1.转化下数据的url
     * 2.埋点数据处理
     */
    @Override
    public void setClick(View view) {
        // Nothing happens when no ad data is attached.
        T recordData = getAdInfo();
        if (null == recordData) return;

        transToLinkNode(recordData);


        // The view's context is used only when it is an Activity, so page launches can stay in the
        // caller's task; otherwise mContext is used.
        if (null != view && view.getContext() instanceof Activity) {
            contextAd = view.getContext();
        } else {
            contextAd = mContext;
        }

        if (null == contextAd) {
            return;
        }

        // Third-party-priority ads with a real partner are handed to setThirdClick, which does
        // nothing in this class. super.recordClick() then runs and the Moji chains are skipped.
        if (recordData.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            if (null != recordData.partener && recordData.partener != ThirdAdPartener.PARTENER_NONE) {
                setThirdClick(recordData, view);
                super.recordClick();
                return;
            }
        }
        // Unavailable ads, or ads without an openType, neither open nor report a click here.
        if (recordData.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE && recordData.openType != null) {
            setMojiClick(recordData);
        }
    }

    /**
     * 构造处理三方信息
     *
     * @param recordData
     * @param view
     */
    protected void setThirdClick(T recordData, View view) {

    }
}

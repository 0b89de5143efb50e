/*
 * Handles show and click reporting for the single AdCommon held by the AdClickDataControl base,
 * across several partner SDKs and in-house ads. bindToutiaoData registers the Toutiao feed ad's
 * clickable views and, for download ads, a download listener. recordShow then uses the ad's
 * position status and partner to decide whether and how to count an impression, and the inherited
 * isNeedRecordShow flag makes third-party impressions count once. On click, setThirdClick fills
 * coordinate placeholders in the click URL, sends a stat, and then either opens the skip URL or
 * passes the click to the partner SDK. The browser jump for in-house ads happens only if
 * setSkipUrl was called before the click.
 */
package com.dradenix.mjad.common.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdMaterialStat;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.third.toutiao.MJTTAppDownloadListener;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.webview.BrowserActivity;

import java.util.Arrays;
import java.util.List;

public class CommonAdControl extends AdClickDataControl<AdCommon> {

    /**
     * Set by setSkipUrl and read on a PARTENER_SXYJ click; while it is null or empty, that click
     * opens no page.
     */
    private String skipUrl;
    private String skipTitle;

    public CommonAdControl(Context context) {
        super(context);
    }

    /**
     * Appends the two skip fields for toString; if neither was set, the suffix is "nullnull".
     */
    private String getString() {
        return skipUrl + skipTitle;
    }

    /**
     * Sends top-five show events only for non-VIP accounts. The two feed positions share one
     * event, the daily-details position has its own, and every other position sends nothing.
     */
    private void recordTop5(MojiAdPosition position) {
        if (AccountProvider.getInstance().getIsVip()) return;

        // TOP5：广告展示
        switch (position) {
            case POS_FEED_STREAM_DETAILS:
            case POS_FEED_TOP_BANNER:
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FEED_AD_SW, "0");
                break;
            case POS_LOWER_DAILY_DETAILS:
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_EVERYDAY_AD_SW, "0");
                break;
            default:
                break;
        }
    }

    /**
     * 绑定穿山甲广告
     */
    public void bindToutiaoData(ViewGroup convertView, List<View> clickViews, final boolean needBlockingLandPage) {
        // With no ad or no Toutiao feed object, nothing is registered and no click will be counted
        // for this view.
        if (getAdInfo() == null || getAdInfo().ttFeedAd == null) {
            MJLogger.v("LoadTouTiaoAd", " bindToutiaoData convertView is null ! ad view gone  ");
            return;
        }

        //可以被点击的view, 也可以把convertView放进来意味item可被点击
        List<View> clickViewList = clickViews;

        //注册可点击的view及点击回调，不传入创意区域的view
        getAdInfo().ttFeedAd.registerViewForInteraction(convertView, clickViewList, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // When the caller asks for it, this marks the tab request manager as coming from a
                // blocking landing page, and then recordClick counts the click.
                if (needBlockingLandPage) TabAdRequestManager.INSTANCE.setFromAdBlockingLandPage(true);
                recordClick();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                MJLogger.v("LoadTouTiaoAd", " onAdCreativeClick  ");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Only logs here; the impression itself is counted in recordShow.
                MJLogger.d("LoadTouTiaoAd", "id: " + getAdInfo().id + "   position: " + getAdInfo().position + "   title: " + getAdInfo().title);
            }
        });

        //下载类广告设置下载监听
        if (getAdInfo().ttFeedAd.getInteractionType() == 4) {
            // Interaction type 4 is treated as a download ad. The SDK gets an Activity only when
            // the stored context is one, but the download listener is set either way.
            if (mContext instanceof Activity) {
                getAdInfo().ttFeedAd.setActivityForDownloadApp((Activity) mContext);
            }
            getAdInfo().ttFeedAd.setDownloadListener(new MJTTAppDownloadListener());
        }

    }

    /**
     * 统一记录展示的逻辑
     */
    public void recordShow(View view) {
        // No ad, or a position status of unavailable, means no impression and no top-five event.
        if (getAdInfo() == null || getAdInfo().adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) return;

        // Top-five events go out on every call that reaches this point, even when the impression
        // was already counted earlier.
        recordTop5(getAdInfo().position);

        if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
	        //第三方SDK优先展示 1、isNeedRecordShow为true  2、广告实例不为空---对应每个广告平台sdk展示逻辑
	        if (isNeedRecordShow && getAdInfo().partener != null) {
	        	// The material stat goes out before the per-partner view checks, so it is sent on
	        	// each call while isNeedRecordShow is true, including calls with a null view.
	        	new AdMaterialStat().sendCommonAdStat(true, getAdInfo());
	            switch (getAdInfo().partener) {
		            case PARTENER_BAIDU:
		            	//百度
		                if (getAdInfo().baiduAd != null && view != null) {
		                    // The flag is cleared only when a view and the Baidu ad both exist, so
		                    // a call with a null view leaves it set for a later call.
		                    isNeedRecordShow = false;
		                    super.recordShow();
		                    // Baidu's impression is reported on a pool thread. The ad is read
		                    // again there in case it was replaced or cleared in the meantime, and
		                    // any exception is only logged.
		                    MJPools.executeWithMJThreadPool(() -> {
				                try {
					                if (getAdInfo() != null && getAdInfo().baiduAd != null) {
						                getAdInfo().baiduAd.recordImpression(view);
					                }
				                } catch (Exception e) {
					                MJLogger.e("CommonAdControl", e);
				                }
			                });
		                }
		                break;
		            case PARTENER_TOUTIAO:
		            	//头条信息流
		                if (getAdInfo().ttFeedAd != null && view != null) {
		                    isNeedRecordShow = false;
		                    super.recordShow();
		                }
		                break;
		            case PARTENER_GDT:
		            	//腾讯信息流，展示时需传入展示的view
		                if (view != null) {
		                    // For GDT the flag is cleared as soon as a view is present, even if
		                    // neither ad object below exists.
		                    isNeedRecordShow = false;
		                     // Style 8 with pattern type 2 reports exposure through the media ad;
		                     // every other case uses the plain Tencent ad, again on a pool thread.
		                     if (getAdInfo().adStyle == 8 && getAdInfo().gdtMediaAd != null &&
				                    getAdInfo().gdtMediaAd.getAdPatternType() == 2) {
		                         super.recordShow();
			                     MJPools.executeWithMJThreadPool(() -> {
				                     try {
					                     if (getAdInfo() != null && getAdInfo().gdtMediaAd != null) {
						                     getAdInfo().gdtMediaAd.onExposured(view);
					                     }
				                     } catch (Exception e) {
					                     MJLogger.e("CommonAdControl", e);
				                     }
			                     });
		                    } else if (getAdInfo().tencentAd != null) {
			                     super.recordShow();
			                     MJPools.executeWithMJThreadPool(() -> {
				                     try {
					                     if (getAdInfo() != null && getAdInfo().tencentAd != null) {
						                     getAdInfo().tencentAd.onExposured(view);
					                     }
				                     } catch (Exception e) {
					                     MJLogger.e("CommonAdControl", e);
				                     }
			                     });
		                    }
		                }
		                break;
		            default:
		                break;
	            }
            }
        } else if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) {
	        // 第三方API优先，只记录一次展示
	        if (isNeedRecordShow) {
		        // API-priority ads are counted once while the flag is set, and no view is needed.
		        isNeedRecordShow = false;
		        super.recordShow();
	        }
        } else if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
	        //自身接口优先，无第三方数据,统一默认调父类显示展示
	        super.recordShow();
        }
    }

    /**
     * Adds nothing to the base click handling.
     */
    @Override
    public void setClick(View view) {
        super.setClick(view);
    }

    /**
     * 记录调用位置的Url以及Title，点击后使用
     *
     * @param skipUrl   跳转地址
     * @param skipTitle 跳转页面标题
     */
    public void setSkipUrl(String skipUrl, String skipTitle) {
        this.skipUrl = skipUrl;
        this.skipTitle = skipTitle;
    }

    @Override
    public String toString() {
        // The List branch applies only if the held object is also a List. In every branch the skip
        // url and title are appended.
        if (getAdInfo() == null) {
            return "getAdInfo null" + getString();
        } else if (getAdInfo() instanceof List) {
            return Arrays.toString(((List) getAdInfo()).toArray()) + getString();
        } else {
            return getAdInfo().toString() + getString();
        }
    }

    @Override
    protected void setThirdClick(AdCommon common, View v) {
        super.setThirdClick(common, v);

        // When addCoordinate is 1, placeholders in the URL are replaced with the stored size and
        // touch coordinates. For example, viewWidth 720 and down_x 35 turn
        // "w=__WIDTH__&x=__DOWN_X__" into "w=720&x=35". The ad's clickUrl is rewritten in place,
        // so a later click finds no placeholders left.
        if (common != null && common.addCoordinate == 1 && !TextUtils.isEmpty(common.clickUrl)) {
            common.clickUrl = common.clickUrl.replaceAll("__WIDTH__", String.valueOf(common.viewWidth))
                    .replaceAll("__HEIGHT__", String.valueOf(common.adViewHeight))
                    .replaceAll("__DOWN_X__", String.valueOf(common.down_x))
                    .replaceAll("__DOWN_Y__", String.valueOf(common.down_y))
                    .replaceAll("__UP_X__", String.valueOf(common.up_x))
                    .replaceAll("__UP_Y__", String.valueOf(common.up_y));
        }

        // The click stat is sent for every partner, after the URL rewrite and before the partner
        // action below.
        new AdMaterialStat().sendCommonAdStat(false, common);
        switch (common.partener) {
            case PARTENER_SXYJ:
                // 打开记录的跳转地址
                if (!TextUtils.isEmpty(skipUrl)) {
                    // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context
                    // that is not an Activity. The intent is opened through the security dialog
                    // rather than started directly.
                    Intent feedIntent = new Intent(contextAd, BrowserActivity.class);
                    if (!(contextAd instanceof Activity)) {
                        feedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // The title extra is added only when it is non-empty; target_url always
                    // carries the stored skipUrl.
                    if (!TextUtils.isEmpty(skipTitle)) {
                        feedIntent.putExtra("title", skipTitle);
                    }
                    feedIntent.putExtra("nocrypt", true);
                    feedIntent.putExtra("target_url", skipUrl);
                    SecurityDialogActivity.open(contextAd, feedIntent);
                }
                break;
            // GDT and Baidu clicks are passed to their SDK objects together with the clicked view,
            // and only when that object exists.
            case PARTENER_GDT: {
                //腾讯上报点击
                if (common.tencentAd != null) {
                    common.tencentAd.onClicked(v);
                }
                break;
            }
            case PARTENER_BAIDU: {
                //百度上报点击
                if (common.baiduAd != null) {
                    common.baiduAd.handleClick(v);
                }
                break;
            }
            default:
                break;
        }
    }
}

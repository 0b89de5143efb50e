/*
 * An ad record that adds, on top of MojiAdData, a local advert index id, the raw native ad objects
 * of the GDT, Baidu and TTFeedAd SDKs, third-party request and app data, and nested third-party
 * ads. It also holds feed interval settings and a show duration. checkScreenAdVilid decides
 * whether the record can serve as a splash ad. toString writes out both its own fields and
 * inherited ones for logging, with null checks so that a partly filled record can still be
 * printed.
 */
package com.dradenix.mjad.common.data;

import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.enumdata.AdCommonCloseType;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.PageType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

/**
 * Most fields are public and set by whoever parses or builds the ad. This class assigns nothing
 * beyond its field defaults.
 */
public class AdCommon extends MojiAdData {
    /**
     * 广告索引Id
     */
    public long advertId;
    /**
     * Reported by toString. This class never changes it from its default of 0.
     */
    public int bitmapCount;
    /**
     * 是否已经被记录
     */
    public boolean isRecord;
    /**
     * 第三方广告 (广点通、百度等sdk原始的数据)
     */
    public NativeADDataRef tencentAd;
    /**
     * Each SDK field holds that SDK's raw response object. All of them stay null unless set
     * elsewhere.
     */
    public NativeMediaADData gdtMediaAd;
    public NativeResponse baiduAd;
    public TTFeedAd ttFeedAd;

    /**
     * 第三方广告Id
     */
    public String adRequeestId = "";
    /**
     * Defaults to an empty string rather than null, like adRequeestId, so toString prints '' for
     * it when it has not been set.
     */
    public String appId = "";
    /**
     * appStar and appPrice start at -1, which lets them be told apart from a real zero. toString
     * prints the -1 unchanged when nothing has been assigned.
     */
    public int appStar = -1;
    public double appPrice = -1;
    /**
     * 第三方广告列表
     */
    public List<AdCommon> adThirds;
    /**
     * 广告间隔配置
     */
    public List<FeedInterval> feedIntervals;
    /**
     * 图片上是否盖一层遮罩
     */
    public boolean showCoverAboveOnlyPic;
    /**
     * 展示时长
     */
    public int showDuration;

    /**
     * 开屏广告需要有点击链接且锁定频次大于0
     */
    public boolean checkScreenAdVilid() {
        // Both conditions must hold. For example, a non-empty clickUrl with lockFrequency 0 gives
        // false, and the same URL with lockFrequency 1 gives true. An empty or null clickUrl gives
        // false whatever the frequency.
        if (!TextUtils.isEmpty(clickUrl) && lockFrequency > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Each enum field is printed by its name, or as an empty string when it is null, so a
        // missing enum never throws here. Nested objects such as logo, imageInfo, iconInfo,
        // videoInfo, adRedDot, downloadMonitors and weChatMiniProgram use their own toString, or
        // an empty string when they are null. Plain String fields are concatenated directly and
        // show up as null when unset.
        return "AdCommon{" +
                "adRequeestId='" + adRequeestId + '\'' +
                ", appId='" + appId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", id=" + id +
                ", position=" + (position != null && !TextUtils.isEmpty(position.name()) ? position.name() : "") +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", isRecord=" + isRecord +
                ", advertId=" + advertId +
                ", appStar=" + appStar +
                ", appPrice=" + appPrice +
                ", bitmapCount=" + bitmapCount +
                ", showType=" + (showType != null && !TextUtils.isEmpty(showType.name()) ? showType.name() : "") +
                ", adStyle=" + adStyle +
                ", index=" + index +
                ", indexType=" + indexType +
                ", showAdSign=" + showAdSign +
                ", isShowLogo=" + isShowLogo +
                ", logo=" + (logo == null ? "" : logo.toString()) +
                ", logoStyle=" + logoStyle +
                ", positionName='" + positionName + '\'' +
                ", closeType='" + (closeType != null && !TextUtils.isEmpty(closeType.name()) ? closeType.name() : "") + '\'' +
                ", imageInfo=" + (imageInfo == null ? "" : imageInfo.toString()) +
                ", iconInfo=" + (iconInfo == null ? "" : iconInfo.toString()) +
                ", iconPosition=" + iconPosition +
                ", showNum=" + showNum +
                ", videoInfo=" + (videoInfo == null ? "" : videoInfo.toString()) +
                ", videoType=" + videoType +
                ", isAutoPlay=" + isAutoPlay +
                ", isAutoRotate=" + isAutoRotate +
                ", videoFilePath='" + videoFilePath + '\'' +
                ", startTime=" + startTime +
                ", endtime=" + endtime +
                ", videoMd5='" + videoMd5 + '\'' +
                ", videoLength=" + videoLength +
                ", playValidTime=" + playValidTime +
                ", videoDetail='" + videoDetail + '\'' +
                ", viewHeight=" + viewHeight +
                ", close_btn_width=" + close_btn_width +
                ", close_btn_height=" + close_btn_height +
                ", close_btn_show=" + close_btn_show +
                ", module_index=" + module_index +
                ", adVideoExtendInfo=" + (adVideoExtendInfo == null ? "" : adVideoExtendInfo.toString()) +
                ", format=" + format +
                ", dynamic_zip_url='" + dynamic_zip_url + '\'' +
                ", is_cycle=" + is_cycle +
                ", is_disappear=" + is_disappear +
                ", skipType=" + (skipType != null && !TextUtils.isEmpty(skipType.name()) ? skipType.name() : "") +
                ", clickUrl='" + clickUrl + '\'' +
                ", openType=" + (openType != null && !TextUtils.isEmpty(openType.name()) ? openType.name() : "") +
                ", sdkType=" + (sdkType != null && !TextUtils.isEmpty(sdkType.name()) ? sdkType.name() : "") +
                ", partener=" + (partener != null && !TextUtils.isEmpty(partener.name()) ? partener.name() : "") +
                ", adPositionStat=" + (adPositionStat != null && !TextUtils.isEmpty(adPositionStat.name()) ? adPositionStat.name() : "") +
                ", adRedDot=" + (adRedDot == null ? "" : adRedDot.toString()) +
                ", adShowParams='" + adShowParams + '\'' +
                ", adClickParams='" + adClickParams + '\'' +
                ", clickStaticsUrl='" + clickStaticsUrl + '\'' +
                ", showStaticsUrl='" + showStaticsUrl + '\'' +
                ", closeStaticsUrl='" + closeStaticsUrl + '\'' +
                ", monitorSendType='" + monitorSendType + '\'' +
                ", index=" + index +
                ", isReplaceAvatra=" + isReplaceAvatra +
                ", addCoordinate=" + addCoordinate +
                ", down_x=" + down_x +
                ", down_y=" + down_y +
                ", up_x=" + up_x +
                ", up_y=" + up_y +
                ", adViewHeight=" + adViewHeight +
                ", viewWidth=" + viewWidth +
                ", isVideoControl=" + isVideoControl +
                ", address='" + address + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", property_type=" + property_type +
                ", advertiser='" + advertiser + '\'' +
                ", conversionUrl='" + conversionUrl + '\'' +
                ", downloadMonitors=" + (downloadMonitors == null ? "" : downloadMonitors.toString()) +
                ", adPrice=" + adPrice +
                ", weChatMiniProgram=" + (weChatMiniProgram == null ? "" : weChatMiniProgram.toString()) +
                ", iconDescription='" + iconDescription + '\'' +
                ", pageType=" + (pageType != null && !TextUtils.isEmpty(pageType.name()) ? pageType.name() : "") +
                ", skipListShowMonitoring='" + skipListShowMonitoring + '\'' +
                '}';
    }
}

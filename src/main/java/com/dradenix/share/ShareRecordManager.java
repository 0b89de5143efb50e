/*
 * Turns share actions into analytics events sent through the EventManager singleton. One method
 * counts share-button clicks by source page. Another records the chosen channel under an event
 * picked by source page. The result methods record the outcome under an event picked by channel.
 * Channel choices are sent as enum ordinals, so reordering ShareChannelType constants changes the
 * reported numbers.
 */
package com.dradenix.share;

import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;

import org.json.JSONObject;

public class ShareRecordManager {
    public void shareClickRecord(ShareFromType shareFromType) {
        //点击分享按钮的点击量--标签记录；
        EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_CLICK, shareFromType.getShareFrom());
    }

    /**
     * Each listed source page has its own event, and any other source records nothing.
     * shareRealContent is read only for Feed, Operation and WebviewAct, and must be non-null for
     * those.
     */
    public void shareToChannelRecord(ShareRealContent shareRealContent, ShareChannelType shareChannelType, ShareFromType shareFromType) {
        //action特殊处理;
        if (shareFromType == ShareFromType.Feed ||
                shareFromType == ShareFromType.Operation) {
            String shareContentAction = shareRealContent.mShareURL;
            // Feed and Operation URLs are cut to their first 255 characters before sending, while
            // the WebviewAct branch sends the full URL.
            if (shareContentAction != null && shareContentAction.length() > 255) {
                shareContentAction = shareRealContent.mShareURL.substring(0, 255);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_SHARE,
                    shareContentAction, EventParams.getProperty(shareChannelType.ordinal()));
        } else if (shareFromType == ShareFromType.DailyDetail) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_PAGE_SHARE_CLICK, String.valueOf(shareChannelType.ordinal()));
        } else if (shareFromType == ShareFromType.ShortTime) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_PAGE_SHARE, String.valueOf(shareChannelType.ordinal()));
        } else if (shareFromType == ShareFromType.WebviewAct) {
            EventManager.getInstance().notifEvent(EVENT_TAG.H5_SHARE_CLICK, shareRealContent.mShareURL,
                    EventParams.getProperty(shareChannelType.ordinal()));
        } else if (shareFromType == ShareFromType.AqiDetail) {
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SHAREPOSITION_CLICK, String.valueOf(shareChannelType.ordinal()));
        } else if (shareFromType == ShareFromType.WEATHER_CORRECT) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_SHAREPOSITION_CLICK, String.valueOf(shareChannelType.ordinal()));
        } else if (shareFromType == ShareFromType.MoonPhase) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_SHAREPATH_CK, String.valueOf(shareChannelType.ordinal()));
        } else if (shareFromType == ShareFromType.Sunglow) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_SHAREPATH_CK, String.valueOf(shareChannelType.ordinal()));
        }
    }

    /**
     * @param errorCode        分享错误码
     * @param shareChannelType 分享渠道类型
     * @param shareFromType    分享来源页
     */
    public void shareResultRecord(int errorCode, ShareChannelType shareChannelType, ShareFromType shareFromType) {
        // The error code is wrapped by EventParams.getProperty into the JSON properties passed on.
        shareResultCustomPro(shareChannelType, shareFromType, EventParams.getProperty(errorCode));
    }

    /**
     * Records the outcome under one event per supported channel, labelled with the source page
     * string. Nothing is sent for the WeatherScreen source, for a null channel, or for channels
     * outside the five listed. shareFromType must be non-null, because its share-from string is
     * read first.
     */
    public void shareResultCustomPro(ShareChannelType shareChannelType, ShareFromType shareFromType, JSONObject type) {
        String shareContent = shareFromType.getShareFrom();
        if (ShareFromType.WeatherScreen.getShareFrom().equals(shareContent)) {
            return;
        }
        if (shareChannelType != null) {
            switch (shareChannelType) {
                case WX_FRIEND:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_WX, shareContent, type);
                    break;
                case WX_TIMELINE:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_WX_TIMELINE, shareContent, type);
                    break;
                case QQ:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_QQ, shareContent, type);
                    break;
                case WB:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_SINA, shareContent, type);
                    break;
                case MESSAGE:
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHARE_SMS, shareContent, type);
                    break;
                default:
                    break;
            }
        }
    }
}

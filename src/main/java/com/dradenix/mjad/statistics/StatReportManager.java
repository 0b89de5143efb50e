/*
 * Sends statistic reports over the ad socket connection, using the ad request builders from
 * AdCommonInterface. One shared instance is reached through getInstance; feedClickStatReport
 * builds a feed click request and hands it to reportStat, which drops requests without positions
 * and otherwise passes them to AdSocketManager with a callback that only logs the outcome.
 */
package com.dradenix.mjad.statistics;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.common.data.AdParamsFactory;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.log.MJLogger;

/**
 * 上报统计
 */
public class StatReportManager {
    public static final String TAG = "StatReportManager";

    /**
     * Holder idiom: the instance is created when the holder class is first initialized, on the
     * first getInstance call, and JVM class initialization makes that creation happen once across
     * threads.
     */
    private static class StatReportManagerHolder {
        private static StatReportManager instance = new StatReportManager();
    }

    public static StatReportManager getInstance() {
        return StatReportManagerHolder.instance;
    }

    private StatReportManager() {
    }

    /**
     * 信息流点击上报
     */
    public void feedClickStatReport(String url, int position, boolean isVideo) {
        // A null or empty URL produces no report.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AdCommonInterface.AdRequest.Builder adRequestBuilder = AdCommonInterface.AdRequest.newBuilder();
        adRequestBuilder.setType(AdCommonInterface.AdType.OTHERS_TYPE);
        // POS_FEED_CLICK is the one position added, so the request passes the position check in
        // reportStat.
        adRequestBuilder.addPosition(AdCommonInterface.AdPosition.POS_FEED_CLICK);
        AdCommonInterface.FeedClick.Builder feedClickBuilder = AdCommonInterface.FeedClick.newBuilder();
        AdCommonInterface.Action.Builder actionBuilder = AdCommonInterface.Action.newBuilder();
        actionBuilder.setActionType(AdCommonInterface.ActionType.content_click);
        actionBuilder.setUrl(url);
        // The content type separates video clicks from text clicks.
        if (isVideo) {
            actionBuilder.setContentType(AdCommonInterface.ContentType.video);
        } else {
            actionBuilder.setContentType(AdCommonInterface.ContentType.text);
        }
        feedClickBuilder.setPositionId(position);
        feedClickBuilder.setAction(actionBuilder);
        feedClickBuilder.setManufacturer(AdParamsFactory.getPhoneType());
        adRequestBuilder.setFeedClick(feedClickBuilder);
        reportStat(adRequestBuilder);
    }

    public void reportStat(AdCommonInterface.AdRequest.Builder adRequestBuilder) {
        MJLogger.d(TAG, "reportStat is run");
        // Builders with no positions are dropped before anything goes onto the socket.
        if (adRequestBuilder == null || adRequestBuilder.getPositionCount() <= 0) {
            return;
        }
        // Responses are not used: onSuccess and onFailed do nothing, and the other two callbacks
        // only log.
        AdSocketManager.getInstance().sendMessage(adRequestBuilder, new AdRequestCallback() {
            @Override
            public void onSuccess(Object data, String sessionId) {

            }

            @Override
            public void onRequestErr(ERROR_CODE errorCode) {
                MJLogger.d(TAG, "请求失败了。   " + sessionId);
            }

            @Override
            public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
                MJLogger.d(TAG, "请求成功了。   " + sessionId);
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String s) {

            }
        });
    }

}

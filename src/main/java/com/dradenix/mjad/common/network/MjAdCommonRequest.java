/*
 * Builds the common ad request message and sends it over the ad socket with the given request
 * type; results return through the callback. The constructors set positions, feed intervals, feed
 * tab, advert ids, comment number and the first-screen flag, and sendMsg copies whichever are set
 * into the builder. For the front-page top feed position it also attaches a daily request
 * frequency kept in MojiAdPreference.
 */
package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.common.data.FeedInterval;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public class MjAdCommonRequest extends AdRequest<MjAdCommonRequestCallback> {
    /**
     * Stays -1 for the interval-based constructors, and sendMsg passes it to sendMessage as is.
     */
    private int requestType = -1;
    /**
     * Sent only when above -1, so -1 means no comment number.
     */
    private int commentNumber = -1;
    private boolean isFeedFirstScreen = false;

    public MjAdCommonRequest(int requestType, Context context, AdCommonInterface.AdPosition adPostion) {
        super(context, adPostion);
        this.requestType = requestType;
    }

    public MjAdCommonRequest(int feedtabId, int requestType, Context context, AdCommonInterface.AdPosition adPostion) {
        super(context, adPostion);
        mFeedtabId = feedtabId;
        this.requestType = requestType;
    }

    public MjAdCommonRequest(int commentNumber, int feedtabId, int requestType, Context context, AdCommonInterface.AdPosition adPostion) {
        super(context, adPostion);
        mFeedtabId = feedtabId;
        this.requestType = requestType;
        this.commentNumber = commentNumber;
    }

    /**
     * Chains to the next constructor, then sets the first-screen flag, which otherwise stays
     * false.
     */
    public MjAdCommonRequest(Context ctx, AdCommonInterface.AdPosition adPosition, List<FeedInterval> intervals, int feedTabId, List<Long> advertIds, boolean isFeedFirstScreen) {
        this(ctx, adPosition, intervals, feedTabId, advertIds);
        this.isFeedFirstScreen = isFeedFirstScreen;
    }

    public MjAdCommonRequest(Context ctx, AdCommonInterface.AdPosition adPosition, List<FeedInterval> intervals, int feedTabId, List<Long> advertIds) {
        super(ctx, adPosition, intervals, feedTabId, advertIds);
    }

    public MjAdCommonRequest(Context ctx, int type, List<AdCommonInterface.AdPosition> adPostions) {
        super(ctx, adPostions);
        this.requestType = type;
    }

    @Override
    public void getAdInfo(MjAdCommonRequestCallback callback) {
        super.getAdInfo(callback);
    }

    @Override
    protected void sendMsg(MjAdCommonRequestCallback callback) {
        AdCommonInterface.AdRequest.Builder builder = AdCommonInterface.AdRequest.newBuilder();
        builder.setType(AdCommonInterface.AdType.OTHERS_TYPE);
        // A non-empty position list takes precedence over the single position; if both are absent,
        // no position is added.
        if (null != mAdPostions && !mAdPostions.isEmpty()) {
            builder.addAllPosition(mAdPostions);
        } else if (mAdPosition != null) {
            builder.addPosition(mAdPosition);
        }
        if (null != mFeedIntervals && !mFeedIntervals.isEmpty()) {
            // Each FeedInterval is copied field by field into its own message entry.
            for (FeedInterval interval : mFeedIntervals) {
                AdCommonInterface.FeedInterval.Builder builder1 = AdCommonInterface.FeedInterval.newBuilder();
                builder1.setAdvertId(interval.advert_id);
                builder1.setFeedSelfCount(interval.feed_self_count);
                builder1.setFeedTab(interval.feed_tab);
                builder.addFeedInterval(builder1);
            }
        }
        // The feed tab is set on every request, whatever value mFeedtabId holds when no
        // constructor assigned it.
        builder.setFeedTab(mFeedtabId);
        if (mAdvertIds != null && mAdvertIds.size() > 0) {
            builder.addAllAdvertIds(mAdvertIds);
        }
        if (commentNumber > -1) {
            builder.setCommentNumber(commentNumber);
        }
        // 设置首页置顶Banner上传的频次
        if (mAdPosition == AdCommonInterface.AdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP) {
            MojiAdPreference mojiAdPreference = new MojiAdPreference();
            long updateTime = mojiAdPreference.getMainFeedTopBannerFrequencyTime();
            long time = System.currentTimeMillis();
            // Days are counted by dividing epoch milliseconds by 86,400,000, so they roll over at
            // UTC midnight, not local midnight. Example: 172,800,000 ms is day 2 and 100,000,000
            // ms is day 1, so they differ.
            int cureentDay = (int) (time / (24 * 60 * 60 * 1000));
            int updateTimeDay = (int) (updateTime / (24 * 60 * 60 * 1000));
            MJLogger.v("zdxFeedTopBanner", "  feed顶部banner上传的频次 -- 当前存储的频率是否是同一天的数据-- " + (cureentDay == updateTimeDay) + "   updateTimeDay-" + updateTimeDay + "  cureentDay- " + cureentDay
                    + "   实际上传的频率--  " + (updateTimeDay == cureentDay ? mojiAdPreference.getMainFeedTopBannerFrequency() : 0));
            // On the same day the stored frequency is sent. On a new day 0 is sent and the stored
            // value is reset to 0; in this branch the days differ, so the ternary yields 0.
            if (updateTimeDay == cureentDay) {
                builder.setFeedtopRquestFrequency(mojiAdPreference.getMainFeedTopBannerFrequency());
            } else {
                builder.setFeedtopRquestFrequency(updateTimeDay == cureentDay ? mojiAdPreference.getMainFeedTopBannerFrequency() : 0);
                mojiAdPreference.setMainFeedTopBannerFrequency(0);
            }
            // Sets the same value the branch above chose: the stored frequency on the same day,
            // otherwise 0.
            builder.setFeedtopRquestFrequency(updateTimeDay == cureentDay ? mojiAdPreference.getMainFeedTopBannerFrequency() : 0);
        }
        builder.setIsFeedFirstScreen(isFeedFirstScreen);
        // The request type goes to the socket manager along with the builder and the callback.
        AdSocketManager.getInstance().sendMessage(requestType, builder, callback);
    }

}

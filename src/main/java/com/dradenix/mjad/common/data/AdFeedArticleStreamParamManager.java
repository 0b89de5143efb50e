/*
 * Keeps one shared feed interval list and a running list of advert ids for the article stream,
 * created lazily through a holder class. Every method locks the instance. The getters, however,
 * return the live lists themselves, so a caller's iteration happens outside the lock and sees
 * later clears or additions.
 */
package com.dradenix.mjad.common.data;

import java.util.ArrayList;
import java.util.List;

public class AdFeedArticleStreamParamManager {
    private List<FeedInterval> feedIntervals = new ArrayList<>();
    private ArrayList<Long> advertIds = new ArrayList<>();

    private static class SingletonHolder {
        public static AdFeedArticleStreamParamManager instance = new AdFeedArticleStreamParamManager();
    }

    public static AdFeedArticleStreamParamManager getInstance() {
        return SingletonHolder.instance;
    }

    private AdFeedArticleStreamParamManager() {
        if (feedIntervals == null) {
            feedIntervals = new ArrayList<>();
        }
        if (advertIds == null) {
            advertIds = new ArrayList<>();
        }
    }

    public void addFeedIntervals(List<FeedInterval> intervals) {
        synchronized (this) {
            if (feedIntervals == null) {
                feedIntervals = new ArrayList<>();
            }
            // Replaces rather than merges: the old intervals are cleared before the new ones are
            // copied in. A null argument throws from addAll after the list has already been
            // emptied.
            feedIntervals.clear();
            feedIntervals.addAll(intervals);
        }
    }

    public void addAdvertIDs(List<Long> ids) {
        synchronized (this) {
            if (advertIds == null) {
                advertIds = new ArrayList<>();
            }
            // Appends and keeps duplicates. Calling it twice with [5, 7] leaves [5, 7, 5, 7] until
            // clearAdvertIDs runs.
            advertIds.addAll(ids);
        }
    }

    public void clearFeedIntervals() {
        synchronized (this) {
            if (feedIntervals != null) {
                feedIntervals.clear();
            }
        }
    }

    public void clearAdvertIDs() {
        synchronized (this) {
            if (advertIds != null) {
                advertIds.clear();
            }
        }
    }

    public List<FeedInterval> getFeedintervals() {
        synchronized (this) {
            return feedIntervals;
        }
    }

    public List<Long> getAvertIDs() {
        synchronized (this) {
            return advertIds;
        }
    }
}

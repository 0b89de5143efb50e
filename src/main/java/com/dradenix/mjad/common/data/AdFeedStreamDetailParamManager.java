/*
 * Keeps two parallel sets of feed settings for a stream: the detail feed (feedIntervalsMap and
 * advertIds) and the index feed (indexIntervalsMap and indexAdvertIds). The interval maps store
 * one list per integer position. The id lists accumulate until they are reset. It is a lazily
 * created process-wide singleton. The id methods lock the instance and return the live lists,
 * while the interval map methods take no lock.
 */
package com.dradenix.mjad.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFeedStreamDetailParamManager {
    private Map<Integer, List<FeedInterval>> feedIntervalsMap = new HashMap<>();
    private ArrayList<Long> advertIds = new ArrayList<>();

    private Map<Integer, List<FeedInterval>> indexIntervalsMap = new HashMap<>();
    private ArrayList<Long> indexAdvertIds = new ArrayList<>();

    private static class SingletonHolder {
        public static AdFeedStreamDetailParamManager instance = new AdFeedStreamDetailParamManager();
    }

    public static AdFeedStreamDetailParamManager getInstance() {
        return SingletonHolder.instance;
    }

    private AdFeedStreamDetailParamManager() {
        if (feedIntervalsMap == null) {
            feedIntervalsMap = new HashMap<>();
        }
        if (advertIds == null) {
            advertIds = new ArrayList<>();
        }
        if (indexIntervalsMap == null) {
            indexIntervalsMap = new HashMap<>();
        }
        if (indexAdvertIds == null) {
            indexAdvertIds = new ArrayList<>();
        }
    }

    public void addAdvertIDs(List<Long> ids) {
        synchronized (this) {
            if (advertIds == null) {
                advertIds = new ArrayList<>();
            }
            // Appends and keeps duplicates, so the same id added twice appears twice until
            // resetAdvertIDs runs.
            advertIds.addAll(ids);
        }
    }

    public void resetAdvertIDs() {
        synchronized (this) {
            if (advertIds != null) {
                advertIds.clear();
            }
        }
    }

    public ArrayList<Long> getAdvertIDs() {
        synchronized (this) {
            return advertIds;
        }
    }

    /**
     * Stores the caller's list itself under position, replacing any earlier entry. Changes the
     * caller later makes to that list are therefore visible through getFeedIntervals.
     */
    public void setFeedIntervals(int position, List<FeedInterval> intervals) {
        if (feedIntervalsMap == null) {
            feedIntervalsMap = new HashMap<>();
        }
        if (feedIntervalsMap != null) {
            feedIntervalsMap.put(position, intervals);
        }
    }

    public List<FeedInterval> getFeedIntervals(int position) {
        // Returns null for a position that was never set, and also for a position that was
        // explicitly set to null.
        if (feedIntervalsMap != null && feedIntervalsMap.containsKey(position)) {
            return feedIntervalsMap.get(position);
        }
        return null;
    }

    public void addIndexAdvertIDs(List<Long> ids) {
        synchronized (this) {
            if (indexAdvertIds == null) {
                indexAdvertIds = new ArrayList<>();
            }
            // Appends in the same way as addAdvertIDs, but to the separate index list, which is
            // only emptied by resetIndexAdvertIDs.
            indexAdvertIds.addAll(ids);
        }
    }

    public void resetIndexAdvertIDs() {
        synchronized (this) {
            if (indexAdvertIds != null) {
                indexAdvertIds.clear();
            }
        }
    }

    public ArrayList<Long> getIndexAdvertIDs() {
        synchronized (this) {
            return indexAdvertIds;
        }
    }

    public void setIndexIntervals(int position, List<FeedInterval> intervals) {
        if (indexIntervalsMap == null) {
            indexIntervalsMap = new HashMap<>();
        }
        if (indexIntervalsMap != null) {
            // Kept separate from feedIntervalsMap, so the same position can hold different
            // intervals for the index feed and the detail feed.
            indexIntervalsMap.put(position, intervals);
        }

    }

    public List<FeedInterval> getIndexIntervals(int position) {
        if (indexIntervalsMap != null && indexIntervalsMap.containsKey(position)) {
            return indexIntervalsMap.get(position);
        }
        return null;
    }
}

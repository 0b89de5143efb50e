/*
 * Keeps feed interval lists keyed by an integer installType, plus a running list of advert ids, in
 * a lazily created process-wide singleton. The id methods lock the instance; the getter returns
 * the live list, which later resets empty in place. The interval map is read and written without a
 * lock, and lookups of an unknown installType return null.
 */
package com.dradenix.mjad.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFeedStreamParamManager {
    private Map<Integer, List<FeedInterval>> feedIntervalsMap = new HashMap<>();
    private ArrayList<Long> advertIds = new ArrayList<>();

    private static class SingletonHolder {
        public static AdFeedStreamParamManager instance = new AdFeedStreamParamManager();
    }

    public static AdFeedStreamParamManager getInstance() {
        return SingletonHolder.instance;
    }

    private AdFeedStreamParamManager() {
        if (feedIntervalsMap == null) {
            feedIntervalsMap = new HashMap<>();
        }
        if (advertIds == null) {
            advertIds = new ArrayList<>();
        }
    }

    public void addAdvertIDs(List<Long> ids) {
        synchronized (this) {
            if (advertIds == null) {
                advertIds = new ArrayList<>();
            }
            // Appends and keeps duplicates until resetAdvertIDs clears the list.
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

    public void setFeedIntervals(int installType, List<FeedInterval> intervals) {
        if (feedIntervalsMap == null) {
            feedIntervalsMap = new HashMap<>();
        }
        if (feedIntervalsMap != null) {
            // Replaces any earlier list stored for this installType with the caller's own list
            // object.
            feedIntervalsMap.put(installType, intervals);
        }
    }

    public List<FeedInterval> getFeedIntervals(int installType) {
        if (feedIntervalsMap != null && feedIntervalsMap.containsKey(installType)) {
            return feedIntervalsMap.get(installType);
        }
        return null;
    }
}

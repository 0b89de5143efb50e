/*
 * Keeps a shared pool of native ad objects from the ad SDK, grouped so that several screen
 * positions can draw from one batch. getGroupIdByPos maps each position to a group. cacheNewData
 * drops repeats within the incoming batch, then drops any ad already pending or already served in
 * that group, and appends the rest under one timestamp. getCacheNewData purges entries older than
 * 45 minutes, hands out the head of the group's list and records it as used. The public methods
 * are synchronized on the single shared instance, which also covers the in-place edits of the
 * lists stored in the maps.
 */
package com.dradenix.mjad.common.data;

import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdGDTCacheManager {
    /**
     * 已经缓存的广告
     */
    private ConcurrentHashMap<Integer, List<AdGDTCache>> cachedAds;
    /**
     * 曾经使用过的广告，一旦用过则录入
     */
    private ConcurrentHashMap<Integer, List<NativeADDataRef>> usedAds;

    public AdGDTCacheManager() {
        cachedAds = new ConcurrentHashMap<>();
        usedAds = new ConcurrentHashMap<>();
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        public static AdGDTCacheManager instance = new AdGDTCacheManager();
    }

    public static AdGDTCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns true when adData matches, by equalsAdData, any pending entry or any served ad of the
     * same group, so two positions in one group share both checks.
     */
    private boolean isDuplicate(NativeADDataRef adData, MojiAdPosition mojiAdPosition) {
        boolean isDuplicate = false;
        int groupId = getGroupIdByPos(mojiAdPosition).value;
        List<AdGDTCache> adGDTCaches = new ArrayList<>();
        if (cachedAds.containsKey(groupId)) {
            adGDTCaches = cachedAds.get(groupId);
        }
        if (adGDTCaches != null && adGDTCaches.size() > 0) {
            for (AdGDTCache cache : adGDTCaches) {
                if (cache != null && cache.nativeADDataRef != null) {
                    if (adData.equalsAdData(cache.nativeADDataRef)) {
                        isDuplicate = true;
                        break;
                    }
                }
            }
        }
        // Served ads are checked as well, so an ad handed out once is refused by cacheNewData
        // after it has left the pending list, until the used list is cleared.
        List<NativeADDataRef> used = new ArrayList<>();
        if (usedAds.containsKey(groupId)) {
            used = usedAds.get(groupId);
        }
        if (used != null && used.size() != 0) {
            if (adData != null) {
                for (NativeADDataRef adData1 : used) {
                    if (adData.equalsAdData(adData1)) {
                        isDuplicate = true;
                        break;
                    }
                }
            }
        }
        return isDuplicate;
    }

    //集合去重
    private List<NativeADDataRef> removeDuplicates(List<NativeADDataRef> list) {
        // Keeps the first occurrence of each ad in input order, comparing every item with
        // everything kept so far; for [A, B, A'] where A' equals A the result is [A, B]. Null or
        // empty input yields an empty list.
        List<NativeADDataRef> result = new ArrayList<>();
        int flag;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                flag = 1;
                if (result.size() != 0) {
                    for (int j = 0; j < result.size(); j++) {
                        if (result.get(j).equalsAdData(list.get(i))) {
                            flag = 0;
                            break;
                        }
                    }
                    if (flag == 1) {
                        result.add(list.get(i));
                    }
                } else {
                    result.add(list.get(i));
                }
            }
        }
        return result;
    }

    /**
     * Null or empty input and a null position are ignored.
     */
    public synchronized void cacheNewData(List<NativeADDataRef> adDataList, MojiAdPosition mojiAdPosition) {
        if (adDataList == null || adDataList.size() == 0 || mojiAdPosition == null) {
            return;
        }
        int groupId = getGroupIdByPos(mojiAdPosition).value;
        // Positions not mapped to a group fall to GROUP_DEFAULT and are never cached.
        if (groupId == AdCacheGroupID.GROUP_DEFAULT.value) {
            return;
        }
        // When the group already has a list, that same list object is appended to in place.
        List<AdGDTCache> adList = new ArrayList<>();
        if (cachedAds.containsKey(groupId)) {
            adList = cachedAds.get(groupId);
        }
        // For a group with no list yet, the new list is not in the map until the end, so
        // isDuplicate cannot see ads appended earlier in this loop; removing repeats here covers
        // that case.
        adDataList = removeDuplicates(adDataList);
        // One timestamp for the whole batch, so its ads expire together.
        long timeTag = System.currentTimeMillis();
        for (NativeADDataRef data : adDataList) {
            if (!isDuplicate(data, mojiAdPosition)) {
                adList.add(new AdGDTCache(data, timeTag));
            }
        }
        if (adList != null && !adList.isEmpty()) {
            cachedAds.put(groupId, adList);
        }
    }

    /**
     * Returns the head of the group's list and moves it to the used list, or null when the
     * position is null or unmapped, or when nothing unexpired is left.
     */
    public synchronized NativeADDataRef getCacheNewData(MojiAdPosition mojiAdPosition) {
        if (cachedAds == null || mojiAdPosition == null) {
            return null;
        }
        int groupId = getGroupIdByPos(mojiAdPosition).value;
        if (!cachedAds.containsKey(groupId)) {
            return null;
        }
        List<AdGDTCache> adList = cachedAds.get(groupId);
        if (adList == null || adList.size() == 0) {
            return null;
        }
        long start = System.currentTimeMillis();

        //过期广告
        long now = System.currentTimeMillis();
        // Removes null entries and those older than 2,700,000 ms (45 minutes); an entry stamped at
        // 0 survives at now = 2,700,000 but is removed one millisecond later.
        Iterator<AdGDTCache> iterator = adList.iterator();
        while (iterator.hasNext()) {
            AdGDTCache data = iterator.next();
            if (data != null && data.nativeADDataRef != null && now - data.timeTag <= 2700000L) {

            } else {
                iterator.remove();
            }
        }
        NativeADDataRef toReturn;
        List<NativeADDataRef> used;
        used = new ArrayList<>();
        if (usedAds.containsKey(groupId)) {
            used = usedAds.get(groupId);
        }

        toReturn = null;
        if (adList.size() > 0 &&
                adList.get(0) != null &&
                adList.get(0).nativeADDataRef != null &&
                System.currentTimeMillis() - adList.get(0).timeTag < 2700000L) {
            toReturn = adList.get(0).nativeADDataRef;
            // The used list is emptied once it holds more than 40 ads, so it peaks at 41 and
            // restarts at 1 with the ad just served; cleared ads can be cached again.
            if (used.size() > 40) {
                used.clear();
            }
            used.add(toReturn);
            adList.remove(0);
        }
        // Writing both lists back creates the group's used entry on its first serve.
        usedAds.put(groupId, used);
        cachedAds.put(groupId, adList);
        return toReturn;
    }

    /**
     * Positions listed together share one pool; any other position, or null, gets GROUP_DEFAULT.
     */
    public synchronized AdCacheGroupID getGroupIdByPos(MojiAdPosition mojiAdPosition) {
        if (mojiAdPosition != null) {
            switch (mojiAdPosition) {
                //时光推荐列表页
                case POS_TIME_VIEW_COMMENTS_LIST:
                    //时光 推荐列表页 sdk
                case POS_TIME_SCENE_BANNER_BOTTOM:
                    //时光推荐列表页 二期
                case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                    //二期专题评论列表
                case POS_THEMATIC_COMMENT_BANNER:
                    return AdCacheGroupID.GROUP_2;
                //订阅页图文
                case POS_FEED_ARTICLE_STREAM:
                    //动态详情
                case POS_FEED_STREAM_DETAILS:
                    //猜你喜欢
                case POS_FEED_STREAM_INFORMATION:
                    //动态列表页图文
                case POS_FEED_STREAM_MIDDLE_ARTICLE:
                    return AdCacheGroupID.GROUP_1;
                //小视频流
                case POS_SHORT_VIDEO:
                    return AdCacheGroupID.GROUP_4;
                case POS_WEATHER_FRONT_PAGE_MIDDLE:
                case POS_WEATHER_FRONT_PAGE_BOTTOM:
                    return AdCacheGroupID.GROUP_3;
                default:
                    break;
            }

        }
        return AdCacheGroupID.GROUP_DEFAULT;
    }
}

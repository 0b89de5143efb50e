package com.dradenix.mjweather.feed.utils;

import android.text.TextUtils;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.tool.log.MJLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the user's own channel list ("my channels", in the user's order) for users who are
 * not logged in; logged-in users keep their list on the server. The list is stored as JSON in
 * FeedPrefer.
 */
public final class ChannelController {

    static final String KEY_ADD_CACHE = "CHANNEL_ADD_CACHE_LIST";
    private static final String TAG = "ChannelController";

    private static volatile ChannelController sInstance;

    private final Gson mGson = new Gson();

    private ChannelController() {
    }

    public static ChannelController getInstance() {
        if (sInstance == null) {
            synchronized (ChannelController.class) {
                if (sInstance == null) {
                    sInstance = new ChannelController();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return the stored channel list, null when nothing is stored (or it cannot be read)
     */
    public List<FeedManagerSubscribeItem> getAddCacheList() {
        String json = FeedPrefer.getInstance().getString(KEY_ADD_CACHE, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, new TypeToken<ArrayList<FeedManagerSubscribeItem>>() {
            }.getType());
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return null;
        }
    }

    /**
     * Stores the channel list; null or empty clears it.
     */
    public void saveAddCacheList(List<FeedManagerSubscribeItem> items) {
        if (items == null || items.isEmpty()) {
            clearItems();
            return;
        }
        FeedPrefer.getInstance().setString(KEY_ADD_CACHE, mGson.toJson(new ArrayList<>(items)));
    }

    /**
     * Forgets the stored list (after a login, the server's list counts).
     */
    public void clearItems() {
        FeedPrefer.getInstance().setString(KEY_ADD_CACHE, "");
    }

    /**
     * Keeps, in the cached order, the cached channels the server still offers; channels the server
     * took offline are dropped. The server's item is returned for each kept channel, so names and
     * icons are current. Items match by category id.
     *
     * @param cacheList  the user's stored channels
     * @param serverList every channel the server offers (subscribed and not)
     */
    public List<FeedManagerSubscribeItem> removeServerOfflineItems(List<FeedManagerSubscribeItem> cacheList,
                                                                   List<FeedManagerSubscribeItem> serverList) {
        List<FeedManagerSubscribeItem> result = new ArrayList<>();
        if (cacheList == null || serverList == null) {
            return result;
        }
        for (FeedManagerSubscribeItem cached : cacheList) {
            if (cached == null) {
                continue;
            }
            for (FeedManagerSubscribeItem server : serverList) {
                if (server != null && server.categoryId == cached.categoryId) {
                    if (!result.contains(server)) {
                        result.add(server);
                    }
                    break;
                }
            }
        }
        return result;
    }
}

/*
 * Keeps recent search keywords as a JSON string array under one preference key, newest first,
 * without duplicates and capped at 20 entries. saveHistory reads the stored list, changes it and
 * writes the whole list back.
 */
package com.dradenix.mjweather.feed.search.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.newliveview.search.controller.DraftPrefer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：本地搜索历史记录缓存
 */
public class SearchHistoryController {

    private Gson gson = new Gson();
    private DraftPrefer draftPrefer = DraftPrefer.getInstance();

    public void clearHistory() {
        draftPrefer.setString("feed_search_history_key", "");
    }

    public List<String> getHistoryList() {
        List<String> list = new ArrayList<>();
        String temp = draftPrefer.getString("feed_search_history_key");
        // An empty or null stored value, such as the one left by clearHistory, returns an empty
        // list.
        if (!TextUtils.isEmpty(temp)) {
            try {
                list = gson.fromJson(temp, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (ClassCastException ex) {
                list = new ArrayList<>();
            }
        }

        return list;
    }

    public void saveHistory(String searchHistory) {

        if (TextUtils.isEmpty(searchHistory)) {
            return;
        }

        List<String> list = getHistoryList();

        // 如果已经存在相同的keyword，先删除保证最新搜索排在最前
        if (list.contains(searchHistory)) {
            list.remove(searchHistory);
        }
        // 如果超过上限，就移除最老的关键词
        if (list.size() >= 20) {
            list.remove(19);
        }

        list.add(0, searchHistory);

        String insertJson = gson.toJson(list);
        draftPrefer.setString("feed_search_history_key", insertJson);
    }


}

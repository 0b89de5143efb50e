/*
 * Keeps the search history as a JSON array of strings under one key in DraftPrefer, newest first
 * and capped at 20 entries. Reads parse the stored JSON with Gson; saves read the current list,
 * reorder it and write the whole array back.
 */
package com.dradenix.newliveview.search.controller;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryController {

    private DraftPrefer draftPrefer;
    private Gson gson;

    public SearchHistoryController() {
        this.gson = new Gson();
        draftPrefer = DraftPrefer.getInstance();
    }

    public void clearHistory() {
        draftPrefer.setString("new_live_search_history_key", "");
    }

    /**
     * 获取历史搜索记录
     */
    public List<String> getHistoryList() {
        // Empty stored text, as clearHistory leaves it, skips parsing and returns this empty
        // mutable list.
        List<String> list = new ArrayList<>();
        String historyJson = draftPrefer.getString("new_live_search_history_key");
        if (!TextUtils.isEmpty(historyJson)) {
            try {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                list = gson.fromJson(historyJson, type);
            } catch (ClassCastException e) {
            }
        }
        return list;
    }

    /**
     * 加入历史列表
     */
    public void saveHistory(String key) {
        if (!TextUtils.isEmpty(key)) {
            List<String> historyList = getHistoryList();
            // A repeated key is removed first, so it moves to the front instead of appearing
            // twice.
            if (historyList.contains(key)) {
                historyList.remove(key);
            }
            // Drops the oldest entry before inserting: with 20 saved, index 19 goes and the new
            // key brings the count back to 20.
            if (historyList.size() >= 20) {
                historyList.remove(19);
            }
            historyList.add(0, key);
            String historyJson = gson.toJson(historyList);
            draftPrefer.setString("new_live_search_history_key", historyJson);
        }
    }
}

/*
 * Persists the settings module's feedback state in a private preferences file named
 * setting_default_prefer. Two lists of FeedBackData, a general list and a failed-send list, are
 * stored as Gson JSON strings under separate keys, while a first-send-log flag and an avatar type
 * are stored as plain values. Each save builds a fresh Gson, serializes the whole list and
 * overwrites the previous string. Each read parses the string back and yields null when nothing is
 * stored or parsing fails. Writers and readers share only the keys in KeyConstant.
 */
package com.dradenix.mjweather.setting;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.List;

/**
 * 设置模块数据存储
 */
public class SettingDataPrefer extends BasePreferences {

    private Context context;

    public SettingDataPrefer(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * The enum's built-in name() satisfies IPreferKey, so each constant's identifier is its own
     * name, for example FEED_BACK_DATA_LIST.
     */
    public enum KeyConstant implements IPreferKey {
        FEED_BACK_FIRST_SENG_LOG,
        FEED_BACK_DATA_LIST,
        FEED_BACK_AVATAR_TYPE,
        FEED_BACK_FAILED_LIST,
    }

    @Override
    public String getPreferenceName() {
        return "setting_default_prefer";
    }

    /**
     * 保存是否第一次发送日志标记
     */
    public void setFirstSendLog(boolean isFirstSendLog) {
        setBoolean(KeyConstant.FEED_BACK_FIRST_SENG_LOG, isFirstSendLog);
    }

    /**
     * 获取是否需要发送日志
     */
    public boolean isFirstSendLog(boolean discount) {
        // The argument is passed through as getBoolean's default value.
        return getBoolean(KeyConstant.FEED_BACK_FIRST_SENG_LOG, discount);
    }

    /**
     * 保存意见反馈列表
     */
    public void saveFeedBackDataList(List<FeedBackData> data) {
        // Null or empty input returns early, so an empty list can never overwrite a stored one;
        // the failed list is reset only through clearFeedbackSendFailedList.
        if (data == null || data.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        String jsonShopList = gson.toJson(data);
        setString(KeyConstant.FEED_BACK_DATA_LIST, jsonShopList);
    }

    /**
     * 保存意见反馈失败列表
     */
    public void saveFeedBackSendFailedList(List<FeedBackData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        String jsonShopList = gson.toJson(data);
        setString(KeyConstant.FEED_BACK_FAILED_LIST, jsonShopList);
    }

    /**
     * 获取到意见反馈列表
     */
    public List<FeedBackData> getFeedBackDataList() {
        String jsonData = getString(KeyConstant.FEED_BACK_DATA_LIST, "");
        // Absent data maps to null rather than an empty list, so callers must null-check before
        // iterating.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        Gson gson = new Gson();
        List<FeedBackData> data = null;
        try {
            data = gson.fromJson(jsonData, new TypeToken<List<FeedBackData>>() {
            }.getType());
        } catch (Exception e) {
            MJLogger.e("SettingDataPrefer", e);
        }
        return data;
    }

    /**
     * 获取到反馈发送失败列表
     */
    public List<FeedBackData> getFeedBackSendFailedList() {
        String jsonData = getString(KeyConstant.FEED_BACK_FAILED_LIST, "");
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        Gson gson = new Gson();
        List<FeedBackData> data = null;
        try {
            data = gson.fromJson(jsonData, new TypeToken<List<FeedBackData>>() {
            }.getType());
        } catch (Exception e) {
            MJLogger.e("SettingDataPrefer", e);
        }
        return data;
    }

    /**
     * 清除反馈失败列表
     */
    public void clearFeedbackSendFailedList() {
        // Writing an empty string makes getFeedBackSendFailedList return null afterwards, the same
        // as when nothing was ever saved.
        setString(KeyConstant.FEED_BACK_FAILED_LIST, "");
    }

    /**
     * 保存意见反馈头像控件的类型
     */
    public void saveAvatarType(int feedbackType) {
        setInt(KeyConstant.FEED_BACK_AVATAR_TYPE, feedbackType);
    }

    /**
     * 获取意见反馈控件类型
     */
    public int getAvatarType(int dis) {
        return getInt(KeyConstant.FEED_BACK_AVATAR_TYPE, dis);
    }
}

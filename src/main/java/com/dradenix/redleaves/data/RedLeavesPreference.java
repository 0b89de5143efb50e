/*
 * Wraps a private preferences store named after PreferenceNameEnum.RED_LEAVES, with typed getters
 * and setters over the keys in KeyConstant. The constructor always binds to the application
 * context from AppDelegate, so an instance can be created anywhere without passing a Context.
 * Reads fall back to an empty string or 0L when a key has never been written, so callers should
 * treat those values as "not set".
 */
package com.dradenix.redleaves.data;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class RedLeavesPreference extends BasePreferences {
    /**
     * Each constant is passed as the key to BasePreferences' setString, getString, setLong or
     * getLong; LATEST_FILE_NAME has a setter here but no getter.
     */
    public enum KeyConstant implements IPreferKey {
        LATEST_FILE_NAME,
        VALID_FILE_NAME,
        RED_LEAVES_LAST_FEEDBACK_TIME,
        RED_LEAVES_LAST_FEEDBACK_DIALOG_AUTO_SHOW_TIME,
        RED_LEAVES_SCENE_MAP_TIPS_SHOWED,
        RED_LEAVES_SUBSCRIBE_IMG_URL
    }

    public RedLeavesPreference() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.RED_LEAVES.toString();
    }


    @Override
    public int getFileMode() {
        // MODE_PRIVATE limits the backing file to this app.
        return Context.MODE_PRIVATE;
    }

    public void setLatestFileName(String content) {
        setString(KeyConstant.LATEST_FILE_NAME, content);
    }

    public void setValidFileName(String content) {
        setString(KeyConstant.VALID_FILE_NAME, content);
    }

    public String getValidFileName() {
        return getString(KeyConstant.VALID_FILE_NAME, "");
    }

    public void setLastFeedbackTime(long time) {
        setLong(KeyConstant.RED_LEAVES_LAST_FEEDBACK_TIME, time);
    }

    public long getLastFeedbackTime() {
        return getLong(KeyConstant.RED_LEAVES_LAST_FEEDBACK_TIME, 0L);
    }

    public void setLastFeedbackDialogAutoShowTime(long time) {
        setLong(KeyConstant.RED_LEAVES_LAST_FEEDBACK_DIALOG_AUTO_SHOW_TIME, time);
    }

    public long getLastFeedbackDialogAutoShowTime() {
        return getLong(KeyConstant.RED_LEAVES_LAST_FEEDBACK_DIALOG_AUTO_SHOW_TIME, 0L);
    }

    /**
     * Stores a long time value under this key, not a boolean; 0 from the getter means it was never
     * stored.
     */
    public void setSceneMapTipsShowedTime(long time) {
        setLong(KeyConstant.RED_LEAVES_SCENE_MAP_TIPS_SHOWED, time);
    }

    public long getSceneMapTipsShowedTime() {
        return getLong(KeyConstant.RED_LEAVES_SCENE_MAP_TIPS_SHOWED, 0L);
    }

    public String getSubscribeImgUrl() {
        return getString(KeyConstant.RED_LEAVES_SUBSCRIBE_IMG_URL, "");
    }

    public void setSubscribeImgUrl(String imgUrl) {
        setString(KeyConstant.RED_LEAVES_SUBSCRIBE_IMG_URL, imgUrl);
    }
}

/*
 * Stores video-tab settings and cached response strings in one private preference file, reached
 * through a lazily created singleton. Each getter and setter pair maps one KeyConstant to a typed
 * read or write on the base class. When nothing has been stored yet, the reads return 0, false or
 * an empty string. The list and compet responses each keep their data string and their time under
 * separate keys, and this class does nothing to keep the two in step.
 */
package com.dradenix.tab.video.event;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class TabVideoPrefer extends BasePreferences {
    private static TabVideoPrefer instance;
    /**
     * This is read when the class is initialized, so AppDelegate must already hold its context
     * before TabVideoPrefer is first touched.
     */
    private static Context appContext = AppDelegate.getAppContext();

    protected TabVideoPrefer() {
        super(appContext);
    }

    /**
     * Synchronized so that two threads calling this at the same time for the first time still
     * create only one instance.
     */
    public static synchronized TabVideoPrefer getInstance() {
        if (instance == null) {
            instance = new TabVideoPrefer();
        }
        return instance;
    }

    /**
     * These are the keys for every stored value, and each getter and setter pair below uses
     * exactly one of them.
     */
    public enum KeyConstant implements IPreferKey {
        LIST_RESPONSE_TIME, LIST_RESPONSE_DATA,
        COMPET_RESPONSE_TIME, COMPET_RESPONSE_DATA,
        ROOT_TAG_TYPE,
        AUTO_PLAY_STATE,
        PLAY_GUIDE_SHOW_TIME,
        NICK_DOWNLOAD_DIALOG,
    }

    /**
     * Returns 0L until a time has been written, so callers cannot tell "never stored" apart from a
     * stored zero.
     */
    public long getListResponseTime() {
        return getLong(KeyConstant.LIST_RESPONSE_TIME, 0L);
    }

    public void setListResponseTime(long time) {
        setLong(KeyConstant.LIST_RESPONSE_TIME, time);
    }

    public String getListResponseData() {
        return getString(KeyConstant.LIST_RESPONSE_DATA, "");
    }

    public void setListResponseData(String data) {
        setString(KeyConstant.LIST_RESPONSE_DATA, data);
    }

    public long getCompetResponseTime() {
        return getLong(KeyConstant.COMPET_RESPONSE_TIME, 0L);
    }

    public void setCompetResponseTime(long time) {
        setLong(KeyConstant.COMPET_RESPONSE_TIME, time);
    }

    public String getCompetResponseData() {
        return getString(KeyConstant.COMPET_RESPONSE_DATA, "");
    }

    public void setCompetResponseData(String data) {
        setString(KeyConstant.COMPET_RESPONSE_DATA, data);
    }

    public int getRootTagType() {
        return getInt(KeyConstant.ROOT_TAG_TYPE, 0);
    }

    public void setRootTagType(int type) {
        setInt(KeyConstant.ROOT_TAG_TYPE, type);
    }

    public int getAutoPlayState() {
        return getInt(KeyConstant.AUTO_PLAY_STATE, 0);
    }

    public void setAutoPlayState(int state) {
        setInt(KeyConstant.AUTO_PLAY_STATE, state);
    }

    public long getPlayGuideTime() {
        return getLong(KeyConstant.PLAY_GUIDE_SHOW_TIME, 0L);

    }

    public void setPlayGuideTime(long time) {
        setLong(KeyConstant.PLAY_GUIDE_SHOW_TIME, time);

    }

    /**
     * Defaults to false, so the guide flag reads as unset until setDownLoadGuide stores a value.
     */
    public boolean getDownLoadGuide() {
        return getBoolean(KeyConstant.NICK_DOWNLOAD_DIALOG, false);
    }

    public void setDownLoadGuide(boolean isShow) {
        setBoolean(KeyConstant.NICK_DOWNLOAD_DIALOG, isShow);
    }

    @Override
    public int getFileMode() {
        // With MODE_PRIVATE, only this app can read or write the file.
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        // Returns the enum constant's name(), so renaming TABVIDEO_PREFERENCE changes the value
        // reported here.
        return PreferenceNameEnum.TABVIDEO_PREFERENCE.name();
    }
}

/*
 * Keeps badge-related values in the private preference file badge_prefer through one instance,
 * built on first use with the application context. Each value has a setter and a getter keyed by
 * the KeyConstant enum. The getters return 0 or false when nothing has been stored.
 */
package com.dradenix.badge;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 红点相关的记录：the last click time the message server gave, and when the app last went to the
 * background with the desktop badge event pending.
 */
public class BadgePreference extends BasePreferences {

    private static BadgePreference sInstance;

    private BadgePreference(Context context) {
        super(context);
    }

    /**
     * Synchronized, so two threads that arrive first at the same moment still share a single
     * instance. Using the application context means no activity is held.
     */
    public static synchronized BadgePreference getInstance() {
        if (sInstance == null) {
            sInstance = new BadgePreference(AppDelegate.getAppContext());
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return "badge_prefer";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /** 小墨公告的最后点击时间，消息数请求带上它 */
    public void saveLastClickTime(long time) {
        setLong(KeyConstant.LAST_CLICK_TIME, time);
    }

    public long getLastClickTime() {
        return getLong(KeyConstant.LAST_CLICK_TIME, 0L);
    }

    /**
     * A pending-event flag stored next to the background time; it reads false until it is set.
     */
    public void setEventBegin(boolean begin) {
        setBoolean(KeyConstant.EVENT_BEGIN, begin);
    }

    public boolean getEventBegin() {
        return getBoolean(KeyConstant.EVENT_BEGIN, false);
    }

    /** 进入后台的时间 */
    public void setTime(long time) {
        setLong(KeyConstant.BACKGROUND_TIME, time);
    }

    public long getTime() {
        return getLong(KeyConstant.BACKGROUND_TIME, 0L);
    }

    private enum KeyConstant implements IPreferKey {
        LAST_CLICK_TIME,
        EVENT_BEGIN,
        BACKGROUND_TIME
    }
}

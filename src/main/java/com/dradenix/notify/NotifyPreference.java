/*
 * Stores the notification settings in a process-safe preference file named by the NOTIFY_INFO enum
 * value and opened with MODE_PRIVATE. Each getter/setter pair reads or writes exactly one
 * KeyConstant entry, with a default when nothing is stored. Callers go through getInstance, which
 * lazily creates one shared instance. getInstance falls back to the application context and
 * returns null when no context exists, so every caller must null-check the result.
 */
package com.dradenix.notify;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

public class NotifyPreference extends BaseProcessSafePreference {
    private static NotifyPreference dialogSingleton;
    private static final Object lock = new Object();

    private NotifyPreference(Context context) {
        super(context, false, true);
    }

    /**
     * The instance is built with the first usable context it sees, and contexts passed on later
     * calls are ignored. A null return means both the argument and AppDelegate's context were
     * null.
     */
    public static NotifyPreference getInstance(Context context) {
        if (context == null) {
            context = AppDelegate.getAppContext();
        }

        if (context == null) {
            return null;
        }

        // The check and the creation share one lock, so concurrent first calls cannot build two
        // instances.
        synchronized (lock) {
            if (dialogSingleton == null) {
                dialogSingleton = new NotifyPreference(context);
            }
            return dialogSingleton;
        }
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.NOTIFY_INFO.toString();
    }

    public boolean getNotifySwitch() {
        // Defaults to true, so the notification counts as switched on until something stores
        // false. NotifyService's close action stores false.
        return getBoolean(KeyConstant.NOTIFY_WEATHER_SWITCH, true);
    }

    public void setNotifySwitch(boolean show) {
        setBoolean(KeyConstant.NOTIFY_WEATHER_SWITCH, show);
    }


    public boolean getExtendEnable() {
        return getBoolean(KeyConstant.EXTEND_NOTIFICATION_ENABLE, false);
    }

    public void setExtendEnable(boolean enable) {
        setBoolean(KeyConstant.EXTEND_NOTIFICATION_ENABLE, enable);
    }

    public int getTextColor() {
        // Defaults to 0, which is the same value as Color.TRANSPARENT. NotifyPrefsHelper returns
        // the stored value unchanged.
        return getInt(KeyConstant.NOTIFY_TEXT_COLOR, 0);
    }

    public void setTextColor(int color) {
        setInt(KeyConstant.NOTIFY_TEXT_COLOR, color);
    }

    public int getBackgroundColor() {
        return getInt(KeyConstant.NOTIFY_BACK_COLOR, 0);
    }

    public void setBackgroundColor(int color) {
        setInt(KeyConstant.NOTIFY_BACK_COLOR, color);
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public boolean needTransfer() {
        return this.getBoolean(KeyConstant.NEED_TRANSFER, true);
    }

    public void setNeedTransfer(boolean needTransfer) {
        this.setBoolean(KeyConstant.NEED_TRANSFER, needTransfer);
    }

    public boolean change2Default() {
        // Written by NotifyService.startNotify from its isToDefault argument each time that method
        // decides to start the service.
        return this.getBoolean(KeyConstant.CHANGE_TO_DEFAULT, false);
    }

    public void setChange2Default(boolean changeToDefault) {
        this.setBoolean(KeyConstant.CHANGE_TO_DEFAULT, changeToDefault);
    }

    public long getNotifyDialogShowTime() {
        return this.getLong(KeyConstant.NOTIFY_DIALOG_SHOT_TIME, 0);
    }

    public void setNotifyDialogShowTime(long time) {
        this.setLong(KeyConstant.NOTIFY_DIALOG_SHOT_TIME, time);
    }

    public boolean hasShowedCloseNotifyDialog() {
        return this.getBoolean(KeyConstant.HAS_SHOWED_CLOSE_NOTIFY, false);
    }

    public void setShowedClosedNotifyDialog(boolean showed) {
        this.setBoolean(KeyConstant.HAS_SHOWED_CLOSE_NOTIFY, showed);
    }


    public boolean closeDuringThisStart() {
        // Set to true by NotifyService when the close action arrives.
        // NotifyPrefsHelper.shouldNotify treats true as "do not show", even if the switch is on
        // again.
        return this.getBoolean(KeyConstant.CLOSE_DURING_THIS_START, false);
    }

    public void setCloseDuringThisStart(boolean closeDuring) {
        this.setBoolean(KeyConstant.CLOSE_DURING_THIS_START, closeDuring);
    }

    /**
     * Each constant keys exactly one stored value read and written by the matching pair of methods
     * above.
     */
    public enum KeyConstant implements IPreferKey {

        /**
         * 是否能够显示到通知栏
         */
        NOTIFY_WEATHER_SWITCH,
        EXTEND_NOTIFICATION_ENABLE,
        NOTIFY_TEXT_COLOR,
        NOTIFY_BACK_COLOR,
        NEED_TRANSFER,
        CHANGE_TO_DEFAULT,
        NOTIFY_DIALOG_SHOT_TIME,
        HAS_SHOWED_CLOSE_NOTIFY,
        CLOSE_DURING_THIS_START
    }
}

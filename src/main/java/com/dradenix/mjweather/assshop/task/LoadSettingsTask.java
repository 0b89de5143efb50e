/*
 * Gathers three summary strings for the assistant settings screen on a worker thread and hands
 * them to a listener when done. It reads the next alarm and formats its time. It looks up the
 * current avatar in the avatar database by the id stored in preferences, and resolves the
 * description resource of the voice language.
 */
package com.dradenix.mjweather.assshop.task;

import android.content.Context;

import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.Calendar;

/**
 * 在后台读取助手设置页的摘要：下一个语音闹钟的时间、当前形象名称、语音播报语言
 */
public class LoadSettingsTask extends MJAsyncTask<Void, Void, LoadSettingsTask.Settings> {

    public interface QueryListener {
        void onResult(Settings settings);
    }

    /**
     * 查不到的项为 null
     */
    public static class Settings {
        /**
         * Unlike nextClock and avatarName, languaggeName is always filled.
         */
        public String nextClock;
        public String avatarName;
        public String languaggeName;
    }

    private final QueryListener listener;

    public LoadSettingsTask(QueryListener listener) {
        super(ThreadPriority.NORMAL);
        this.listener = listener;
    }

    @Override
    protected Settings doInBackground(Void... voids) {
        Context context = AppDelegate.getAppContext();
        Settings settings = new Settings();
        AlarmClockData next = AlarmClockManager.getNextAlertAlarm(context);
        if (next != null) {
            Calendar calendar = Calendar.getInstance();
            // The alarm's time is read as epoch milliseconds into a Calendar, the form formatTime
            // takes.
            calendar.setTimeInMillis(next.time);
            settings.nextClock = AlarmClockManager.formatTime(context, calendar);
        }
        AvatarInfo avatar = new AvatarDBManager().getAvatarByID(new DefaultPrefer().getAvatarId());
        if (avatar != null) {
            settings.avatarName = avatar.name;
        }
        // The description comes from a string resource id, so it follows the app's current locale.
        settings.languaggeName = context.getString(SettingCenter.getInstance().getVoicetLanguage().getDescId());
        return settings;
    }

    @Override
    protected void onPostExecute(Settings settings) {
        super.onPostExecute(settings);
        // The listener is optional; with none, the result is dropped.
        if (listener != null) {
            listener.onResult(settings);
        }
    }
}

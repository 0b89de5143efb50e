/*
 * Derives the morning and night weather push times from recorded timestamps. Each call to
 * updateMorningNightPushTime with a timestamp appends it to one of three comma-separated records
 * in SettingNotificationPrefer (first screen-on, morning startup, night startup), at most once per
 * day and keeping the last seven entries. The most frequent hour-minute in that record, moved
 * earlier by the push-ahead minutes from ProcessPrefer, is stored as the morning or night alert
 * hour and minute. The screen-on record takes priority over the morning startup record, which is
 * only filled while the screen-on record is empty.
 */
package com.dradenix.push;

import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 该类主要用来配置早晚天气的推送时间
 */

public class WeatherPushTimeUpdater {
    private static WeatherPushTimeUpdater instance;
    /**
     * HH:mm pattern in the default locale; recreated lazily below if it is null.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private WeatherPushTimeUpdater() {

    }

    /**
     * Records are millisecond timestamps, each followed by a comma, e.g. "t1,t2,". Returns "" when
     * the last entry is already from today, which callers read as nothing to store. With exactly
     * seven entries, the first one and its comma are cut off before the new one is added, so
     * "a,b,c,d,e,f,g," plus t becomes "b,c,d,e,f,g,t,".
     */
    private String appendTimeRecord(String oldRecord, long timestamp) {
        String timeRecord = oldRecord;
        if (!TextUtils.isEmpty(timeRecord)) {
            // split drops the trailing empty string after the final comma, so the array holds only
            // the timestamps.
            String[] timeRecords = timeRecord.split(",");
            if (isLastTimeToday(timeRecords)) { //最新的一条记录如果已经是今天记录过的，则不再记录
                return "";
            } else if (timeRecords.length == 7) { //对于存在的七条数据移除第一个数据项
                timeRecord = timeRecord.substring(timeRecords[0].length() + 1);
            }
        }
        timeRecord += timestamp + ",";
        return timeRecord;
    }

    private String formatTime(long timestamp) {
        String timeStr = null;
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            }
            timeStr = timeFormat.format(new Date(timestamp));
        } catch (NumberFormatException e) {
            MJLogger.e("WeatherPushTimeUpdater", e);
        }
        return timeStr;
    }

    private String updateMorningFirstScreenOnTime(long timestamp) {
        String timeRecord = SettingNotificationPrefer.getInstance().getMorningFirstScreenOnTimes();
        timeRecord = appendTimeRecord(timeRecord, timestamp);
        if (TextUtils.isEmpty(timeRecord)) {
            return "";
        }
        SettingNotificationPrefer.getInstance().setMorningFirstScreenOnTimes(timeRecord);
        return timeRecord;
    }

    private String updateMorningFirstStartupTime(long timestamp) {
        // Repeats the check made by getPushTimes, so a direct call also leaves the morning startup
        // record alone once screen-on times exist.
        if (!isMorningScreenOnTimesEmpty()) {
            return "";
        }
        String timeRecord = SettingNotificationPrefer.getInstance().getMorningFirstStartupTime();
        timeRecord = appendTimeRecord(timeRecord, timestamp);
        if (TextUtils.isEmpty(timeRecord)) {
            return "";
        }
        SettingNotificationPrefer.getInstance().setMorningFirstStartupTimes(timeRecord);
        return timeRecord;
    }

    private String updateNightFirstStartupTime(long timestamp) {
        String timeRecord = SettingNotificationPrefer.getInstance().getNightFirstStartupTime();
        timeRecord = appendTimeRecord(timeRecord, timestamp);
        if (TextUtils.isEmpty(timeRecord)) {
            return "";
        }
        SettingNotificationPrefer.getInstance().setNightFirstStartupTimes(timeRecord);
        return timeRecord;
    }

    /**
     * Picks the record to grow. Screen-on events always go to the morning screen-on record. Other
     * events go to the morning startup record inside 06:00–10:00 or to the night record inside
     * 16:00–20:00; outside both windows nothing is recorded and "" is returned.
     */
    private String getPushTimes(long timestamp, boolean firstScreenOn) {
        String timeRecord = "";
        if (firstScreenOn) {
            timeRecord = updateMorningFirstScreenOnTime(timestamp);
        } else if (isMorning(timestamp)) {
            if (!isMorningScreenOnTimesEmpty()) {
                return "";
            } else {
                timeRecord = updateMorningFirstStartupTime(timestamp);
            }
        } else if (isNight(timestamp)) {
            timeRecord = updateNightFirstStartupTime(timestamp);
        }
        return timeRecord;
    }

    /**
     * HH:mm parsing puts all three times on the same day, so DateFormatTool.isBetween compares
     * time of day only; a parse error yields false.
     */
    private boolean isTimeBetween(String currTime, String start, String end) {
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            }
            Date curr = timeFormat.parse(currTime);
            Date beginTime = timeFormat.parse(start);
            Date endTime = timeFormat.parse(end);
            return DateFormatTool.isBetween(curr, beginTime, endTime);

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static WeatherPushTimeUpdater getInstance() {
        if (instance == null) {
            instance = new WeatherPushTimeUpdater();
        }
        return instance;
    }

    private boolean isIntelligentPushEnabled() {
        return SettingNotificationPrefer.getInstance().isIntelligentRemindPush();
    }

    private boolean isMorningScreenOnTimesEmpty() {
        String timeRecord = SettingNotificationPrefer.getInstance().getMorningFirstScreenOnTimes();
        return TextUtils.isEmpty(timeRecord);
    }

    private boolean isLastTimeToday(String[] timeRecord) {
        boolean isToday = false;
        if (timeRecord == null) {
            return isToday;
        }
        int len = timeRecord.length;
        if (len > 0) {
            long lastTime = Long.parseLong(timeRecord[len - 1]);
            isToday = DateFormatTool.isToday(lastTime);
        }
        return isToday;
    }

    /**
     * Same derivation as the timestamp overload, but from an already stored record and without the
     * intelligent-push check; firstScreenOn here only chooses between the morning and night
     * fields.
     */
    private void updateAlertTime(String timeRecord, boolean firstScreenOn) {
        if (TextUtils.isEmpty(timeRecord)) {
            return;
        }
        long timestamp = getMostRecentTime(timeRecord);
        if (timestamp == 0l) {
            return;
        }
        String preAlertTime = new ProcessPrefer().getPushAheadTime();
        int time = 0;
        if (!TextUtils.isEmpty(preAlertTime)) {
            // The lead time is stored in minutes: "15" gives 15 * 60 * 1000 = 900000 ms, so a most
            // frequent 07:30 becomes 07:15, stored as hour 7 and minute 15.
            time = Integer.parseInt(preAlertTime) * 60 * 1000; //分钟转毫秒
        }
        timestamp = timestamp - time;
        String alertTime = formatTime(timestamp);
        if (!TextUtils.isEmpty(alertTime)) {
            String[] t = alertTime.split(":");
            if (t.length == 2) {
                String hour = t[0];
                String minutes = t[1];
                if (firstScreenOn) {
                    SettingNotificationPrefer.getInstance().setMorningAlertHour(Integer.parseInt(hour));
                    SettingNotificationPrefer.getInstance().setMorningAlertMintures(Integer.parseInt(minutes));
                } else {
                    SettingNotificationPrefer.getInstance().setNightAlertHour(Integer.parseInt(hour));
                    SettingNotificationPrefer.getInstance().setNightAlertMintures(Integer.parseInt(minutes));
                }
            }
        }
    }

    /**
     * Groups entries by DateFormatTool.formatHourMinTime24 and returns the raw timestamp of the
     * entry that last reached the highest count; because of >=, ties go to the later entry. For
     * 07:10, 07:20, 07:10 the counts run 1, 1, 2, so the third timestamp wins. An empty record
     * returns 0, which callers treat as nothing to do.
     */
    public long getMostRecentTime(String record) {
        if (TextUtils.isEmpty(record)) {
            return 0L;
        }
        String[] timeRecord = record.split(",");
        Map<String, Integer> timeCount = new LinkedHashMap<String, Integer>();
        int count = 0;
        int maxCount = 0;
        String mostRecentTime = "";
        for (String s : timeRecord) {
            long timestamp = Long.parseLong(s);
            String time = DateFormatTool.formatHourMinTime24(timestamp);
            if (timeCount.containsKey(time)) {
                count = timeCount.get(time) + 1;
                timeCount.put(time, count);
            } else {
                count = 1;
                timeCount.put(time, count);
            }
            if (count >= maxCount) {

                mostRecentTime = s;
                maxCount = count;
            }
        }
        return Long.parseLong(mostRecentTime);
    }

    public boolean isMorning(long timestamp) {
        boolean is6To10 = isTimeBetween(formatTime(timestamp), "06:00", "10:00");
        return is6To10;
    }

    public boolean isNight(long timestamp) {
        boolean is16To20 = isTimeBetween(formatTime(timestamp), "16:00", "20:00");
        return is16To20;
    }

    /**
     * Recomputes both alert times from stored records: morning from the screen-on record, or from
     * the startup record when that is empty, and night from the night record.
     */
    public void updateMorningNightPushTime() {
        String firstScreenOnTimes = SettingNotificationPrefer.getInstance().getMorningFirstScreenOnTimes();
        if (!TextUtils.isEmpty(firstScreenOnTimes)) {
            updateAlertTime(firstScreenOnTimes, true);
        } else {
            firstScreenOnTimes = SettingNotificationPrefer.getInstance().getMorningFirstStartupTime();
            updateAlertTime(firstScreenOnTimes, true);
        }

        String nightTimes = SettingNotificationPrefer.getInstance().getNightFirstStartupTime();
        updateAlertTime(nightTimes, false);
    }

    public void updateMorningNightPushTime(long timestamp) {
        updateMorningNightPushTime(timestamp, false);
    }

    /**
     * The timestamp is recorded before the intelligent-push setting is checked, so records keep
     * growing while the setting is off; only the alert time update is skipped.
     */
    public void updateMorningNightPushTime(long timestamp, boolean firstScreenOn) {
        String timeRecord = getPushTimes(timestamp, firstScreenOn);
        if (TextUtils.isEmpty(timeRecord) || !isIntelligentPushEnabled()) {
            return;
        }
        long mostRecentTime = getMostRecentTime(timeRecord);
        if (mostRecentTime == 0l) {
            return;
        }
        String preAlertTime = new ProcessPrefer().getPushAheadTime();
        int time = 0;
        if (!TextUtils.isEmpty(preAlertTime)) {
            time = Integer.parseInt(preAlertTime) * 60 * 1000; //分钟转毫秒
        }
        mostRecentTime = mostRecentTime - time;
        String alertTime = formatTime(mostRecentTime);
        if (!TextUtils.isEmpty(alertTime)) {
            String[] t = alertTime.split(":");
            if (t.length == 2) {
                String hour = t[0];
                String minutes = t[1];
                // The branch mirrors getPushTimes, so the alert written matches the record just
                // grown; a startup outside both windows never reaches here because nothing was
                // recorded.
                if (firstScreenOn) {
                    SettingNotificationPrefer.getInstance().setMorningAlertHour(Integer.parseInt(hour));
                    SettingNotificationPrefer.getInstance().setMorningAlertMintures(Integer.parseInt(minutes));
                } else if (isMorning(timestamp) && isMorningScreenOnTimesEmpty()) {
                    SettingNotificationPrefer.getInstance().setMorningAlertHour(Integer.parseInt(hour));
                    SettingNotificationPrefer.getInstance().setMorningAlertMintures(Integer.parseInt(minutes));
                } else if (isNight(timestamp)) {
                    SettingNotificationPrefer.getInstance().setNightAlertHour(Integer.parseInt(hour));
                    SettingNotificationPrefer.getInstance().setNightAlertMintures(Integer.parseInt(minutes));
                }
            }
        }
    }
}

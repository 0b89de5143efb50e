package com.dradenix.alarm.clock;

import android.content.Context;
import android.net.Uri;

/**
 * 闹钟表的列与内容地址
 */
public final class AlarmClockColumns {
	/** Columns in the order AlarmClockData(Cursor) reads them */
	public static final String[] ALARM_QUERY_COLUMNS = {"_id", "hour", "minutes", "daysofweek", "alarmtime",
			"enabled", "vibrate", "message", "alert", "alert_full"};
	/** The same before the two alert activity columns existed (database version 5) */
	public static final String[] OLD_QUERY_COLUMNS = {"_id", "hour", "minutes", "daysofweek", "alarmtime",
			"enabled", "vibrate", "message"};

	private AlarmClockColumns() {
	}

	/**
	 * content://&lt;package&gt;.alarm.alarmclock/alarm
	 */
	public static Uri getURI(Context context) {
		return Uri.parse("content://" + context.getPackageName() + AlarmClockProvider.AUTHORITIESSUFFIX + "/alarm");
	}
}

/*
 * Stores alarm clock rows through the app's content provider and keeps a single system wakeup
 * alarm pointed at the nearest enabled one. Every write (add, update, delete, enable) goes through
 * the ContentResolver and then calls setNextAlertTime, which rescans the enabled rows and either
 * registers a PendingIntent for AlarmClockService or cancels it. Repeating alarms get their
 * trigger time recomputed from hour, minute and days on each scan. One-shot alarms rely on the
 * stored alarmtime and are switched off once that time has passed. The remaining helpers format
 * trigger times and the time left until an alarm.
 */
package com.dradenix.alarm.clock;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dradenix.alarm.MJAlarmManager;
import com.dradenix.alarm.R;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmClockManager {
	/**
	 * Log tag, and also the monitor object that getAllAlarmClocks synchronizes on.
	 */
	private static final String AlarmTag = "AlarmClockManager";

	/**
	 * formatTime chooses between these two patterns according to the device's 24-hour setting.
	 */
	public static final String M24 = "kk:mm";
	public static final String M12 = "h:mm";

	// intent for alarm alert
	public static final String ALARM_ALERT_ACTION = "com.dradenix.mjweather.ALARM_CLOCK_ALERT";

	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";

	/**
	 * Extra key for the alarm written into a Parcel and marshalled to bytes by setSystemAlert. A
	 * reader must unmarshall the bytes into a Parcel and read the fields back in the order
	 * writeToParcel wrote them.
	 */
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

	/**
	 * Maps an AlarmClockData onto the alarms columns that AlarmClockProvider creates.
	 */
	private static ContentValues buildValues(AlarmClockData info) {
		ContentValues values = new ContentValues(9);
		values.put("enabled", info.enabled ? 1 : 0);
		values.put("hour", info.hour);
		values.put("minutes", info.minutes);
		// Repeating alarms keep info.time as given, because getNextAlertAlarm recomputes their
		// time. One-shot alarms store a trigger time computed now, so later scans can compare it
		// with the clock; for example, a 7:00 one-shot saved at 8:00 stores tomorrow at 7:00.
		values.put("alarmtime", info.daysOfWeek.isRepeatSet() ? info.time : calculateAlarmTriggerTime(info));
		values.put("daysofweek", info.daysOfWeek.getCoded());
		values.put("vibrate", info.vibrate);
		values.put("message", info.label);
		values.put("alert", info.AlarmAlertActivity);
		values.put("alert_full", info.AlarmAlertFullScreenActivity);
		return values;
	}

	/**
	 * 取消系统中已设置的闹钟提醒
	 */
	public static void disableAllAlarmClock(Context context) {
		// Tell the service to unset the old one if it's still around.
		cancelAlertAlarm(context);
	}

	/**
	 * Does nothing when no row has this id, since getAlarmClock then returns null and
	 * updateAlarmEnabled returns early.
	 */
	private static void enableAlarmById(Context context, int id, boolean enabled) {
		AlarmClockData info = getAlarmClock(context, id);
		updateAlarmEnabled(context, info, enabled);
	}

	/**
	 * Writes only the enabled flag, plus alarmtime when enabling, to the row info.id. Disabling
	 * leaves the stored time untouched.
	 */
	private static void updateAlarmEnabled(Context context, AlarmClockData info, boolean enabled) {
		if (info == null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();

		ContentValues values = new ContentValues(2);
		values.put("enabled", enabled ? 1 : 0);

		// If we are enabling the alarm, calculate info.time since the time
		// value in Alarm may be old.
		if (enabled) {
			// One-shot alarms store their next trigger time, because getNextAlertAlarm does not
			// recompute one-shot times; repeating alarms store 0 and are recomputed there.
			values.put("alarmtime", info.daysOfWeek.isRepeatSet() ? 0L : calculateAlarmTriggerTime(info));
		}

		Uri uri = ContentUris.withAppendedId(AlarmClockColumns.getURI(context), info.id);
		resolver.update(uri, values, null, null);
	}

	public static void addDefaultAlarm(Context context, String alertActivity,String alertFullScrren) {
		AlarmClockData info = new AlarmClockData();
		info.hour = 8;
		info.minutes = 30;
		info.enabled = false;
		info.label = context.getString(R.string.alarm_default_label);
		info.AlarmAlertActivity = alertActivity;
		info.AlarmAlertFullScreenActivity = alertFullScrren;
		addAlarmClock(context, info);
	}

	/**
	 * Inserts the alarm, copies the new row id into info.id and reschedules the system alarm. The
	 * returned time belongs to this alarm, which may not be the one that was actually scheduled.
	 */
	public static long addAlarmClock(Context context, AlarmClockData info) {
		ContentValues values = buildValues(info);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(AlarmClockColumns.getURI(context), values);
		// The provider throws when the insert fails, so uri is non-null here. The cast to int
		// truncates row ids that exceed the int range.
		info.id = (int) ContentUris.parseId(uri);

		// Computed from hour, minutes and days, not from the alarmtime just written.
		long timeInMillis = calculateAlarmTriggerTime(info);
		// Register the alarm
		MJLogger.d(AlarmTag, "addAlarmClock");
		setNextAlertTime(context);
		return timeInMillis;
	}

	/**
	 * info.id must name an existing row; otherwise the update changes nothing, yet the system
	 * alarm is still rescheduled.
	 */
	public static long updateAlarmClock(Context context, AlarmClockData info) {
		ContentValues values = buildValues(info);
		ContentResolver resolver = context.getContentResolver();
		resolver.update(ContentUris.withAppendedId(AlarmClockColumns.getURI(context), info.id), values, null, null);
		long timeInMillis = calculateAlarmTriggerTime(info);
		MJLogger.d(AlarmTag, "setAlarm");
		setNextAlertTime(context);
		return timeInMillis;
	}

	public static void deleteAlarmClock(Context context, int id) {
		// -1 is treated as an alarm that was never saved.
		if (id == -1) {
			return;
		}

		ContentResolver resolver = context.getContentResolver();
		// The empty where clause makes the provider's alarm/# branch filter on _id alone.
		resolver.delete(ContentUris.withAppendedId(AlarmClockColumns.getURI(context), id), "", null);
		MJLogger.d(AlarmTag, "deleteAlarmClock");
		setNextAlertTime(context);
	}

	/**
	 * 开启或取消闹钟
	 */
	public static void enableAlarmClock(Context context, int id, boolean enabled) {
		enableAlarmById(context, id, enabled);
		MJLogger.d(AlarmTag, "enableAlarmClock");
		setNextAlertTime(context);
	}

	/**
	 * 按时间顺序获取全部闹钟
	 */
	public static List<AlarmClockData> getAllAlarmClocks(Context context) {
		// Returns null when the context is null, when the query returns no cursor, or when any
		// exception occurs. Returns an empty list when there are no rows.
		if (context == null) {
			return null;
		}
		// Serializes only concurrent callers of this method; the static synchronized methods below
		// lock on the class instead.
		synchronized (AlarmTag) {
			List<AlarmClockData> list = null;
			Cursor cursor = null;
			try {
				ContentResolver resolver = context.getContentResolver();
				// Ordered by clock time of day only, so an alarm due tomorrow at 07:00 still sorts
				// before one due today at 23:00.
				cursor = resolver.query(AlarmClockColumns.getURI(context), AlarmClockColumns.ALARM_QUERY_COLUMNS, null, null, "hour, minutes ASC");
				if (null == cursor) {
					return null;
				}
				list = new ArrayList<AlarmClockData>(cursor.getCount());
				while (cursor.moveToNext()) {
					AlarmClockData info = new AlarmClockData(cursor);
					list.add(info);
				}
			} catch (Exception e) {
				MJLogger.e("getAllAlarmClocks query failed", e);
				list = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * 根据id获取闹钟
	 */
	public static AlarmClockData getAlarmClock(Context context, int id) {
		if (context == null) {
			return null;
		}
		AlarmClockData info = null;
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(ContentUris.withAppendedId(AlarmClockColumns.getURI(context), id), AlarmClockColumns.ALARM_QUERY_COLUMNS, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				info = new AlarmClockData(cursor);
			}
		} catch (Exception e) {
			MJLogger.e("AlarmClockManager", e);
			info = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Disable enabled non-repeating alarms whose time has passed
	 */
	public static synchronized void disableExpiredAlarms(final Context context) {
		Cursor cur = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cur = resolver.query(AlarmClockColumns.getURI(context), AlarmClockColumns.ALARM_QUERY_COLUMNS, "enabled=1", null, null);
			final long now = System.currentTimeMillis();
			if (cur != null && cur.moveToFirst()) {
				do {
					AlarmClockData info = new AlarmClockData(cur);
					if (info.daysOfWeek.isRepeatSet()) {
						continue;
					}
					// Compares the stored alarmtime, which buildValues or updateAlarmEnabled set
					// when the one-shot alarm was saved or enabled.
					if (info.time < now) {
						updateAlarmEnabled(context, info, false);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			MJLogger.e("AlarmClockManager", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 查找下个距离当前时间最近的闹钟，将其设置为系统闹钟
	 */
	public static void setNextAlertTime(final Context context) {
		AlarmClockData info = getNextAlertAlarm(context);
		if (info != null) {
	        MJLogger.d(AlarmTag, "enableAlertInSystem, alarm.id = " + info.id);
			// For a repeating alarm, info.time was recomputed in getNextAlertAlarm and not read
			// from the database.
			setSystemAlert(context, info, info.time);
		} else {
			MJLogger.d(AlarmTag, "disableAlertInSystem");
			cancelAlertAlarm(context);
		}

	}
	/**
	 * Picks the enabled alarm with the earliest trigger time and returns null if there is none or
	 * the scan fails. As a side effect it disables expired one-shot alarms while the cursor is
	 * still open. Example: it is Monday 9:00, a daily 8:00 alarm resolves to Tuesday 8:00, and a
	 * one-shot stored for Monday 10:00 wins.
	 */
	public static synchronized AlarmClockData getNextAlertAlarm(final Context context) {
		AlarmClockData info = null;
		Cursor cur = null;
		try {
			long minTimeInMillis = Long.MAX_VALUE;
			long now = System.currentTimeMillis();

			ContentResolver resolver = context.getContentResolver();
			cur = resolver.query(AlarmClockColumns.getURI(context), AlarmClockColumns.ALARM_QUERY_COLUMNS, "enabled=1", null, null);

			if (cur != null && cur.moveToFirst()) {
				do {
					AlarmClockData temp = new AlarmClockData(cur);
					if (temp.daysOfWeek.isRepeatSet()) {
						// The recomputed time lives only in this object and is never written back
						// to the row.
						temp.time = calculateAlarmTriggerTime(temp);
					} else {
						if (temp.time < now) {
							updateAlarmEnabled(context, temp, false);
							continue;
						}
					}

					// The strict less-than keeps the first row read when two alarms share a
					// trigger time.
					if (temp.time < minTimeInMillis) {
						minTimeInMillis = temp.time;
						info = temp;
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			MJLogger.e("AlarmClockManager", e);
			info = null;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return info;
	}

	public static long calculateAlarmTriggerTime(AlarmClockData info) {
		return calculateAlarmTriggerTime(info.hour, info.minutes, info.daysOfWeek).getTimeInMillis();
	}

	/**
	 * 将对应的闹钟设置为系统闹钟
	 */
	private static void setSystemAlert(Context context, AlarmClockData info, long timeInMillis) {
		// Explicit package and component so only AlarmClockService receives the alert.
		Intent alarmIntent = new Intent(ALARM_ALERT_ACTION);
		alarmIntent.setPackage(context.getPackageName());
		alarmIntent.setClass(context.getApplicationContext(), AlarmClockService.class);
		Parcel out = Parcel.obtain();
		info.writeToParcel(out, 0);
		out.setDataPosition(0);
		alarmIntent.putExtra(ALARM_RAW_DATA, out.marshall());
		// Request code 0 and the same intent identity are reused each time. FLAG_UPDATE_CURRENT
		// replaces the extras, so the newest chosen alarm is the one delivered.
		PendingIntent sender = PendingIntent.getService(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		MJAlarmManager.setSystemAlarm(context, MJAlarmManager.TriggerType.TRIGGER_TYPE_WAKEUP_CURRENT_TIME_MILLIS, timeInMillis, sender, true);
		// Safe to recycle here, because marshall already copied the parcel contents into the byte
		// array put in the extra.
		out.recycle();
	}

	/**
	 * Rebuilds the same action, package, component and request code as setSystemAlert so
	 * getService matches that PendingIntent. Extras play no part in the matching.
	 */
	private static void cancelAlertAlarm(Context context) {
		Intent alarmIntent = new Intent(ALARM_ALERT_ACTION);
		alarmIntent.setPackage(context.getPackageName());
		alarmIntent.setClass(context.getApplicationContext(), AlarmClockService.class);
		PendingIntent sender = PendingIntent.getService(context, 0, alarmIntent, 0);
		MJAlarmManager.cancelSystemAlarm(context, sender);
	}

	/**
	 * Returns the next time at hour:minute, moved to a later day when daysOfWeek.getNextAlarm
	 * reports a positive offset. Seconds and milliseconds are zeroed.
	 */
	public static Calendar calculateAlarmTriggerTime(int hour, int minute, AlarmClockData.DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// A time equal to the current minute counts as already past. At 14:30, a 14:30 alarm goes
		// to tomorrow and a 15:00 alarm stays today.
		if ((hour < nowHour) || (hour == nowHour && minute <= nowMinute)) {
			// The day is added before the hour is set, and Calendar carries the change over month
			// and year ends.
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int nextAlarm = daysOfWeek.getNextAlarm(c);
		if (nextAlarm > 0) {
			c.add(Calendar.DAY_OF_WEEK, nextAlarm);
		}
		return c;
	}

	// use `context` to get localized time format as user wants
	public static String formatTime(final Context context, int hour, int minute, AlarmClockData.DaysOfWeek daysOfWeek) {

		/* Calculate the new calendar time */
		Calendar calendar = calculateAlarmTriggerTime(hour, minute, daysOfWeek);
		return formatTime(context, calendar);
	}

	public static String formatTime(final Context context, Calendar calendar) {
		String format = get24HourMode(context) ? M24 : M12;
		// A null calendar yields an empty string.
		return calendar == null ? "" : (String) DateFormat.format(format, calendar);
	}

	// Format the message tail: expire time
	public static String formatRemainderTime(Context context, long finishedTime) {

		StringBuilder builder = new StringBuilder();

		long millisTime = System.currentTimeMillis();
		millisTime = finishedTime - millisTime;

		long hours = millisTime / (1000 * 60 * 60);
		long minutes = (millisTime / (1000 * 60)) % 60;
		long days = hours / 24;
		hours = hours % 24;

		MJLogger.d(AlarmTag, "hours =" + hours);
		MJLogger.d(AlarmTag, "minutes =" + minutes);
		MJLogger.d(AlarmTag, "days =" + days);

		String dayStr = days == 0 ? "" : ((int) days) + context.getString(R.string.day);
		String minStr = minutes == 0 ? "" : ((int) minutes) + context.getString(R.string.minute);
		String hourStr = hours == 0 ? "" : ((int) hours) + context.getString(R.string.hour);

		if (TextUtils.isEmpty(dayStr.trim())) {
			// less than 1 day
			if (TextUtils.isEmpty(hourStr) && TextUtils.isEmpty(minStr)) {
				builder.append(context.getString(R.string.alarm_remainder_less_than_one_minute));
			} else {
				builder.append(hourStr).append(minStr).append(context.getString(R.string.alarm_remainder_time_tail));
			}
		} else {
			builder.append(dayStr).append(context.getString(R.string.alarm_remainder_time_tail));
		}
		return builder.toString();
	}

	public static boolean get24HourMode(final Context context) {
		return android.text.format.DateFormat.is24HourFormat(context);
	}
}

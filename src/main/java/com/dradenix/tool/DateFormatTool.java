/*
 * Formats and parses dates for display: relative "ago" labels, today and yesterday prefixes,
 * hour-minute strings that follow the system 12/24-hour setting, zodiac-sign lookup and date-range
 * checks. Pattern-based format, parse and setTimeZone all get their formatter from
 * getSimpleDateFormat, which keeps one shared SimpleDateFormat per pattern in formatCache, and
 * each of the three locks on that instance while using it. setTimeZone changes the cached instance
 * itself, so the new zone applies to every later format or parse call with that pattern. Several
 * methods instead build a fresh formatter per call and never touch the cache. Day checks compare
 * the year, month and day-of-month fields of two Calendars.
 */
package com.dradenix.tool;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 日期格式化工具类
 */
public class DateFormatTool {
	/**
	 * Keyed by the pattern string. Entries are never removed, so each distinct pattern ever used
	 * stays cached for the life of the process.
	 */
	private static Map<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();

	/**
	 * Compares only the YEAR field in the default time zone, so any time in the current calendar
	 * year counts, whatever its month.
	 */
	private static boolean isThisYear(Date date) {
		Calendar curCalendar = Calendar.getInstance();
		Calendar otherCalendar = Calendar.getInstance();
		curCalendar.setTime(new Date());
		otherCalendar.setTime(date);

		return curCalendar.get(Calendar.YEAR) == otherCalendar
				.get(Calendar.YEAR);
	}

	/**
	 * An empty or null bound means that side is open, so two empty strings return true. A parse
	 * failure is logged and yields false.
	 */
	public static boolean checkDate(String beginDate, String endDate) {
		try {
			Calendar beginCal = Calendar.getInstance();
			Calendar endCal = Calendar.getInstance();

			if (!TextUtils.isEmpty(beginDate)) {
				Date beginDate2 = parse(beginDate, "yyyy-MM-dd");
				beginCal.setTime(beginDate2);
			}
			if (!TextUtils.isEmpty(endDate)) {
				Date endDate2 = parse(endDate, "yyyy-MM-dd");
				endCal.setTime(endDate2);
				// The end date parses to midnight, so moving it to 23:59 keeps nearly all of the
				// end day inside the range. Seconds stay at zero, so the last minute of the day is
				// outside.
				endCal.set(Calendar.HOUR_OF_DAY, 23);
				endCal.set(Calendar.MINUTE, 59);
			}
			Calendar nowCal = Calendar.getInstance();
			// Both comparisons are strict, so a moment exactly equal to a bound does not count as
			// inside.
			return (TextUtils.isEmpty(beginDate) || nowCal.after(beginCal))
					&& (TextUtils.isEmpty(endDate) || nowCal.before(endCal));
		} catch (Exception e) {
			MJLogger.e("DateFormatTool", e);
			return false;
		}
	}

	/**
	 * 根据传入的format来格式化日期
	 *
	 * @param dt
	 * @param format
	 * @return 返回格式化后的日期
	 */
	public static String format(Date dt, String format) {
		SimpleDateFormat sdf = getSimpleDateFormat(format);
		// The cached formatter is shared across callers, so locking on it stops concurrent calls
		// from mixing their internal calendar state.
		synchronized (sdf) {
			return sdf.format(dt);
		}
	}

	public static String format(long timestamp, String format) {
		SimpleDateFormat sdf = getSimpleDateFormat(format);
		synchronized (sdf) {
			return sdf.format(timestamp);
		}
	}

	/**
	 * 将时间戳转化成“小时:分钟”的格式，如13:45
	 *
	 * @param timestamp
	 * @return
	 */
	public static String formatHourMinTime(long timestamp) {
		DateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",
				Locale.getDefault());
		try {
			String time = simpleDateFormat.format(new Date(timestamp));
			return time;
		} catch (NumberFormatException e) {
			MJLogger.e("DateFormatTool", e);
			return null;
		}
	}

	/**
	 * 按系统的12/24小时制设置，将时间戳转化成“小时:分钟”的格式
	 *
	 * @param timestamp
	 * @return
	 */
	public static String formatHourMinTime24(long timestamp) {
		// Lowercase hh gives a 12-hour clock with no AM/PM marker. For example, 13:45 prints as
		// 01:45.
		String pattern = "hh:mm";
		if (is24HourFormat()) {
			pattern = "HH:mm";
		}

		DateFormat simpleDateFormat = new SimpleDateFormat(pattern,
				Locale.getDefault());
		try {
			String time = simpleDateFormat.format(new Date(timestamp));
			return time;
		} catch (NumberFormatException e) {
			MJLogger.e("DateFormatTool", e);
			return null;
		}
	}

	/**
	 * 将时间戳转化成“小时:分钟”的格式(24小时制)，如13:45
	 *
	 * @param timestamp
	 * @return
	 */
	public static String formatHourMinTime24Only(long timestamp) {
		DateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",
				Locale.getDefault());
		try {
			String time = simpleDateFormat.format(new Date(timestamp));
			return time;
		} catch (NumberFormatException e) {
			MJLogger.e("DateFormatTool", e);
			return null;
		}
	}

	/**
	 * Picks the label by age. Up to 60 seconds old gives the "just" string. Up to one hour gives
	 * whole minutes plus a suffix, for example 125000 ms gives 2. Later today gives "today HH:mm".
	 * Yesterday gives a prefixed time. Other days this year omit the year, and other years include
	 * it.
	 */
	public static String formatTime(Date dt) {
		if (isThisYear(dt)) {
			if (isToday(dt)) {
				long copyThen = dt.getTime();
				long now = System.currentTimeMillis();
				long diff = now - copyThen;
				if (diff <= 60 * 1000) {
					return DeviceTool.getStringById(R.string.ago_publish_just);
				} else if (diff <= 60 * 60 * 1000) {
					return diff / (60 * 1000)
							+ DeviceTool
									.getStringById(R.string.short_minute_ago_msg);
				} else {
					return DeviceTool.getStringById(R.string.today) + " "
							+ format(dt, "HH:mm");
				}

			} else {
				if (isYestoday(dt)) {
					return DeviceTool.getStringById(R.string.yesterday) + " "
							+ format(dt, "HH:mm");
				} else {
					return format(dt, "M月d日 HH:mm");
				}
			}
		} else {
			return format(dt, "yyyy年M月d日 HH:mm");
		}

	}

	/**
	 * Follows the same tiers as formatTime, except that any time today is shown as bare HH:mm,
	 * with no relative wording.
	 */
	public static String formatTimeForAppWidget(Date dt) {
		if (isThisYear(dt)) {
			if (isToday(dt)) {
				return format(dt, "HH:mm");
			} else {
				if (isYestoday(dt)) {
					return DeviceTool.getStringById(R.string.yesterday) + " "
							+ format(dt, "HH:mm");
				} else {
					return format(dt, "M月d日 HH:mm");
				}
			}
		} else {
			return format(dt, "yyyy年M月d日 HH:mm");
		}
	}

	public static String formatTimeYMD(Date dt) {
		return format(dt, "yyyy-M-d HH:mm:ss");
	}

	public static String formatTimeYMD2(Date dt) {
		return format(dt, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The argument must be epoch milliseconds as decimal text. Non-numeric input is logged and
	 * returns null.
	 */
	public static String formatUserBirthday(String timestamp) {
		DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		try {
			long time = Long.parseLong(timestamp);
			String date = simpleDateFormat.format(new Date(time));
			return date;
		} catch (NumberFormatException e) {
			MJLogger.e("DateFormatTool", e);
			return null;
		}
	}

	/**
	 * Returns midnight of that day in the default zone, or -1 when the text does not match
	 * yyyy-MM-dd.
	 */
	public static long getBirthdayTime(String birthdayString) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		try {
			Date birthdayDate = dateFormat.parse(birthdayString);
			return birthdayDate.getTime();
		} catch (ParseException e) {
			MJLogger.e("DateFormatTool", e);
			return -1;
		}

	}

	public static String getChineseMDByTimeStamp(long timestamp) {
		return format(new Date(timestamp), "M月d日");
	}

	/**
	 * Any parse failure, including null input, is swallowed and gives an empty string.
	 */
	public static String getChineseMDofFormat1(String date) {
		try {
			Date dt = parse(date, "yyyy/MM/dd");
			return format(dt, "M月d日");
		} catch (Exception e) {
		}
		return "";
	}

	public static String getChineseYMDByTimeStamp(long timestamp) {
		return format(new Date(timestamp), "yyyy-M-d");
	}

	public static String getConstellation(int month, int day) {
		int ms = 0;
		// Each entry is the first day of the next sign within that month. A day before the cutoff
		// keeps index month-1, and a day on or after it moves to index month. Example: March 21
		// gives condition[2]=21, not less, so index 3. December 25 gives index 12, which is why
		// the list repeats its first sign at the end. Month must be 1 to 12.
		final int condition[] = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22,
				22 };
		final String constellation[] = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
				"双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		// 这里的ms为months的缩写
		if (day < condition[month - 1]) {
			ms = month - 1;
		} else {
			ms = month;
		}
		return constellation[ms];
	}

	public static int getConstellationIndex(int month, int day) {
		int ms = 0;
		final int condition[] = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22,
				22 };

		if (day < condition[month - 1]) {
			ms = month - 1;
		} else {
			ms = month;
		}
		// Index 12 is the same sign as index 0, so it wraps to keep the result in 0..11.
		if (ms == 12) {
			ms = 0;
		}
		return ms;
	}

	public static String getCurrentDateOfFormatYMD1() {
		return format(new Date(), "yyyy/MM/dd");
	}

	/**
	 * A non-numeric millis string throws NumberFormatException out of this method, since nothing
	 * here catches it.
	 */
	public static String getDateFormatDifByToday(Context context, String millis) {
		Date date = new Date(Long.parseLong(millis));

		if (isToday(date)) {
			return context.getResources().getString(R.string.today) + " "
					+ format(date, "HH:mm");
		} else {
			return format(date, "M月d日");
		}
	}

	public static int getDateIndexInWeek(int addDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, addDays);
		// Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives 0 for Sunday
		// up to 6 for Saturday.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static int getDateIndexInWeek() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static int getDayOfWeek(long timeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * The check and the put run under one lock on the cache, so each pattern is built once.
	 */
	public static SimpleDateFormat getSimpleDateFormat(String fmt) {
		synchronized (formatCache) {
		try {
			if (formatCache.containsKey(fmt)) {
				return formatCache.get(fmt);
			}
		} catch (Exception e) {
			MJLogger.e("DateFormatTool", e);
		}
		// Built with the locale in effect at first use, and that formatter is then reused for the
		// pattern even if the default locale changes later.
		SimpleDateFormat format = new SimpleDateFormat(fmt,
				Locale.getDefault());
		try {
			formatCache.put(fmt, format);
		} catch (Exception e) {
			MJLogger.e("DateFormatTool", e);
		}
		return format;
		}
	}

	public static String getTimeElapse(Context context, String time_str,
			String timeFormat_str, boolean is_short) {
		try {
			Calendar calendar = Calendar.getInstance();
			int OFFSET = calendar.get(Calendar.DST_OFFSET);
			// OFFSET ends up as the gap between GMT+8 and the device's current zone including DST.
			// Example: a device on GMT+0 with no DST gives 8h-0=8h. The parsed time is then
			// shifted back by that gap.
			TimeZone tz = TimeZone.getTimeZone("GMT+8");
			OFFSET = tz.getRawOffset()
					- (TimeZone.getDefault().getRawOffset() + OFFSET);

			// The cached formatter parses in its own zone, which is the device default unless
			// setTimeZone changed it for this pattern.
			Date time = parse(time_str, timeFormat_str);
			long millis = time.getTime() - OFFSET; // 将GMT+8时间换算到本地时区
			time = new Date(millis);
			long diff = new Date().getTime() - time.getTime();
			// Buckets use Math.abs, so a future time lands in a tier too, but the quotients then
			// come out negative. In the seconds tier, a non-positive count is raised to 1.
			if (Math.abs(diff) < 60 * 1000) {
				long second = diff / 1000;
				if (second <= 0) {
					second = 1;
				}
				if (is_short) {
					return second
							+ context
									.getResources()
									.getString(
											R.string.short_second_ago_msg);
				} else {
					if (second == 1) {
						return second
								+ context.getResources().getString(
										R.string.second_ago_msg);
					} else {
						return second
								+ context.getResources().getString(
										R.string.seconds_ago_msg);
					}
				}
			}
			if (Math.abs(diff) < 60 * 60 * 1000) {
				long minute = diff / (60 * 1000);
				if (is_short) {
					return minute
							+ context
									.getResources()
									.getString(
											R.string.short_minute_ago_msg);
				} else {
					if (minute == 1) {
						return minute
								+ context.getResources().getString(
										R.string.minute_ago_msg);
					} else {
						return minute
								+ context.getResources().getString(
										R.string.minutes_ago_msg);
					}
				}
			} else if (Math.abs(diff) < 24 * 60 * 60 * 1000) {
				// Example: a 90-minute difference falls past the one-hour tier, and
				// 5400000/3600000 gives 1, so the singular string is used.
				long hour = diff / (60 * 60 * 1000);
				if (is_short) {
					return hour
							+ context
									.getResources()
									.getString(R.string.short_hour_ago_msg);
				} else {
					if (hour == 1) {
						return hour
								+ context.getResources().getString(
										R.string.hour_ago_msg);
					} else {
						return hour
								+ context.getResources().getString(
										R.string.hours_ago_msg);
					}
				}
			} else if (Math.abs(diff) < 30 * 24 * 60 * 60 * 1000l) {
				long day = diff / (24 * 60 * 60 * 1000);
				if (is_short) {
					return day
							+ context
									.getResources()
									.getString(R.string.short_day_ago_msg);
				} else {
					if (day == 1) {
						return day
								+ context.getResources().getString(
										R.string.day_ago_msg);
					} else {
						return day
								+ context.getResources().getString(
										R.string.days_ago_msg);
					}
				}
			} else if (Math.abs(diff) < 365 * 24 * 60 * 60 * 1000l) {
				// Months are fixed 30-day blocks. Example: 45 days gives 1 month.
				long month = diff / (30 * 24 * 60 * 60 * 1000l);
				if (is_short) {
					return month
							+ context.getResources().getString(
									R.string.short_month_ago_msg);
				} else {
					if (month == 1) {
						return month
								+ context.getResources().getString(
										R.string.month_ago_msg);
					} else {
						return month
								+ context.getResources().getString(
										R.string.months_ago_msg);
					}
				}
			} else {
				long year = diff / (365 * 24 * 60 * 60 * 1000l);
				if (is_short) {
					return year
							+ context
									.getResources()
									.getString(R.string.short_year_ago_msg);
				} else {
					if (year == 1) {
						return year
								+ context.getResources().getString(
										R.string.year_ago_msg);
					} else {
						return year
								+ context.getResources().getString(
										R.string.years_ago_msg);
					}
				}
			}
		} catch (Exception e) {
			MJLogger.e("DateFormatTool", e);
			// On any failure, such as a bad pattern or unparseable text, the caller gets the
			// original string back unchanged.
			return time_str;
		}
	}

	public static boolean is24HourFormat() {
		// Only the literal "24" counts. An unset (null) or "12" value means a 12-hour clock.
		return "24".equals(Settings.System.getString(AppDelegate.getAppContext()
				.getContentResolver(), Settings.System.TIME_12_24));
	}

	public static boolean isBetween(Date date, Date dateA, Date dateB) {
		boolean isBetween = false;
		// Equality with either endpoint counts as between. Otherwise the check is strict, so an A
		// later than B always gives false.
		if (date.getTime() == dateA.getTime()
				|| date.getTime() == dateB.getTime()) {
			isBetween = true;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			Calendar calendarA = Calendar.getInstance();
			calendarA.setTime(dateA);
			Calendar calendarB = Calendar.getInstance();
			calendarB.setTime(dateB);
			isBetween = calendar.after(calendarA) && calendar.before(calendarB);
		}
		return isBetween;
	}

	public static boolean isToday(Date date) {
		return isToday(date, TimeZone.getDefault());
	}

	public static boolean isToday(long timestamp) {
		return isToday(new Date(timestamp), TimeZone.getDefault());
	}

	public static boolean isToday(Date date, TimeZone timeZone) {
		Calendar curCalendar = Calendar.getInstance(timeZone);
		Calendar otherCalendar = Calendar.getInstance(timeZone);
		curCalendar.setTime(new Date());
		otherCalendar.setTime(date);
		return curCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR)
				&& curCalendar.get(Calendar.MONTH) == otherCalendar
						.get(Calendar.MONTH)
				&& curCalendar.get(Calendar.DAY_OF_MONTH) == otherCalendar
						.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isTommorow(Date date) {
		return isTommorow(date, TimeZone.getDefault());
	}

	public static boolean isTommorow(Date date, TimeZone timeZone) {
		Calendar tomorrow = Calendar.getInstance(timeZone);
		Calendar otherCalendar = Calendar.getInstance(timeZone);
		// Adds a fixed 24 hours to now and then compares calendar date fields in the given zone.
		tomorrow.setTime(new Date(System.currentTimeMillis() + 24 * 60 * 60
				* 1000));
		otherCalendar.setTime(date);
		return tomorrow.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR)
				&& tomorrow.get(Calendar.MONTH) == otherCalendar
						.get(Calendar.MONTH)
				&& tomorrow.get(Calendar.DAY_OF_MONTH) == otherCalendar
						.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isYestoday(Date date) {
		Calendar curCalendar = Calendar.getInstance();
		Calendar otherCalendar = Calendar.getInstance();
		// Takes now minus a fixed 24 hours and compares its date fields with date in the default
		// zone.
		curCalendar.setTime(new Date(System.currentTimeMillis() - 24 * 60 * 60
				* 1000));
		otherCalendar.setTime(date);
		return curCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR)
				&& curCalendar.get(Calendar.MONTH) == otherCalendar
						.get(Calendar.MONTH)
				&& curCalendar.get(Calendar.DAY_OF_MONTH) == otherCalendar
						.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 根据传入的format和source，生成日期对象
	 *
	 * @param source
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public static Date parse(String source, String format)
			throws ParseException {
		SimpleDateFormat sdf = getSimpleDateFormat(format);
		synchronized (sdf) {
			return sdf.parse(source);
		}
	}

	public static void setTimeZone(TimeZone timeZone, String format) {
		SimpleDateFormat sdf = getSimpleDateFormat(format);
		synchronized (sdf) {
			sdf.setTimeZone(timeZone);
		}
	}

	/**
	 * Same tiers as formatTime(Date), but the strings come from the given context's resources.
	 */
	public static String formatTime(Context context, Date dt) {
		if (isThisYear(dt)) {
			if (isToday(dt)) {
				long copyThen = dt.getTime();
				long now = System.currentTimeMillis();
				long diff = now - copyThen;
				if (diff <= 60 * 1000) {
					return context.getResources().getString(
							R.string.ago_publish_just);
				} else if (diff <= 60 * 60 * 1000) {
					return diff
							/ (60 * 1000)
							+ context
									.getResources()
									.getString(
											R.string.short_minute_ago_msg);
				} else {
					return context.getResources().getString(R.string.today)
							+ " " + format(dt, "HH:mm");
				}

			} else {
				if (isYestoday(dt)) {
					return context.getResources().getString(
							R.string.yesterday)
							+ " " + format(dt, "HH:mm");
				} else {
					return format(dt, "M月d日 HH:mm");
				}
			}
		} else {
			return format(dt, "yyyy年M月d日 HH:mm");
		}

	}

	/**
	 * 是否在时间段内, 时间相等时也返回true
	 *
	 * @param timeStart
	 * @param timeEnd
	 * @param currentTime
	 * @return
	 */
	public static boolean isTimeBetween(long timeStart, long timeEnd,
			long currentTime) {
		// Inclusive at both ends. When timeStart exceeds timeEnd, no time qualifies.
		if (currentTime <= timeEnd && currentTime >= timeStart) {
			return true;
		} else {
			return false;
		}
	}
}

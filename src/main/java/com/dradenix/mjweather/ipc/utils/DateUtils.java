/*
 * Turns timestamps and durations into display text. formatTime and formatNoTime share the
 * thresholds for just now, minutes and hours, then fall back to an absolute date that shows the
 * year only when it differs from the current one. getRoughDate passes the elapsed time to
 * formatRoughElapsed, which uses coarser buckets up to years, built on the toSeconds-to-toYears
 * chain of whole-unit divisions. Every method is static and reads the clock on each call.
 */
package com.dradenix.mjweather.ipc.utils;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {


	private static long getCurrentTime() {
		return new Date().getTime();
	}

	/**
	 * Compares the calendar year of the given date with the current year in the default time zone.
	 */
	private static boolean isSameYear(Date date) {
		Calendar cal = Calendar.getInstance();
		Calendar selectCal = Calendar.getInstance();
		cal.setTime(new Date());
		selectCal.setTime(date);
		boolean sameYear = (cal.get(Calendar.YEAR) == selectCal.get(Calendar.YEAR));
		return sameYear;
	}

    public static String formatTime(long createAt) {
        String date;
        // A createAt in the future gives a negative diff, which also lands in the first branch and
        // shows just now. For a diff of 5,400,000 (90 minutes), the hour branch computes 5,400,000
        // / 3,600,000 = 1, so the text is 1 plus the hours suffix.
        long diff = System.currentTimeMillis() - createAt;
        // 小于等于一分钟显示刚刚
        if (diff <= 60 * 1000) {
            date = DeviceTool.getStringById(R.string.ago_publish_just);
        } else if (diff <= 60 * 60 * 1000) {// 大于1分钟，小于等于一小时显示
            // ？分钟前
            date = diff / (60 * 1000) + DeviceTool.getStringById(R.string.minute_ago_msg);
        } else if (diff <= 24 * 60 * 60 * 1000) {// 大于一小时小于等于一天
            date = diff / (60 * 60 * 1000) + DeviceTool.getStringById(R.string.hours_ago_msg);
        } else {
            Date curDate = new Date(createAt);
            if (isSameYear(curDate)) {
                date = DateFormatTool.format(curDate, "MM-dd HH:mm");
            } else {
                date = DateFormatTool.format(curDate, "yyyy-MM-dd  HH:mm");
            }
        }
        return date;
    }

	public static String formatNoTime(long createAt) {
		String date;
		// Uses the same buckets as formatTime; only the other-year case differs, and it drops the
		// hour and minute.
		long diff = System.currentTimeMillis() - createAt;
		// 小于等于一分钟显示刚刚
		if (diff <= 60 * 1000) {
			date = DeviceTool.getStringById(R.string.ago_publish_just);
		} else if (diff <= 60 * 60 * 1000) {// 大于1分钟，小于等于一小时显示
			// ？分钟前
			date = diff / (60 * 1000) + DeviceTool.getStringById(R.string.minute_ago_msg);
		} else if (diff <= 24 * 60 * 60 * 1000) {// 大于一小时小于等于一天
			date = diff / (60 * 60 * 1000) + DeviceTool.getStringById(R.string.hours_ago_msg);
		} else {
			Date curDate = new Date(createAt);
			if (isSameYear(curDate)) {
				date = DateFormatTool.format(curDate, "MM-dd HH:mm");
			} else {
				date = DateFormatTool.format(curDate, "yyyy-MM-dd");
			}
		}
		return date;
	}

	/**
	 * Converts an elapsed time in milliseconds into a rough relative text:
	 * just now, minutes, hours, yesterday, days, months or years ago.
	 */
	private static String formatRoughElapsed(long timeSpan) {

		// Each bucket uses strict less-than. The L suffix keeps products such as 30 days in
		// milliseconds (2,592,000,000) from overflowing int.
		if (timeSpan < 60 * 1000L) {
			return DeviceTool.getStringById(R.string.ago_publish_just);
		} else if (timeSpan < 45 * 60 * 1000L) {
			long count = toMinutes(timeSpan);
            // Anything under three whole minutes still reads as just now: 150,000 ms gives count 2
            // and returns the just-now text.
            if (count <= 2) {
                return DeviceTool.getStringById(R.string.ago_publish_just);
            }
            return count + DeviceTool.getStringById(R.string.minute_ago_msg);
		} else if (timeSpan < 24 * 60 * 60 * 1000L) {
			long count = toHours(timeSpan);
			// From 45 to 59 minutes toHours gives 0, so the count is raised to 1.
			if (count <= 0) {
				count = 1;
			}
			return count + DeviceTool.getStringById(R.string.hour_ago_msg);
		} else if (timeSpan < 2 * 24 * 60 * 60 * 1000L) {
			return DeviceTool.getStringById(R.string.yesterday);
		} else if (timeSpan < 30 * 24 * 60 * 60 * 1000L) {
			long count = toDays(timeSpan);
			if (count <= 0) {
				count = 1;
			}
			return count + DeviceTool.getStringById(R.string.day_ago_msg);

		} else if (timeSpan < 336 * 24 * 60 * 60 * 1000L) {
			long count = toMonths(timeSpan);
			if (count <= 0) {
				count = 1;
			}
			return count + DeviceTool.getStringById(R.string.month_ago_msg);
		} else {
			// Between 336 and 364 days toYears gives 0, so the clamp reports 1 year.
			long count = toYears(timeSpan);
			if (count <= 0) {
				count = 1;
			}
			return count + DeviceTool.getStringById(R.string.year_ago_msg);
		}

	}

	/**
	 * Returns a rough relative text for the time elapsed since the given timestamp.
	 */
	public static String getRoughDate(long targetData) {
		return formatRoughElapsed(getCurrentTime() - targetData);
	}

	/**
	 * Splits a millisecond duration into {hours, minutes, whole seconds} and drops leftover
	 * milliseconds. For 3,725,000: hour is 1, the remainder 125,000 gives minute 2, and the
	 * remainder 5,000 gives 5. Hours are not capped at 24, and a negative input takes the else
	 * branch and yields zero or negative parts.
	 */
	public static long[] change(long mss) {
		long millisecond = 0;
		long minute = 0;
		long hour = 0;
		// 将给定的毫秒数转换成小时
		if (mss >= 60 * 60 * 1000) {
			hour = mss / (60 * 60 * 1000);

			// 求该氏秒去掉整小时数后的剩余毫秒数
			mss = mss % (60 * 60 * 1000);
			if (mss != 0) {
				// 转换成分钟
				if (mss >= 60 * 1000) {
					minute = mss / (60 * 1000);
					// 求去掉分后剩余的毫秒数
					mss = mss % (60 * 1000);
					if (mss != 0) {
						// 转换成秒
						millisecond = mss / 1000;
					}
				} else
					// 转换成秒
					millisecond = mss / 1000;
			}
		} else {
			// 转换成分钟
			minute = mss / (60 * 1000);

			// 求去掉分后剩余的毫秒数
			mss = mss % (60 * 1000);
			if (mss != 0) {
				// 转换成秒
				millisecond = mss / 1000;
			}
		}
		return new long[] { hour, minute, millisecond };
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	/**
	 * Months count as 30 days and years as 365 days, both truncated toward zero.
	 */
	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}

}

/*
 * Finds the next solar term by scanning days from today's midnight in GMT+8 and detecting where
 * the sun's apparent ecliptic longitude crosses a multiple of 15 degrees. The longitude comes from
 * a low-precision formula based on days since J2000. The date text is built from two string
 * resources, one for the month and one for the day.
 */
package com.dradenix.base;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 二十四节气：按太阳视黄经（低精度公式，误差约一刻钟）推算北京时间当天或之后最近的节气
 */
public class SolarTerms {

    /**
     * 黄经 0° 起每 15° 一个节气
     */
    private static final String[] NAMES = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑",
            "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};
    private static final long DAY = 24 * 3600 * 1000L;

    private final Context mContext;

    public SolarTerms(Context context) {
        mContext = context;
    }

    /**
     * 今天是节气时返回节气名，否则返回下一个节气的日期和名称，如 "4月4日清明"
     */
    public String getNearlySolarTerms() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        // 相邻节气最多相隔 16 天
        for (int i = 0; i <= 16; i++) {
            long dayStart = start + i * DAY;
            // These are the 15° sectors at the start of this day and of the next day; a change
            // means a term begins during this day. Example: 14.8° to 15.8° gives sectors 0 and 1,
            // so the name is NAMES[1], "清明".
            int before = (int) Math.floor(sunLongitude(dayStart) / 15);
            int after = (int) Math.floor(sunLongitude(dayStart + DAY) / 15);
            if (before != after) {
                String name = NAMES[after % 24];
                // A crossing during today returns just the name, with no date.
                if (i == 0) {
                    return name;
                }
                day.setTimeInMillis(dayStart);
                return (day.get(Calendar.MONTH) + 1) + mContext.getString(R.string.month)
                        + day.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.date) + name;
            }
        }
        return "";
    }

    /**
     * 太阳视黄经（度，0-360）
     */
    private static double sunLongitude(long millis) {
        // 2440587.5 is the Julian date of the Unix epoch and 2451545.0 that of J2000.0, so n is
        // the number of days since J2000.0.
        double n = millis / (double) DAY + 2440587.5 - 2451545.0;
        double l = 280.460 + 0.9856474 * n;
        double g = Math.toRadians(357.528 + 0.9856003 * n);
        double lambda = l + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
        // Java's % keeps the sign, so a negative remainder is shifted into 0 to 360 below.
        lambda %= 360;
        return lambda < 0 ? lambda + 360 : lambda;
    }
}

/*
 * Reads today's Chinese-calendar cycle year, month, leap flag and day once, in the constructor,
 * using ICU's ChineseCalendar, and formats them as Chinese text. The fields never refresh, so an
 * instance kept past midnight still reports the old day. Below API 24 the fields stay unset and
 * both formatters return an empty string.
 */
package com.dradenix.base;

import android.os.Build;

import java.util.Date;

/**
 * 当前日期的农历（按北京时间），如 "八月十五"、"甲辰年八月十五"。API 24 以下没有中国历法，返回空串
 */
public class LunarCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

    private int mCycleYear;
    private int mMonth;
    private boolean mLeapMonth;
    private int mDay;
    private final boolean mValid;

    public LunarCalendar() {
        // ICU's ChineseCalendar exists only from API 24. mValid guards every read of the other
        // fields.
        mValid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        if (mValid) {
            android.icu.util.ChineseCalendar calendar = new android.icu.util.ChineseCalendar(new Date());
            // In ICU's ChineseCalendar, YEAR is the position within the 60-year cycle (1 to 60).
            // getLunarDateString splits it into a stem and a branch.
            mCycleYear = calendar.get(android.icu.util.ChineseCalendar.YEAR);
            // MONTH is zero-based, so 0 indexes "正" in MONTHS.
            mMonth = calendar.get(android.icu.util.ChineseCalendar.MONTH);
            mLeapMonth = calendar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
            mDay = calendar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        }
    }

    /**
     * 农历月日，如 "闰四月初八"
     */
    public String getLunarMonthAndDayStr() {
        if (!mValid) {
            return "";
        }
        return (mLeapMonth ? "闰" : "") + MONTHS[mMonth] + "月" + getDayStr();
    }

    /**
     * 干支年加月日，如 "甲辰年八月十五"
     */
    public String getLunarDateString() {
        if (!mValid) {
            return "";
        }
        // Cycle year 41 gives index 40 % 10 = 0, which is 甲, and 40 % 12 = 4, which is 辰, so the
        // result starts with "甲辰年".
        return "" + STEMS.charAt((mCycleYear - 1) % 10) + BRANCHES.charAt((mCycleYear - 1) % 12) + "年" + getLunarMonthAndDayStr();
    }

    private String getDayStr() {
        if (mDay == 10) {
            return "初十";
        } else if (mDay == 20) {
            return "二十";
        } else if (mDay == 30) {
            return "三十";
        }
        // Days 10, 20 and 30 are handled above, because mDay % 10 - 1 would be -1 for them. Day 15
        // gives "十" + "五", day 8 gives "初八", and day 21 gives "廿一".
        return DAY_TENS[mDay / 10] + DIGITS[mDay % 10 - 1];
    }
}

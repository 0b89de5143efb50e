package com.dradenix.pickerview;

/**
 * 时间选择器显示的列
 */
public enum ETypePick {
    /** 年月日时分 */
    ALL,
    /** 年月日 */
    YEAR_MONTH_DAY,
    /** 时分 */
    HOURS_MINS,
    /** 月日时分 */
    MONTH_DAY_HOUR_MIN,
    /** 年月 */
    YEAR_MONTH
}

package com.dradenix.mjallergy;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.dradenix.tool.DeviceTool;

import java.util.Calendar;

import pad.aqi.cnemc.com.mjallergymodule.R;

/**
 * 过敏等级（1 不易发 … 4 极易发）、过敏原与日期的显示文字和图标
 */
public class AllergyHelper {

    /**
     * Text of a level; "" outside 1 to 4.
     */
    public static String getAllergyDes(int level) {
        String[] levels = DeviceTool.getStringArray(R.array.allergy_level_q);
        return level >= 1 && level <= levels.length ? levels[level - 1] : "";
    }

    @DrawableRes
    public static int getAllergyDrable(int level) {
        switch (level) {
            case 2:
                return R.drawable.main_page_allergy_icon_2;
            case 3:
                return R.drawable.main_page_allergy_icon_3;
            case 4:
                return R.drawable.main_page_allergy_icon_4;
            default:
                return R.drawable.main_page_allergy_icon_1;
        }
    }

    /**
     * Map marker of a city at the given level.
     */
    @DrawableRes
    public static int getMapDrawble(int level) {
        return getAllergyDrable(level);
    }

    /**
     * Names of the allergens given as comma separated codes (1 is the first allergen type);
     * unknown codes are left out. "" when there is none.
     */
    public static String getAllergen(String codes) {
        if (TextUtils.isEmpty(codes)) {
            return "";
        }
        String[] types = DeviceTool.getStringArray(R.array.allergy_type_q);
        StringBuilder names = new StringBuilder();
        for (String code : codes.split(",")) {
            try {
                int index = Integer.parseInt(code.trim()) - 1;
                if (index >= 0 && index < types.length) {
                    if (names.length() > 0) {
                        names.append('、');
                    }
                    names.append(types[index]);
                }
            } catch (NumberFormatException e) {
                // not a code: skipped
            }
        }
        return names.toString();
    }

    /**
     * Weekday name of the time, from week_array (Sunday first).
     */
    public static String getWeekOfDate(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        String[] weeks = DeviceTool.getStringArray(R.array.week_array);
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return index < weeks.length ? weeks[index] : "";
    }
}

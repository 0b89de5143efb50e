package com.dradenix.mjsunstroke;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.dradenix.tool.DeviceTool;

import java.util.Calendar;

/**
 * 中暑页面：人群标签（0 成人、1 老人儿童、2 户外、3 宠物）和中暑等级（1-5）对应的文字、颜色、图片
 */
public class SunStrokeHelper {
    /** 中暑介绍页的图片地址，首页数据返回后保存 */
    public static String imageUrl;

    public static String getTabString(int type) {
        switch (type) {
            case 1:
                return DeviceTool.getStringById(R.string.child_text);
            case 2:
                return DeviceTool.getStringById(R.string.outer_text);
            case 3:
                return DeviceTool.getStringById(R.string.pet_text);
            default:
                return DeviceTool.getStringById(R.string.adult_text);
        }
    }

    @DrawableRes
    public static int getPeopleHeadIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.icon_senior_child;
            case 2:
                return R.drawable.icon_outdoor;
            case 3:
                return R.drawable.icon_pet;
            default:
                return R.drawable.icon_adult;
        }
    }

    @ColorRes
    public static int getGradeColor(int grade) {
        switch (grade) {
            case 2:
                return R.color.card_color_green2;
            case 3:
                return R.color.card_color_yellow;
            case 4:
                return R.color.card_color_orange;
            case 5:
                return R.color.card_color_red;
            default:
                return R.color.card_color_green1;
        }
    }

    /**
     * The grade colour at 5% opacity, for wide backgrounds.
     */
    @ColorRes
    public static int getGradeColor005p(int grade) {
        switch (grade) {
            case 2:
                return R.color.card_color_green2_5p;
            case 3:
                return R.color.card_color_yellow_5p;
            case 4:
                return R.color.card_color_orange_5p;
            case 5:
                return R.color.card_color_red_5p;
            default:
                return R.color.card_color_green1_5p;
        }
    }

    /** Level label background */
    @DrawableRes
    public static int getDrawbleBG(int grade) {
        switch (grade) {
            case 2:
                return R.drawable.lastscreen_card_subhead_green_bg_l2;
            case 3:
                return R.drawable.lastscreen_card_subhead_yellow_bg;
            case 4:
                return R.drawable.lastscreen_card_subhead_orange_bg;
            case 5:
                return R.drawable.lastscreen_card_subhead_red_bg;
            default:
                return R.drawable.lastscreen_card_subhead_green_bg_l1;
        }
    }

    /** Round icon background of a subscribed place's level */
    @DrawableRes
    public static int getDrawbleBG2R(int grade) {
        switch (grade) {
            case 2:
                return R.drawable.last_card_sunstroke_icon_bg_2;
            case 3:
                return R.drawable.last_card_sunstroke_icon_bg_3;
            case 4:
                return R.drawable.last_card_sunstroke_icon_bg_4;
            case 5:
                return R.drawable.last_card_sunstroke_icon_bg_5;
            default:
                return R.drawable.last_card_sunstroke_icon_bg_1;
        }
    }

    /** Background of the level description */
    @DrawableRes
    public static int getLevelDesDrawble(int grade) {
        switch (grade) {
            case 2:
                return R.drawable.recommend_card_button_green_bg_l2;
            case 3:
                return R.drawable.recommend_card_button_yellow_bg;
            case 4:
                return R.drawable.recommend_card_button_orange_bg;
            case 5:
                return R.drawable.recommend_card_button_red_bg;
            default:
                return R.drawable.recommend_card_button_green_bg_l1;
        }
    }

    /** Bubble behind an hour's temperature in the 24 hour chart */
    @DrawableRes
    public static int getIndicatorDrawble(int grade) {
        switch (grade) {
            case 2:
                return R.drawable.main_page_sunstroke_icon_bg_2;
            case 3:
                return R.drawable.main_page_sunstroke_icon_bg_3;
            case 4:
                return R.drawable.main_page_sunstroke_icon_bg_4;
            case 5:
                return R.drawable.main_page_sunstroke_icon_bg_5;
            default:
                return R.drawable.main_page_sunstroke_icon_bg_1;
        }
    }

    /**
     * 星期几：the day of the week of the time, e.g. Monday for a Monday's timestamp.
     */
    public static String getWeekOfDate(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return DeviceTool.getStringArray(R.array.day_week)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}

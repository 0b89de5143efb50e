/*
 * Maps a warning colour code to a display name, or to a background drawable plus a colour resource
 * and a level, using only the code's last digit. The two lookups treat unknown digits differently:
 * the name falls back to an empty string, while the icon falls back to blue.
 */
package com.dradenix.base;

import androidx.annotation.DrawableRes;

/**
 * 预警颜色：颜色代码的个位 1 蓝、2 黄、3 橙、4 红、6 白（与预警图标代码的个位相同）
 */
class AlertBGColor {

    /**
     * Private constructor, because only the static lookups are meant to be used.
     */
    private AlertBGColor() {
    }

    /**
     * 颜色名称，如 "蓝色"；无法识别的代码返回空串
     */
    static String getAlertColorName(int colorCode) {
        // Only the units digit matters, so 12 and 2 both give "黄色". A negative code leaves a
        // negative remainder and falls to default.
        switch (colorCode % 10) {
            case 1:
                return "蓝色";
            case 2:
                return "黄色";
            case 3:
                return "橙色";
            case 4:
                return "红色";
            case 6:
                return "白色";
            default:
                return "";
        }
    }

    /**
     * 返回预警背景图；alertColor[0] 写入颜色资源，alertColor[1] 写入等级（1 蓝 到 4 红，白色 0）。
     * 无法识别的代码按蓝色处理
     */
    @DrawableRes
    static int resolveAlertIcon(int colorCode, int[] alertColor) {
        // The caller must pass an array of at least two slots. Example: code 23 gives 3, which
        // writes the orange colour, level 3, and returns the orange rect. Digits 0, 5, 7, 8 and 9
        // take the default branch, so they get blue with level 1.
        switch (colorCode % 10) {
            case 2:
                alertColor[0] = R.color.alert_yellow;
                alertColor[1] = 2;
                return R.drawable.weather_alert_icon_yellow_rect;
            case 3:
                alertColor[0] = R.color.alert_orange;
                alertColor[1] = 3;
                return R.drawable.weather_alert_icon_orange_rect;
            case 4:
                alertColor[0] = R.color.alert_red;
                alertColor[1] = 4;
                return R.drawable.weather_alert_icon_red_rect;
            case 6:
                alertColor[0] = R.color.alert_white;
                alertColor[1] = 0;
                return R.drawable.weather_alert_icon_white_rect;
            default:
                alertColor[0] = R.color.alert_blue;
                alertColor[1] = 1;
                return R.drawable.weather_alert_icon_blue_rect;
        }
    }
}

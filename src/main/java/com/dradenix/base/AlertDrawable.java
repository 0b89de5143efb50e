/*
 * Picks the kind-specific warning icon from an alert code. The tens and higher digits give the
 * kind, and the colour digit is ignored. A kind outside 1 to 30 gets a fallback drawable.
 */
package com.dradenix.base;

import androidx.annotation.DrawableRes;

/**
 * 预警图标：图标代码去掉个位（颜色）即预警种类 1-30，对应 alert_1 到 alert_30
 */
public class AlertDrawable {

    /**
     * Index i holds the icon for kind i+1, so the entries must stay in alert_1 to alert_30 order.
     */
    private static final int[] ICONS = {
            R.drawable.alert_1, R.drawable.alert_2, R.drawable.alert_3, R.drawable.alert_4, R.drawable.alert_5,
            R.drawable.alert_6, R.drawable.alert_7, R.drawable.alert_8, R.drawable.alert_9, R.drawable.alert_10,
            R.drawable.alert_11, R.drawable.alert_12, R.drawable.alert_13, R.drawable.alert_14, R.drawable.alert_15,
            R.drawable.alert_16, R.drawable.alert_17, R.drawable.alert_18, R.drawable.alert_19, R.drawable.alert_20,
            R.drawable.alert_21, R.drawable.alert_22, R.drawable.alert_23, R.drawable.alert_24, R.drawable.alert_25,
            R.drawable.alert_26, R.drawable.alert_27, R.drawable.alert_28, R.drawable.alert_29, R.drawable.alert_30};

    private final int mAlertType;

    public AlertDrawable(int alertType) {
        mAlertType = alertType;
    }

    @DrawableRes
    public int getAlertIconRes() {
        // Integer division drops the colour digit. For example, code 124 gives kind 12, index 11,
        // which is alert_12.
        int kind = mAlertType / 10;
        // The bound comes from ICONS.length, so appending icons widens the range. Kind 0 (codes 0
        // to 9), negative kinds and kinds above 30 return alertdef_na.
        if (kind >= 1 && kind <= ICONS.length) {
            return ICONS[kind - 1];
        }
        return R.drawable.alertdef_na;
    }
}

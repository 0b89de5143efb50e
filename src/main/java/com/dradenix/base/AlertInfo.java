/*
 * Bundles what is needed to show one alert: the older icon resource, the background, colour and
 * level derived from the colour code, and the newer icon chosen by AlertIconDrawable.
 */
package com.dradenix.base;

public class AlertInfo {
    public int mAlertResID = -1;
    public int mAlertBg = -1;
    public int mAlertLevel = -1;
    public int mAlertColor = -1;
    public String mAlertNewIconPath;
    public boolean mAlertNewIconIsLocal;
    public int mAlertNewIconLocalRes;

    public AlertInfo(int mAlertType, int mAlertColorCode) {
        loadResId(mAlertType);
        loadColors(mAlertColorCode);
        // getIconPath must run before the two getters below, because that call is what sets the
        // local-resource flag and id they return.
        AlertIconDrawable alertIconDrawable = new AlertIconDrawable(mAlertType, mAlertColorCode);
        mAlertNewIconPath = alertIconDrawable.getIconPath();
        mAlertNewIconIsLocal = alertIconDrawable.isUseLocalRes();
        mAlertNewIconLocalRes = alertIconDrawable.getLocalResId();
    }

    private void loadColors(int mAlertColorCode) {
        // resolveAlertIcon fills slot 0 with the colour and slot 1 with the level; both stay -1 if
        // it leaves them untouched.
        int[] alertColor = new int[]{-1, -1};
        mAlertBg = AlertBGColor.resolveAlertIcon(mAlertColorCode, alertColor);
        mAlertColor = alertColor[0];
        mAlertLevel = alertColor[1];
    }

    private void loadResId(int mAlertType) {
        mAlertResID = new AlertDrawable(mAlertType).getAlertIconRes();
    }
}

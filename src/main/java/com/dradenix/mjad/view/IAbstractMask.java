/*
 * Contract a mask view offers its host: callback setup, visibility and fade, sizing, close button
 * choice, a countdown timer and the last VIP mask touch time.
 */
package com.dradenix.mjad.view;

public interface IAbstractMask {
    void setIAdMaskCallback(IAdMask mIAdMask);

    void cancelCountTimer();

    void setAbsVisibility(int visibility);

    void ifShowCloseBtn(boolean isVipMask);

    void setMultiMaxHeight(int multiMaxHeight);

    void resizeView(int displayHeight);

    void startAbsAlphaAnimation(float form, float to);

    long getLastVipMaskTouchTime();

    void setLastVipMaskTouchTime();

    int getAbsVisibility();

    void startCountDownTimer();
}

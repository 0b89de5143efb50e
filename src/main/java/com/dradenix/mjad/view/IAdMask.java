/*
 * Callbacks a mask sends for close, VIP and outside clicks.
 */
package com.dradenix.mjad.view;

/**
 * 功能:广告蒙层.
 */

public interface IAdMask {
    void onCloseClick();

    /**
     * 蒙层VIP点击事件
     */
    void onOpenVIP();

    /**
     * 外部点击事件
     */
    void onClickOther();
}

package com.dradenix.mjad.common.listener;

/**
 * Told when the user closes an ad view.
 */
public interface AdViewCloseListener {
    void onAdViewClose(String msg);
}

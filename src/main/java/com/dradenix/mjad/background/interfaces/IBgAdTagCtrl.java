package com.dradenix.mjad.background.interfaces;

import com.dradenix.mjad.background.data.AdBg;

/**
 * Shows or hides the tag of the background ad on the weather page.
 */
public interface IBgAdTagCtrl {
    void onBgAdViewVisible(AdBg bgAdInfo);

    void onBgAdViewGone(boolean shouldTrack);
}

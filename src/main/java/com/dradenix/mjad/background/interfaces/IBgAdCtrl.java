package com.dradenix.mjad.background.interfaces;

import com.dradenix.mjad.background.creater.BgAdViewCreater;
import com.dradenix.mjad.background.data.AdBg;

/**
 * Receives the background ad data and the visibility of its view.
 */
public interface IBgAdCtrl {
    void onAdDataSuccess(AdBg adBg);

    void onAdDataFail(boolean shouldTrack);

    void onAdViewVisible(BgAdViewCreater viewCreater);

    void onAdViewGone(boolean shouldTrack);
}

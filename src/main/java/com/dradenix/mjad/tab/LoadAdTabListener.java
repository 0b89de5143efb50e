/*
 * Receives the outcome of every tab ad load: top, bottom, icon, video tab and each blocking kind,
 * each with its own success or failure method.
 */
package com.dradenix.mjad.tab;

import android.graphics.drawable.Drawable;

import com.dradenix.mjad.tab.data.AdTabAndBlocking;

public interface LoadAdTabListener {

    void onLoadAdTopSuccess(String url);

    void onLoadAdTopFailed();

    void onLoadAdBottomSuccess(String url);

    void onLoadAdBottomFailed();

    void onLoadAdIconSuccess(TabAdControl tabAdControl);

    void onLoadAdIconFailed();

    /**
     * Hands over the whole response together, separately from the per-part callbacks.
     */
    void onBindData(AdTabAndBlocking mAdControls);

    void onLoadMeBlockFailed();

    void onLoadMeBlockingIconSuccess(Drawable meBlockingIcon);

    void onLoadMeBlockingIconFailed();

    void onLoadLiveBlockingIconSuccess(Drawable liveBlockingIcon);

    void onLoadLiveBlockingIconFailed();

    void onLoadWeatherBlockingIconSuccess(Drawable weatherBlockingIcon);

    void onLoadWeatherBlockingIconFailed();

    void onLoadBlockingDragButtonSuccess();

    void onLoadVideoTabIconFailed();

    void onLoadVideoTabMemberFailed();

    /**
     * AdDisasterLoad calls this both when its request fails and when the third-party SDK fetch
     * fails.
     */
    void onLoadDisasterBlockFailed();

    void onLoadDisasterBlockingIconSuccess(Drawable disasterBlockingIcon);

    void onLoadDisasterBlockingIconFailed();
}

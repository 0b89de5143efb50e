/*
 * A single facade over the avatar window data loader, the playback player and the per-area window
 * queue. getInstance returns it, and each call is forwarded to one of the three. play and playNext
 * do nothing while the avatar switch preference is off. The player reads the state listener, the
 * ad-avatar flag and the star-avatar flag back from here while choosing windows.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradenix.card.mainpage.listener.AvatarWindowStateListener;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.preferences.DefaultPrefer;

/**
 * Entry point for the avatar windows: window data, queue and playback.
 * <p>
 * AvatarWindowManager.getInstance().updateWindowData -> load abnormal/comfort/dress/personality/star avatar windows
 * AvatarWindowManager.getInstance().play()
 */
public class AvatarWindowManager {

    /**
     * Set from the force-play argument of setWindowAdInfo; while true, the player skips dress
     * windows.
     */
    private boolean hasAdAvatar;

    private AvatarWindowData windowData;

    private AvatarWindowPlayer player;

    private AvatarWindowQueue queue;

    private AvatarWindowStateListener windowStateListener;

    private AvatarWindowManager() {
        player = new AvatarWindowPlayer();
        windowData = new AvatarWindowData();
        queue = new AvatarWindowQueue();
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that happen once, even across threads.
     */
    private static class AvatarWindowManagerHolder {
        private static AvatarWindowManager instance = new AvatarWindowManager();
    }

    public static AvatarWindowManager getInstance() {
        return AvatarWindowManagerHolder.instance;
    }

    public boolean isPlay() {
        return player.isPlay();
    }

    public void play(boolean forceShow) {
        if (!(new DefaultPrefer()).getAvatarSwitch()) {
            return;
        }
        player.play(forceShow);
    }

    public void pause() {
        player.pause();
    }

    /**
     * Stops the player first, which hides the current window and drops its pending messages, then
     * stops the queue.
     */
    public void stop() {
        player.stop();
        queue.stop();
    }

    public void setWindowInterval(long interval) {
        player.setWindowInterval(interval);
    }

    public void playNext() {
        if (!(new DefaultPrefer()).getAvatarSwitch()) {
            return;
        }
        player.playNext();
    }

    public void showGuide() {
        player.showGuide();
    }

    public void updateWindowData(Context context, AreaInfo areaInfo, ViewGroup container) {
        windowData.updateWindowData(context, areaInfo, container);
    }

    public void updateWindowAdInfo(Context context, AreaInfo areaInfo, ViewGroup container) {
        queue.updateWindowAdInfo(context, areaInfo, container);
    }

    public void addAvatarWindow(AreaInfo areaInfo, AvatarWindowQueue.AvatarWindow avatarWindow) {
        queue.addAvatarWindow(areaInfo, avatarWindow);
    }

    public IWindow getNextWindow(AreaInfo areaInfo, boolean forceShow) {
        return queue.getNextWindow(areaInfo, forceShow);
    }

    public IWindow getStarAvatarGuideWindow(AreaInfo areaInfo, boolean forceShow) {
        return queue.getStarAvatarGuideWindow(areaInfo, forceShow);
    }

    @Nullable
    public AvatarWindowQueue.AvatarWindow getAvatarWindow(AreaInfo areaInfo) {
        return queue.getAvatarWindow(areaInfo);
    }

    public void updateReplaceAvatar(Context context, AreaInfo areaInfo, ViewGroup container) {
        queue.updateAdAvatarSuitInfo(context, areaInfo, container);
    }

    public boolean isStarAvatar() {
        return windowData.isStarAvatar();
    }

    /**
     * The flag is recorded before the ad card goes to the queue, and it is read on each player
     * tick.
     */
    public void setWindowAdInfo(Context context, AreaInfo areaInfo, ViewGroup mSkinContainer, AvatarCard mForceCard, String requestId, boolean mForcePlay) {
        hasAdAvatar = mForcePlay;
        queue.setWindowAdInfo(context, areaInfo, mSkinContainer, mForceCard, requestId);
    }

    public void clear() {
        queue.clear();
    }


    /**
     * Package-private for the player; returns null when no listener has been set.
     */
    AvatarWindowStateListener getWindowStateListener() {
        return windowStateListener;
    }

    public void setWindowStateListener(AvatarWindowStateListener listener) {
        this.windowStateListener = listener;
    }


    public boolean isHasAdAvatar() {
        return hasAdAvatar;
    }
}

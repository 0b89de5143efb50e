/*
 * Cycles avatar windows through a Handler message loop. play or playNext posts a message, and each
 * tick hides the current window and asks the manager for the current area's next window. It then
 * skips windows excluded by the ad-avatar or star-avatar rules and shows the rest, scheduling the
 * next tick after the window's show time or the default interval. When no window is left, the
 * container is hidden, the listener is told and the loop ends until play is called again. Message
 * 102 shows the star-avatar guide window, which blocks plain ticks until playNext.
 */
package com.dradenix.mjweather.weather.window;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.mainpage.listener.AvatarWindowStateListener;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;

public class AvatarWindowPlayer {

    private PlayHandler handler;

    /**
     * Delay in milliseconds used when a window's getShowTime is 0; read from preferences at
     * construction.
     */
    private long windowInterval;

    private IWindow currentWindow;

    /**
     * True from play until the next window is shown; passed to that window's show, then cleared.
     */
    private boolean showPending;

    private boolean forceShow;

    protected AvatarWindowPlayer() {
        handler = new PlayHandler(this);
        windowInterval = new DefaultPrefer().getWindowInterval();
    }

    /**
     * Holds the player weakly; messages that arrive after it is collected are dropped.
     */
    public static class PlayHandler extends Handler {
        private WeakReference<AvatarWindowPlayer> playerRef;

        public PlayHandler(AvatarWindowPlayer player) {
            playerRef = new WeakReference<AvatarWindowPlayer>(player);
            new ProcessPrefer();
        }

        /**
         * The parent is made visible and the listener told only when the view is already attached;
         * show runs in any case.
         */
        void showWindow(AvatarWindowPlayer player, IWindow iWindow, AreaInfo currentAreaInfo) {
            if (iWindow.getView() != null && iWindow.getView().getParent() != null) {
                AvatarWindowStateListener listener = AvatarWindowManager.getInstance().getWindowStateListener();
                if (listener != null) {
                    listener.onWindowStateChange(currentAreaInfo, true);
                }
                ((ViewGroup) iWindow.getView().getParent()).setVisibility(View.VISIBLE);
            }
            iWindow.show(player.forceShow, player.showPending);
            player.showPending = false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AvatarWindowPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            AreaInfo currentAreaInfo = null;
            IWindow nextWindow = null;
            switch (msg.what) {
                // A plain tick is ignored while the guide window is up; otherwise it falls through
                // to 101.
                case 100:
                    if (player.currentWindow != null && player.currentWindow instanceof GuideWindow) {
                        return;
                    }
                // 101 asks for the next window at once and skips the guide check.
                case 101:
                    if (player.currentWindow != null) {
                        player.currentWindow.hide();
                    }
                    currentAreaInfo = MJAreaManager.getCurrentArea();
                    if (currentAreaInfo == null) {
                        return;
                    }
                    nextWindow = AvatarWindowManager.getInstance().getNextWindow(currentAreaInfo, player.forceShow);
                    // A skipped window re-posts 100 immediately, so the loop advances through the
                    // queue with no delay.
                    if (AvatarWindowManager.getInstance().isHasAdAvatar()) {
                        if (nextWindow instanceof DressWindow) {
                            sendMessage(obtainMessage(100));
                            return;
                        }
                    }
                    //国外不显示星座形象窗口
                    if (AvatarWindowManager.getInstance().isStarAvatar() &&
                            SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN) {
                        if (nextWindow instanceof BigWindow) {
                            sendMessage(obtainMessage(100));
                            return;
                        }
                    }
                    if (nextWindow != null) {
                        showWindow(player, nextWindow, currentAreaInfo);
                        // A show time of 0 with a 5000 interval keeps the window for 5 s; a show
                        // time of 8000 keeps it for 8 s.
                        sendMessageDelayed(obtainMessage(100),
                                nextWindow.getShowTime() == 0 ? player.windowInterval : nextWindow.getShowTime());
                    } else {
                        if (player.currentWindow != null && player.currentWindow.getView() != null &&
                                player.currentWindow.getView().getParent() != null) {
                            ((ViewGroup) player.currentWindow.getView().getParent()).setVisibility(View.GONE);
                            AvatarWindowStateListener listener = AvatarWindowManager.getInstance().getWindowStateListener();
                            if (listener != null) {
                                listener.onWindowStateChange(currentAreaInfo, false);
                            }
                        }
                    }
                    // Assigned after both branches, so the next tick hides this window, or sees
                    // null and hides nothing.
                    player.currentWindow = nextWindow;
                    break;
                // stop drops pending ticks and hides the current window before the guide appears;
                // making the guide current blocks later 100 ticks.
                case 102:
                    IWindow guideWindow =
                            AvatarWindowManager.getInstance().getStarAvatarGuideWindow(MJAreaManager.getCurrentArea(), player.forceShow);
                    if (guideWindow != null) {
                        player.stop();
                        showWindow(player, guideWindow, MJAreaManager.getCurrentArea());
                        player.currentWindow = guideWindow;
                        EventManager.getInstance()
                                .notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_GUIDE_WINDOW_SHOW,
                                        String.valueOf(AvatarImageUtil.getUsingForceAvatarId()));
                    }
                    break;
            }
        }
    }

    /**
     * True only while a tick or next request is queued; after the last window, nothing is queued
     * and it returns false.
     */
    public boolean isPlay() {
        return handler.hasMessages(100) || handler.hasMessages(101);
    }

    public void pause() {
        handler.removeMessages(100);
        handler.removeMessages(101);
    }

    public void play(boolean forceShow) {
        play(forceShow, 100);
    }

    /**
     * If a tick is pending, it is replaced with an immediate next request; otherwise playback
     * starts on 101 with forceShow false.
     */
    public void playNext() {
        if (isPlay()) {
            handler.removeMessages(100);
            handler.removeMessages(101);
            Message msg = handler.obtainMessage(101);
            handler.sendMessage(msg);
        } else {
            play(false, 101);
        }
    }

    public void release() {
        handler.removeMessages(100);
        handler.removeMessages(101);
        currentWindow = null;
    }

    public void setWindowInterval(long interval) {
        windowInterval = interval;
    }

    public void showGuide() {
        Message msg = handler.obtainMessage(102);
        handler.sendMessage(msg);
    }

    public void stop() {
        handler.removeMessages(100);
        handler.removeMessages(101);
        if (currentWindow != null) {
            if (currentWindow.getView() != null && currentWindow.getView().getParent() != null) {
                ((ViewGroup) currentWindow.getView().getParent()).setVisibility(View.GONE);
            }
            AvatarWindowStateListener listener = AvatarWindowManager.getInstance().getWindowStateListener();
            if (listener != null) {
                listener.onWindowStateChange(MJAreaManager.getCurrentArea(), false);
            }
            currentWindow.stop();
            currentWindow = null;
        }
    }

    /**
     * Ignored while already playing, so forceShow and showPending change only when playback
     * starts.
     */
    public void play(boolean forceShow, int type) {
        if (!isPlay()) {
            this.forceShow = forceShow;
            showPending = true;
            Message msg = handler.obtainMessage(type);
            handler.sendMessage(msg);
            MJLogger.d("AvatarWindowPlayer", "play: " + forceShow);
        }
    }
}

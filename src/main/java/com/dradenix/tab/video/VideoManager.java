package com.dradenix.tab.video;

import android.text.format.DateUtils;

import com.dradenix.tab.video.event.TabVideoPrefer;

/**
 * Playback choices of the short videos. The auto-play choice is stored: 100 auto-play today, 101
 * pause, 102 always auto-play; the auto-play guide is offered once a day. The mobile-network
 * choice (1 play on, 2 stop) and the follow button switch from the server last for the process.
 */
public class VideoManager {
    public static final int AUTO_PLAY_TODAY = 100;
    public static final int AUTO_PLAY_PAUSE = 101;
    public static final int AUTO_PLAY_ALWAYS = 102;

    private static final VideoManager INSTANCE = new VideoManager();

    private int wifiDialogChoice;
    private boolean showAttentionButton;

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    public int getWifiDialogChoice() {
        return wifiDialogChoice;
    }

    public void setWifiDialogChoice(int choice) {
        wifiDialogChoice = choice;
    }

    public boolean isShowAttentionButton() {
        return showAttentionButton;
    }

    public void setShowAttentionButton(boolean show) {
        showAttentionButton = show;
    }

    public int getAutoPlayState() {
        return TabVideoPrefer.getInstance().getAutoPlayState();
    }

    public void setAutoPlayState(int state) {
        TabVideoPrefer.getInstance().setAutoPlayState(state);
    }

    /**
     * The guide was not offered yet today.
     */
    public boolean shouldPlayGuideShow() {
        return !DateUtils.isToday(TabVideoPrefer.getInstance().getPlayGuideTime());
    }

    public void setPlayGuideShowed() {
        TabVideoPrefer.getInstance().setPlayGuideTime(System.currentTimeMillis());
    }

    /**
     * Always, or today when today's guide was answered with auto-play today.
     */
    public boolean shouldAutoPlay() {
        int state = getAutoPlayState();
        return state == AUTO_PLAY_ALWAYS || (state == AUTO_PLAY_TODAY && !shouldPlayGuideShow());
    }
}

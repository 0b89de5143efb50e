package com.dradenix.mjad.splash.view.videoplayer;

import android.view.View;

import com.dradenix.mjad.splash.data.AdSplashVideo;

/**
 * Player of the video splash ad.
 */
public interface AdSplashVideoPlayer {
    View getView();

    void setOnVideoStatListener(AbsAdVideoPlayer.OnVideoStatListener listener);

    /**
     * Whether the default splash picture is shown behind the player until the video starts.
     */
    void setShowDefault(boolean showDefault);

    void startPlay(AdSplashVideo adSplashVideo);

    void stop();
}

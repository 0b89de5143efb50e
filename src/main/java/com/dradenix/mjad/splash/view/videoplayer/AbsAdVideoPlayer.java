package com.dradenix.mjad.splash.view.videoplayer;

/**
 * Base of the splash video players: keeps the listener told about the playback state.
 */
public abstract class AbsAdVideoPlayer implements AdSplashVideoPlayer {

    /**
     * Playback states of the splash video.
     */
    public interface OnVideoStatListener {
        void onPrepared();

        /**
         * The first frame is on screen.
         */
        void onReadyStart();

        void onCompletion();

        /**
         * The ad has no playable video file.
         */
        void onDataError();

        /**
         * @param isStartPlayerError whether playback failed before it started
         */
        void onError(boolean isStartPlayerError);
    }

    protected OnVideoStatListener listener;
    protected boolean showDefault;

    @Override
    public void setOnVideoStatListener(OnVideoStatListener listener) {
        this.listener = listener;
    }

    @Override
    public void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
    }
}

/*
 * Event carrying one playback state code, normally PAUSE, RESUME, ERROR or RESTART (1 to 4),
 * stored exactly as passed.
 */
package com.dradenix.tab.video.event;

public class VideoStateEvent {
    public static final int PAUSE = 1;
    public static final int RESUME = 2;
    public static final int ERROR = 3;
    public static final int RESTART = 4;

    public int mState;

    public VideoStateEvent(int state) {
        mState = state;
    }
}

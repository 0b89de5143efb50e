package com.dradenix.iapi.jc;

import com.dradenix.api.IAPI;

/**
 * Video player controls used by pages that embed a player.
 */
public interface IJCVideoPlayerAPI extends IAPI {

    /**
     * @return true when the player consumed the back press
     */
    boolean backPress();

    void goPlayFullVideo();

    void releaseAllVideos();
}

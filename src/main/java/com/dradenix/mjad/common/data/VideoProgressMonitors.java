/*
 * Plain serializable bean pairing one playback percentage with the url reported for it, read and
 * written through getters and setters.
 */
package com.dradenix.mjad.common.data;

import java.io.Serializable;

/**
 * Url to report when video playback reaches the given percent.
 */
public class VideoProgressMonitors implements Serializable {
    /**
     * Not range-checked; whatever the setter receives is stored.
     */
    private int progressPercent;
    private String videoProgressUrl;

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public String getVideoProgressUrl() {
        return videoProgressUrl;
    }

    public void setVideoProgressUrl(String videoProgressUrl) {
        this.videoProgressUrl = videoProgressUrl;
    }
}

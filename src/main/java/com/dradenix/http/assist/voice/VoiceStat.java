package com.dradenix.http.assist.voice;

import java.io.Serializable;

/**
 * Local state of a voice: whether its trial mp3 has been downloaded.
 */
public class VoiceStat implements Serializable {
    private boolean trailMP3Cached;

    public boolean isTrailMP3Cached() {
        return trailMP3Cached;
    }

    public void setTrailMP3Cached(boolean cached) {
        this.trailMP3Cached = cached;
    }
}

/*
 * Reads and sets the music stream's volume on a 0–100 scale, converting to and from the stream's
 * own number of steps reported by the AudioManager.
 */
package com.dradenix.tool;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体音量，以 0~100 计
 */
public class AudioMngHelper {
    private final AudioManager audioManager;

    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int get100CurrentVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division rounds down: step 7 of 15 gives 700 / 15 = 46; a stream with no steps
        // reads as 0.
        return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setVoice100(int volume100) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Clamps the input to 0–100, then rounds to the nearest step: 46 with 15 steps gives
        // round(690 / 100f) = round(6.9) = 7.
        int volume = Math.round(Math.max(0, Math.min(100, volume100)) * max / 100f);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }
}

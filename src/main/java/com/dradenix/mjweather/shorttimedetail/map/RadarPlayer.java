/*
 * Links a MapSeekBar to a play/pause ImageView for radar playback. The seek bar drives the state,
 * and this class mirrors its play and pause callbacks into the button icon and a playing flag.
 * Loading progress comes in through updateLoadingProgress, is forwarded to the seek bar, and at 1
 * switches the bar to READY. The button is enabled once the bar reports that its data is ready.
 */
package com.dradenix.mjweather.shorttimedetail.map;

import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.FloatRange;

import com.dradenix.mjweather.shorttimedetail.model.CacheListener;
import com.dradenix.mjweather.shorttimedetail.view.MapSeekBar;

import moji.com.mjweather.R;

public class RadarPlayer implements MapSeekBar.onStatusChangeListener {
    private MapSeekBar seekBar;
    private ImageView playButton;
    /**
     * Tracks the last play or pause callback: isUserPaused reads this flag, while isPlay asks the
     * seek bar directly.
     */
    private boolean playing = false;

    private CacheListener cacheListener;

    public RadarPlayer(Handler handler, MapSeekBar seekBar, ImageView playButton) {
        this.seekBar = seekBar;
        this.playButton = playButton;
        seekBar.setHandler(handler);
        this.seekBar.setOnStatusChangeListener(this);
        // Forwards progress to the seek bar, and the null check guards against the field being
        // cleared.
        cacheListener = new CacheListener() {
            @Override
            public void onLoadingProgressUpdated(@FloatRange(from = 0f, to = 1f) float progress) {
                if (RadarPlayer.this.seekBar != null) {
                    RadarPlayer.this.seekBar.setLoadingProgress(progress);
                }
            }
        };
    }

    /**
     * Same as stop, and both only set the seek bar to PAUSE.
     */
    public void clear() {
        stop();
    }

    public boolean isPlay() {
        return seekBar.isPlaying();
    }

    public boolean isUserPaused() {
        return !playing;
    }

    @Override
    public void onSeekBarDataReady() {
        playButton.setEnabled(true);
    }

    @Override
    public void onSeekBarPause() {
        playing = false;
        playButton.setImageResource(R.drawable.map_play);
    }

    @Override
    public void onSeekBarPlay() {
        playing = true;
        playButton.setImageResource(R.drawable.short_time_map_pause);
    }

    public void pause() {
        this.seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.PAUSE);
    }

    public void resume() {
        this.seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.RESUME_FROM_SEEK);
    }

    public void setTimeStrs(String[] tileTimeStrs, int[] tileTimeValues) {
        seekBar.setTimeStrs(tileTimeStrs, tileTimeValues);
    }

    public void stop() {
        this.seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.PAUSE);
    }

    public void updateLoadingProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        if (cacheListener != null) {
            cacheListener.onLoadingProgressUpdated(progress);
        }
        // Progress of 1 or more, such as 1.0 after the last frame has loaded, marks the bar READY,
        // whereas a value of 0.5 only moves the loading indicator.
        if (progress >= 1f) {
            seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.READY);
        }
    }
}

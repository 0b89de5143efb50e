/*
 * Plays a local video file, muted, on a TextureView through MediaPlayer. startPlay checks the file
 * and keeps its path. Playback begins once both the path and the surface exist, from whichever of
 * startPlay or onSurfaceTextureAvailable runs second. MediaPlayer callbacks reach the listener as
 * onPrepared, onReadyStart on the first frame, onCompletion and onError. When the surface texture
 * is destroyed, the player and the surface are released.
 */
package com.dradenix.mjad.splash.view.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

/**
 * Plays the downloaded splash video, muted, on a TextureView with MediaPlayer.
 */
public class AdTextureVideoPlayer extends AbsAdVideoPlayer implements TextureView.SurfaceTextureListener {
    private static final String TAG = "AdTextureVideoPlayer";
    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    /**
     * This flag keeps the second trigger from creating a second MediaPlayer. Nothing resets it, so
     * an instance plays at most one video.
     */
    private boolean started;

    public AdTextureVideoPlayer(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return textureView;
    }

    @Override
    public void startPlay(AdSplashVideo adSplashVideo) {
        // A null ad, an empty path or a missing file reports onDataError and starts nothing.
        if (adSplashVideo == null || TextUtils.isEmpty(adSplashVideo.filePath) || !new File(adSplashVideo.filePath).exists()) {
            if (listener != null) {
                listener.onDataError();
            }
            return;
        }
        videoPath = adSplashVideo.filePath;
        if (showDefault) {
            // The default picture stays visible until the first frame is drawn.
            textureView.setAlpha(0f);
        }
        // Without a surface yet, onSurfaceTextureAvailable calls play later.
        if (surface != null) {
            play();
        }
    }

    private void play() {
        // Both triggers end here, and only the first one that has a path and a surface continues.
        if (started || videoPath == null) {
            return;
        }
        started = true;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setDataSource(videoPath);
            // Playback starts only after the asynchronous prepare finishes.
            mediaPlayer.setOnPreparedListener(mp -> {
                if (listener != null) {
                    listener.onPrepared();
                }
                mp.start();
            });
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                // The first rendered frame restores the alpha that startPlay set to 0 when
                // showDefault is on.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    textureView.setAlpha(1f);
                    if (listener != null) {
                        listener.onReadyStart();
                    }
                }
                return false;
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onCompletion();
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                if (listener != null) {
                    listener.onError(false);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Setup failures, such as an unreadable data source, count as errors before playback
            // started.
            MJLogger.e(TAG, e);
            if (listener != null) {
                listener.onError(true);
            }
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException in states where it is not allowed. It is
                // caught so that release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                MJLogger.e(TAG, e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        play();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is stopped and released before the surface it draws into is released.
        stop();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

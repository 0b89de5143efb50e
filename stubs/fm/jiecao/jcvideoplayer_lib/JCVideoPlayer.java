// Replacement for the modified jiecao video player library (no served version matches): the
// player core over android.media.MediaPlayer, drawing into a TextureView. One video plays at a
// time; there is no full-screen mode.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

public abstract class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** The player that holds the one MediaPlayer, if any. */
    private static JCVideoPlayer sCurrent;

    public int currentState = CURRENT_STATE_NORMAL;
    protected MediaPlayer mediaPlayer;
    protected boolean mute;
    protected boolean cyclePlay;
    private String url;
    private boolean checkVisibleWhenPrepare;
    private Surface surface;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** True when a full-screen player took the back press: there is none here. */
    public static boolean backPress() {
        return false;
    }

    /** Brings back a full-screen video after the page returns: there is none here. */
    public static void goPlayFullVideo() {
    }

    public static void releaseAllVideos() {
        if (sCurrent != null) {
            sCurrent.release();
        }
    }

    /** The source (a URL or a file path); the screen and the extra objects are not used here. */
    public void setUp(String url, int screen, Object... objects) {
        release();
        this.url = url;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** With the flag set, a video that finishes preparing while off screen waits paused. */
    public void checkVisibleWhenPrepare(boolean check) {
        checkVisibleWhenPrepare = check;
    }

    /** Play, pause or resume, by the current state. */
    public void changeVideoState() {
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                pauseVideoPlay();
                break;
            case CURRENT_STATE_PAUSE:
                mediaPlayer.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                startVideo();
                break;
        }
    }

    public void pauseVideoPlay() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (sCurrent == this) {
            sCurrent = null;
        }
        if (currentState != CURRENT_STATE_NORMAL) {
            setState(CURRENT_STATE_NORMAL);
        }
    }

    private void startVideo() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (sCurrent != null && sCurrent != this) {
            sCurrent.release();
        }
        release();
        sCurrent = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setLooping(cyclePlay);
        applyVolume();
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        setState(CURRENT_STATE_PREPARING);
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    protected void applyVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
        }
    }

    private void setState(int state) {
        currentState = state;
        onStateChanged(state);
    }

    /** Called after each change of {@link #currentState}. */
    protected abstract void onStateChanged(int state);

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (checkVisibleWhenPrepare && !getGlobalVisibleRect(new Rect())) {
            setState(CURRENT_STATE_PAUSE);
        } else {
            mp.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (sCurrent == this) {
            sCurrent = null;
        }
        setState(CURRENT_STATE_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setState(CURRENT_STATE_PLAYING);
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

// Replacement for the modified jiecao video player library (no served version matches): the
// standard player with a preview image, a play button, an elapsed/total time label and a volume
// button over the JCVideoPlayer core. There is no full-screen mode, no control bar and no Wi-Fi
// dialog here, so the flags for them have no effect.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Locale;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    private static final long PROGRESS_INTERVAL = 500;

    private final ImageView previewView;
    private final ImageView playButton;
    private final ImageView volumeButton;
    private final TextView timeText;
    private final TextView titleText;
    private boolean needTime = true;
    private boolean needControlButton = true;
    private boolean needWifi;
    private PreviewViewClickCallBack previewClickCallBack;
    private VideoPlayStateChangeCallBack stateChangeCallBack;
    private VolumeClickCallBack volumeClickCallBack;
    private IVideoPlayProcessChanged processListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || currentState != CURRENT_STATE_PLAYING) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0 && processListener != null) {
                processListener.onProcessChanged((int) (position * 100L / duration));
            }
            timeText.setText(formatTime(position) + " / " + formatTime(duration));
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new ImageView(context);
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewView.setOnClickListener(v -> {
            if (previewClickCallBack != null) {
                previewClickCallBack.onClick();
            } else {
                changeVideoState();
            }
        });
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleText = newLabel(context, Gravity.TOP | Gravity.START);
        timeText = newLabel(context, Gravity.BOTTOM | Gravity.END);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> changeVideoState());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        volumeButton = new ImageView(context);
        volumeButton.setVisibility(GONE);
        volumeButton.setOnClickListener(v -> {
            mute = !mute;
            applyVolume();
            showVolume();
            if (volumeClickCallBack != null) {
                volumeClickCallBack.onClick(mute);
            }
        });
        addView(volumeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        showVolume();
        refreshViews();
    }

    private TextView newLabel(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void showVolume() {
        volumeButton.setImageResource(mute ? android.R.drawable.ic_lock_silent_mode
                : android.R.drawable.ic_lock_silent_mode_off);
    }

    private void refreshViews() {
        int state = currentState;
        boolean playing = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START;
        previewView.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_ERROR ? VISIBLE : GONE);
        playButton.setVisibility(needControlButton && !playing && state != CURRENT_STATE_PREPARING ? VISIBLE : GONE);
        timeText.setVisibility(needTime && (playing || state == CURRENT_STATE_PAUSE) ? VISIBLE : GONE);
    }

    @Override
    protected void onStateChanged(int state) {
        refreshViews();
        removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            post(progressTask);
        }
        if (stateChangeCallBack != null) {
            stateChangeCallBack.palyStateChange(state);
        }
    }

    public void setPreviewImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(previewView);
        }
    }

    public void setVideoTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /** The text of the detail button of the full-screen mode, which is not here. */
    public void setFullScreenDetail(String detail) {
    }

    public void setVideoBackgroundColor(int colorRes) {
        setBackgroundColor(getContext().getColor(colorRes));
    }

    public void releaseVideo() {
        release();
    }

    public boolean getIsNeedWifi() {
        return needWifi;
    }

    /** True when playing off Wi-Fi needs no prompt. */
    public JCVideoPlayerStandard setIsNeedWifi(boolean needWifi) {
        this.needWifi = needWifi;
        return this;
    }

    public JCVideoPlayerStandard setIsNeedTime(boolean needTime) {
        this.needTime = needTime;
        refreshViews();
        return this;
    }

    public JCVideoPlayerStandard setIsNeedControlButton(boolean needControlButton) {
        this.needControlButton = needControlButton;
        refreshViews();
        return this;
    }

    public JCVideoPlayerStandard setIsNeedVoice(boolean needVoice) {
        volumeButton.setVisibility(needVoice ? VISIBLE : GONE);
        return this;
    }

    public JCVideoPlayerStandard setIsNeedMute(boolean mute) {
        this.mute = mute;
        applyVolume();
        showVolume();
        return this;
    }

    public JCVideoPlayerStandard setIsNeedCyclePlay(boolean cyclePlay) {
        this.cyclePlay = cyclePlay;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(cyclePlay);
        }
        return this;
    }

    public JCVideoPlayerStandard setIsNeedControlBar(boolean needControlBar) {
        return this;
    }

    public JCVideoPlayerStandard setIsNeedFullButton(boolean needFullButton) {
        return this;
    }

    public JCVideoPlayerStandard setIsNeedScreenFull(boolean needScreenFull) {
        return this;
    }

    public JCVideoPlayerStandard setIsNeedWifiDialog(boolean needWifiDialog) {
        return this;
    }

    public JCVideoPlayerStandard setIsNeedShowView(boolean needShowView) {
        return this;
    }

    public JCVideoPlayerStandard setIsNeedSystemVolume(boolean needSystemVolume) {
        return this;
    }

    public JCVideoPlayerStandard setPreviewOnClickListener(PreviewViewClickCallBack callBack) {
        previewClickCallBack = callBack;
        return this;
    }

    /** Kept for the full-screen mode's detail button, which is not here. */
    public JCVideoPlayerStandard setFullDetailOnClickListener(FullDetailClickCallBack callBack) {
        return this;
    }

    public JCVideoPlayerStandard setOnPlayStateChangeListener(VideoPlayStateChangeCallBack callBack) {
        stateChangeCallBack = callBack;
        return this;
    }

    public JCVideoPlayerStandard setOnVolumeClickListener(VolumeClickCallBack callBack) {
        volumeClickCallBack = callBack;
        return this;
    }

    public JCVideoPlayerStandard setVideoPlayProcessListener(IVideoPlayProcessChanged listener) {
        processListener = listener;
        return this;
    }
}

/*
 * Process-wide singleton that holds the state of an avatar-change session and plays trial voice
 * clips. handlePlay drives a single MediaPlayer that is prepared asynchronously. onPrepared swaps
 * the tapped ImageView's background to a play animation, can warn when music volume is zero, and
 * then starts playback. Stopping, completion and switching clips all restore the icon through
 * refreshPlayBackground. originalAvatarId compared with the current avatar id decides
 * isChangeAvatar, and that check gates notifyAvatarChanged. applyAvatarSuit writes a chosen suit
 * into DefaultPrefer and posts a ChangeAvatarEvent.
 */
package com.dradenix.mjweather.assshop.weather;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;

import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.network.AvatarDownloadStatisticsRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataManager;
import com.dradenix.mjweather.assshop.weather.listener.WeatherAvatarListViewListener;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.io.IOException;
import java.lang.ref.WeakReference;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class WeatherAvatarUtil implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private final VoicePathManger voicePathManager;
    private VoiceDataManager voiceDataManager;
    private boolean dialogShow = false;
    private AvatarInfo choicedAvatarInfo;
    /**
     * 点击弹出时的avatar id （原始的avatar id）
     */
    private int originalAvatarId;

    /**
     * Shared selector background, used whenever voiceSelectorRes is still main_voice_1, so that
     * resource is not set again on each refresh.
     */
    private MJStateDrawable stateDrawable;
    /**
     * Voice id most recently passed to handlePlay; a repeat call with the same id while playing
     * stops playback instead of restarting it.
     */
    private int playingId;
    /**
     * Weak so that this long-lived singleton does not keep an ImageView, and through it its
     * activity, reachable after the view is gone.
     */
    private WeakReference<ImageView> playViewRef;
    private int voicePlayAnimaRes = R.drawable.broadcasting_anim;
    private int voiceSelectorRes = R.drawable.main_voice_1;
    /**
     * -1 allows the muted-volume toast without limit, a positive value counts the remaining
     * toasts, and 0 or any other negative value suppresses it.
     */
    private int allowShowingToast = -1;
    public BaseAvatarView mAvatarView = null;
    public WeatherAvatarListViewListener viewListener = null;

    /**
     * Holder idiom: sInstance is created when getInstance first touches this class, and the JVM's
     * class initialisation makes that creation thread-safe.
     */
    public static class WeatherAvatarInstanceHolder {
        public static final WeatherAvatarUtil sInstance = new WeatherAvatarUtil();
    }

    public static WeatherAvatarUtil getInstance() {
        return WeatherAvatarInstanceHolder.sInstance;
    }

    public WeatherAvatarUtil() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        voicePathManager = new VoicePathManger();
        stateDrawable = new MJStateDrawable(R.drawable.main_voice_1);
    }

    /**
     * Acts only if the current avatar id differs from originalAvatarId; it then reports success,
     * forces an update of all weather data and sends the use-count request.
     */
    void notifyAvatarChanged() {
        if (!isChangeAvatar()) {
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_CHANGE_SUCCESS);
        WeatherUpdater.updateAllWeather(true, true, null);
        updateAvatarUseNum();
    }

    /**
     * After release the player is null. handlePlay creates a new one on demand, while stopPlay
     * simply does nothing until then.
     */
    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public AvatarInfo getChoicedAvatarInfo() {
        return choicedAvatarInfo;
    }

    public int getOriginalAvatarId() {
        return originalAvatarId;
    }

    /**
     * Example: tapping voice 5 while voice 5 plays stops it and restores the icon. Tapping voice 7
     * instead resets the player, restores the previous view's icon (playViewRef still points at it
     * at that moment), loads voice 7's trial path, prepares it asynchronously and only then
     * remembers the new view.
     */
    public void handlePlay(int voiceId, ImageView imageView) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        if (voiceId == playingId && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            refreshPlayBackground();
        } else {
            playingId = voiceId;
            try {
                // reset returns the player to its idle state, which setDataSource requires whether
                // the player was playing, stopped or completed.
                mediaPlayer.reset();
                refreshPlayBackground();
                mediaPlayer.setDataSource(voicePathManager.getTrailVoicePath(voiceId));
                mediaPlayer.prepareAsync();
                playViewRef = new WeakReference<>(imageView);
            } catch (IOException e) {
                MJLogger.e("WeatherAvatarUtil", e);
            }
        }
    }

    public boolean isChangeAvatar() {
        return originalAvatarId != AvatarImageUtil.getAvatarId();
    }

    public boolean isDialogShow() {
        return dialogShow;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resetting here lets the next handlePlay call set a new data source, and
        // refreshPlayBackground puts the static icon back.
        mp.reset();
        refreshPlayBackground();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        if (playViewRef != null) {
            ImageView imageView = playViewRef.get();
            if (imageView != null) {
                imageView.setBackgroundResource(voicePlayAnimaRes);
                // The cast requires voicePlayAnimaRes to be an animation-list drawable, so
                // setVoicePlayAnimaRes must be given one.
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                animationDrawable.start();
                AudioManager audioManager = (AudioManager) imageView.getContext().getSystemService(Context.AUDIO_SERVICE);
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Example: after setAllowShowingToast(2), the first two muted plays show the toast
                // and the count drops to 0, which silences it. With -1 the count is never
                // decremented.
                if (volume == 0 && (allowShowingToast > 0 || allowShowingToast == -1)) {
                    Toast toast = PatchedToast.makeText(imageView.getContext(), R.string.volume_is_close, Toast.LENGTH_SHORT);
                    int deviceHeight = DeviceTool.getScreenHeight();
                    // Only on screens at least 720 px tall is the toast moved down by a quarter of
                    // the height, e.g. 480 px on a 1920 px screen.
                    if (deviceHeight >= 720) {
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, deviceHeight / 4);
                    }
                    toast.show();
                    if (allowShowingToast > 0) {
                        allowShowingToast--;//剩余toast显示次数
                    }
                }
            }
        }
        // Playback starts even when the view was collected, in which case audio plays without the
        // animation.
        mp.start();
    }

    public void setAllowShowingToast(int allow) {
        allowShowingToast = allow;
    }

    public void setChoicedAvatarInfo(AvatarInfo avatarInfo) {
        this.choicedAvatarInfo = avatarInfo;
    }

    /**
     * Restores the same resources that the field initialisers set.
     */
    public void setDefaultPlayAnimaRes() {
        this.voicePlayAnimaRes = R.drawable.broadcasting_anim;
        this.voiceSelectorRes = R.drawable.main_voice_1;
    }

    public void setDialogShow(boolean dialogShow) {
        this.dialogShow = dialogShow;
    }

    public void setOriginalAvatarId(int originalAvatarId) {
        this.originalAvatarId = originalAvatarId;
    }

    public void setVoicePlayAnimaRes(@DrawableRes int voicePlayAnimaRes) {
        this.voicePlayAnimaRes = voicePlayAnimaRes;
    }

    public void setVoiceSelectorRes(@DrawableRes int voiceSelectorRes) {
        this.voiceSelectorRes = voiceSelectorRes;
    }

    public void stopPlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            refreshPlayBackground();
        }
    }

    /**
     * The VoiceDataManager is created lazily on first use and then reused for later calls.
     */
    public void useAavtarVoice(int voiceId, int avatarId) {
        if (voiceDataManager == null) {
            voiceDataManager = new VoiceDataManager();
        }
        voiceDataManager.setUsingVoice(voiceId, avatarId);
    }

    public void useChoicedAvatarSuit(AvatarInfo avatarInfo) {
        if (avatarInfo != null) {
            applyAvatarSuit(avatarInfo);
        }
    }

    /**
     * When the avatar switch is off, nothing is written and only a toast asks the user to turn it
     * on. A strartDate of "ad_suit_avatar" makes the id the forced avatar, and any other value
     * clears the force with -1. The show time is stored as "start/end", and the event is posted
     * only after all preferences are written.
     */
    private void applyAvatarSuit(AvatarInfo info) {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        boolean openAvatarSwitch = new DefaultPrefer().getAvatarSwitch();
        if (info != null && openAvatarSwitch) {
            defaultPrefer.setAvatarId(info.id);
            defaultPrefer.setChangedReplaceAvatar(true);
            if ("ad_suit_avatar".equals(info.strartDate)) {
                defaultPrefer.setForceAvatarId(info.id);
            } else {
                defaultPrefer.setForceAvatarId(-1);
            }
            defaultPrefer.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, info.type);
            defaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_NAME, info.prefix);
            defaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, info.strartDate + "/" + info.endDate);
            useAavtarVoice(info.voiceId, info.sex);
            ChangeAvatarEvent changeAvatarEvent = new ChangeAvatarEvent();
            changeAvatarEvent.setWeatherChangeSuit(true);
            EventBus.getDefault().post(changeAvatarEvent);
        } else if (!openAvatarSwitch) {
            ToastTool.showToast(R.string.avatar_open_avatar);
        }
    }

    public void setHasDownloadAndUse() {
    }

    /**
     * Nothing is sent unless a suit was chosen through setChoicedAvatarInfo. The request uses the
     * application context, and neither callback reads the response.
     */
    public void updateAvatarUseNum() {
        if (choicedAvatarInfo != null) {
            MojiAdRequest request = new MojiAdRequest(AppDelegate.getAppContext());
            request.getDownloadStatisticsRequest(new AvatarDownloadStatisticsRequestCallback() {
                @Override
                public void onSuccess(AvatarAssistInfo assistInfo, String avatar_10) {

                }

                @Override
                public void onFailed(ERROR_CODE avatarErrorCode, String msg) {

                }
            });
        }
    }

    /**
     * Stops the animation on the remembered view, if it is still alive, and restores the selector
     * background: either the shared stateDrawable or the custom voiceSelectorRes.
     */
    private void refreshPlayBackground() {
        if (playViewRef != null) {
            ImageView imageView = playViewRef.get();
            if (imageView == null) {
                return;
            }
            Drawable drawable = imageView.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            if (voiceSelectorRes == R.drawable.main_voice_1) {
                ViewCompat.setBackground(imageView, stateDrawable);
            } else {
                imageView.setBackgroundResource(voiceSelectorRes);
            }
        }
    }
}

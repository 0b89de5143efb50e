/*
 * Plays a prepared forecast clip from app-private files, with an optional background track, on the
 * music stream. init builds a MediaPlayer for the content clip and, when present and the device
 * model is not excluded, one for the background clip. play prepares both asynchronously, each
 * starting itself in onPrepared, then listens for calls if permitted and requests transient focus.
 * When the content ends while the background still plays, the volume steps down from 2 s and
 * playback closes at 4 s; otherwise it stops at once. Every stop goes through stopPlayback, which
 * releases the players, deletes the cached clips, restores the saved volume and notifies the
 * listener, so init must run again before the next play.
 */
package com.dradenix.mjweather.voice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dradenix.common.MJProperty;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class VoicePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    /**
     * new Handler() binds to the constructing thread's Looper, so the object must be built on such
     * a thread; the fade, close and stop tasks run there.
     */
    private final Handler handler = new Handler();
    /**
     * Set by stopPlayback and cleared by playWeather; while set, adjustLowerVolume stops
     * rescheduling and onCompletion skips the fade.
     */
    private boolean stopRequested;
    /**
     * Once init turns this off it stays off for the life of this instance, since nothing sets it
     * back to true.
     */
    private boolean bgEnabled = true;
    private OnVoiceFinishedListener finishedListener;

    private MediaPlayer contentPlayer;
    private MediaPlayer bgPlayer;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private final TelephonyManager telephonyManager;
    private PhoneCallStateListener phoneListener;
    /**
     * True between scheduling the fade and the next stop, so stopPlayback(true) keeps the volume
     * saved before the fade instead of the lowered one.
     */
    private boolean fadeScheduled;
    private final Context context;

    /**
     * Music-stream volume written back on every stop; captured at content completion or by a stop
     * with success true.
     */
    private int savedVolume;

    private static final String CONTENT_MUSIC = "Voice_forecast.mp3";
    private static final String BG_MUSIC = "Voice_bg.mp3";
    // 不播放背景音的设备型号
    private static Set<String> bgExcludedDevices = new HashSet<>();
    private static final String FRONT_SOUND = "Front_ad.mp3";
    /**
     * Set when a call pauses playback, so the idle state resumes only what a call interrupted.
     */
    private boolean pausedByCall;

    static {
        bgExcludedDevices.add("MI 5");
        bgExcludedDevices.add("MIX");
        bgExcludedDevices.add("MI NOTE Pro");
        bgExcludedDevices.add("MI 5s");
    }

    /**
     * Only stores the context and listener and fetches the telephony service; players,
     * audioManager and the focus listener come from init.
     */
    public VoicePlayer(Context context, OnVoiceFinishedListener finishedListener) {
        this.context = context;
        this.finishedListener = finishedListener;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns false without touching AudioManager when init never built the focus listener.
     */
    private boolean abandonAudioFocus() {
        MJLogger.i("VoicePlayer", "abandonFocus");
        return focusListener != null &&
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.abandonAudioFocus(focusListener);
    }

    /**
     * Each run lowers the music stream one step and reruns after 120 ms until it reaches 0 or a
     * stop is requested: from 6 at the 2 s mark it reaches 0 near 2.6 s and stops on the next run.
     * That stop uses success false so the volume saved at completion returns, and stop_play_voice
     * goes to this app's receivers.
     */
    private void adjustLowerVolume() {
        MJLogger.i("VoicePlayer", "adjustLowerVolume");
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        MJLogger.i("VoicePlayer", "volume = " + volume);
        if (volume == 0) {
            MJLogger.d("VoicePlayer", "adjustLowerVolume stop false");
            stopPlayback(false);
            Intent heavyRainIntent = new Intent();
            heavyRainIntent.setAction("com.dradenix.mjweather.stop_play_voice");
            heavyRainIntent.setPackage(AppDelegate.getAppContext().getPackageName());
            context.sendBroadcast(heavyRainIntent);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            if (!stopRequested) {
                handler.removeCallbacks(adjustVolumeTask);
                handler.postDelayed(adjustVolumeTask, 120L);
            }
        }
    }

    /**
     * Reads from the app-private files dir; openFileInput throws when the file is missing, which
     * init catches. The stream closes when the try ends, after setDataSource has taken the
     * descriptor.
     */
    private MediaPlayer createPlayer(String filename) throws Exception {
        MediaPlayer mp = new MediaPlayer();
        try (FileInputStream fileInputStream = context.openFileInput(filename)) {
            if (fileInputStream != null) {
                if (fileInputStream.getFD() != null) {
                    mp.setDataSource(fileInputStream.getFD());
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    mp.setOnPreparedListener(this);
                    mp.setOnCompletionListener(this);
                    mp.setOnErrorListener(this);
                    mp.setOnInfoListener(this);
                }
            }
        }
        return mp;
    }

    /**
     * Removes the prepared clips so each playback needs fresh preparation; init fails until they
     * exist again.
     */
    private void deleteCachedFiles() {
        // 删除缓存的语音文件
        File firstFile1 = context.getFileStreamPath(CONTENT_MUSIC);
        if (firstFile1 != null && firstFile1.exists()) {
            boolean result = firstFile1.delete();
            if (!result) {
                MJLogger.w("VoicePlayer", "File delete failed");
            }
        }
        File excludedFile = context.getFileStreamPath(BG_MUSIC);
        if (excludedFile != null && excludedFile.exists()) {
            boolean result = excludedFile.delete();
            if (!result) {
                MJLogger.w("VoicePlayer", "File delete failed");
            }
        }
        File frontFile = context.getFileStreamPath(FRONT_SOUND);
        if (frontFile != null && frontFile.exists()) {
            frontFile.delete();
        }
    }

    /**
     * The listener is cleared after one call, so it fires once per construction or
     * setmFinishedListener.
     */
    private void notifyFinished() {
        EventBus.getDefault().post(new VoiceAnimationEvent(false));
        if (finishedListener != null) {
            MJLogger.i("VoicePlayer","mFinishedListener != null");
            finishedListener.onVoiceFinished();
        }
        finishedListener = null;
    }

    private void pausePlayers() {
        if (contentPlayer != null && contentPlayer.isPlaying())
            contentPlayer.pause();

        if (bgPlayer != null && bgPlayer.isPlaying())
            bgPlayer.pause();
    }

    /**
     * Clearing a pending stopTask keeps a stop queued by an earlier completion from cutting this
     * playback. Each player starts itself in onPrepared, so the two tracks may begin at slightly
     * different moments.
     */
    private void playWeather() {
        MJLogger.i("VoicePlayer", "playWeather");
        if (handler != null) {
            handler.removeCallbacks(stopTask);
        }
        try {
            if (bgEnabled && bgPlayer != null) {
                bgPlayer.prepareAsync();
                MJLogger.i("VoicePlayer", "mBgPlayer.prepareAsync()");
            }

            if (contentPlayer != null) {
                contentPlayer.prepareAsync();
                MJLogger.i("VoicePlayer", "mContentPlayer.prepareAsync()");
            }

        } catch (Exception e) {
            // A player in the wrong state, for example play called twice on the same players,
            // makes prepareAsync throw; playback is then stopped and the user warned.
            stop();
            PatchedToast.makeText(AppDelegate.getAppContext(), AppDelegate.getAppContext().getResources()
                    .getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
            MJLogger.e("VoicePlayer", e);
            return;
        }
        try {
            // Call-state pausing is set up only when READ_PHONE_STATE is granted; a failure here
            // is logged and playback goes on.
            if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                MJLogger.i("VoicePlayer","has phone permission add phone call listener");
                if (phoneListener == null) {
                    phoneListener = new PhoneCallStateListener();
                }
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            MJLogger.e("VoicePlayer", e);
        }

        stopRequested = false;

        // The result is ignored; later focus changes reach the listener built in init.
        requestFocus();
    }

    private boolean requestFocus() {
        MJLogger.i("VoicePlayer", "requestFocus");
        return focusListener != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void resumePlayers() {
        if (contentPlayer != null && !contentPlayer.isPlaying())
            contentPlayer.start();

        if (bgPlayer != null && !bgPlayer.isPlaying())
            bgPlayer.start();
    }

    /**
     * success=true records the current volume as the one to restore, unless a fade is scheduled.
     * false (fade or close) keeps the value saved at content completion, undoing the fade.
     */
    private void stopPlayback(boolean success) {
        MJLogger.i("VoicePlayer", "stop:" + success);
        if (success && !fadeScheduled)
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        fadeScheduled = false;

        // Pending fade steps and the close task are removed first, so none of them runs against
        // released players.
        handler.removeCallbacks(adjustVolumeTask);
        handler.removeCallbacks(closeTask);

        stopRequested = true;

        if (contentPlayer != null && contentPlayer.isPlaying())
            contentPlayer.stop();

        if (bgPlayer != null && bgPlayer.isPlaying())
            bgPlayer.stop();

        // release also deletes the cached clips, stops listening for calls and abandons focus.
        release();

        if (audioManager != null) {
            try {
                // Restoring savedVolume undoes the fade; a SecurityException is only logged so the
                // listener is still notified.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            } catch (SecurityException e) {
                MJLogger.e("VoicePlayer", e);
            }
        }
        notifyFinished();
    }

    /**
     * Must run after the clips are prepared: it returns false when the content clip is missing,
     * and on any exception it releases what was built, deleting the cached clips, and returns
     * false.
     */
    public boolean init() {
        MJLogger.i("VoicePlayer", "init");
        try {
            if (!context.getFileStreamPath(CONTENT_MUSIC).exists()) {// 语音文件缺失时返回false
                return false;
            }
            contentPlayer = createPlayer(CONTENT_MUSIC);
            if (bgEnabled) {// 根据设备型号决定是否播放背景音
                File file = context.getFileStreamPath(BG_MUSIC);
                // A missing background file or an excluded model turns the background off for this
                // instance.
                if (file.exists() && !bgExcludedDevices.contains(MJProperty.getDevice())) {
                    bgPlayer = createPlayer(BG_MUSIC);
                } else {
                    bgEnabled = false;
                }
            }
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    MJLogger.i("VoicePlayer", "onAudioFocusChange :" + focusChange);
                    // Permanent loss stops with success true, transient loss pauses and either
                    // gain resumes; other values, such as can-duck loss, are ignored.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS: {
                            stop();
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                            pausePlayers();
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            resumePlayers();
                            break;
                    }
                }
            };
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return true;
        } catch (Exception e) {
            MJLogger.e("VoicePlayer", e);
            release();
            return false;
        }
    }

    /**
     * Only the content player counts, so during the background fade after the content ends this
     * returns false.
     */
    public boolean isPlaying() {
        return contentPlayer != null && contentPlayer.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MJLogger.i("VoicePlayer", "onCompletion");
        // The volume is saved before any fade. If background music still plays and no stop was
        // requested, the volume steps down from 2 s and playback closes at 4 s, with a changestate
        // broadcast to this app; otherwise it stops at once.
        if (mp == contentPlayer) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (bgPlayer != null && bgPlayer.isPlaying() && !stopRequested) {
                fadeScheduled = true;
                handler.postDelayed(adjustVolumeTask, 2000L);
                handler.postDelayed(closeTask, 4000L);
                Intent changeIntent = new Intent();
                changeIntent.setAction("com.dradenix.mjweather.broadcast.changestate");
                changeIntent.putExtra("change", true);
                changeIntent.setPackage(AppDelegate.getAppContext().getPackageName());
                context.sendBroadcast(changeIntent);
            } else {
                MJLogger.i("VoicePlayer", "onCompletion stop true");
                stop();
            }
        }
        // Posted on every completion, content or background, as a stop 20 s later; only
        // playWeather removes it.
        handler.postDelayed(stopTask, 20000L);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MJLogger.i("VoicePlayer", "onError what:" + what + ", extra:" + extra);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        MJLogger.i("VoicePlayer", "onInfo what:" + what + ", extra:" + extra);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        MJLogger.i("VoicePlayer", "onPrepared call MediaPlayer start");
        mp.start();
    }

    public void play() {
        MJLogger.i("VoicePlayer", "play");
        playWeather();
    }

    /**
     * Nulls both players, so a later play needs init again; audioManager and the focus listener
     * are kept.
     */
    public void release() {
        MJLogger.i("VoicePlayer", "release");
        if (contentPlayer != null) {
            contentPlayer.release();
            contentPlayer = null;
        }
        if (bgPlayer != null) {
            bgPlayer.release();
            bgPlayer = null;
        }

        if (phoneListener != null && telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }

        deleteCachedFiles();
        abandonAudioFocus();
    }

    /**
     * Replaces the listener without touching playback; the stop path calls it once and then clears
     * it.
     */
    public void setmFinishedListener(OnVoiceFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    public void stop() {
        stopPlayback(true);
    }

    /**
     * Fade step posted 2 s after content completion, then every 120 ms by adjustLowerVolume.
     */
    private final Runnable adjustVolumeTask = new Runnable() {
        public void run() {
            adjustLowerVolume();
        }
    };
    /**
     * Ends the fade at 4 s with success false so the volume from before the fade returns.
     */
    private final Runnable closeTask = new Runnable() {
        public void run() {
            MJLogger.i("VoicePlayer", "CloseAlertActivity stop false");
            stopPlayback(false);
        }
    };

    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            MJLogger.i("VoicePlayer", "stop");
            stop();
        }
    };

    public interface OnVoiceFinishedListener {
        void onVoiceFinished();
    }

    private class PhoneCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing and off-hook both pause and mark the pause; idle resumes only when a call
            // caused the pause, so an idle event alone never starts playback.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:{
                    if (pausedByCall) {
                        resumePlayers();
                        pausedByCall = false;
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK:{
                    pausedByCall = true;
                    pausePlayers();
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING:{
                    pausedByCall = true;
                    pausePlayers();
                    break;
                }
            }
        }
    }
}

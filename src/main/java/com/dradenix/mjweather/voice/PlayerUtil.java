/*
 * Controls one shared VoicePlayer through static methods for three callers: the alarm start, a
 * manual toggle and the widget. Each start creates the player on first use or swaps in a new
 * finish listener, and checks that a current area and its weather exist. It then asks
 * VoiceContentMgr to prepare the audio files and starts playback in the callback only when both
 * combine codes are 0 and init succeeds. The static playing flag is the toggle state: doPlayVoice,
 * playVoiceOnWidget and stopVoicePlay stop when it is set. Outcomes reach the UI as
 * VoiceAnimationEvent posts on the default EventBus and as short toasts.
 */
package com.dradenix.mjweather.voice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.Gravity;
import android.widget.Toast;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Used for play and cancel notification
 */
public class PlayerUtil {
    /**
     * Toggle state read by doPlayVoice, playVoiceOnWidget and stopVoicePlay. It can differ from
     * voicePlayer.isPlaying(), since it stays true after playback ends until something calls
     * setPlaying(false), such as the widget path's finish listener.
     */
    private static boolean playing = false;
    /**
     * One player shared by every entry point; it is built on first use and kept, with the context
     * it was built with, until releasePlayer nulls it.
     */
    private static VoicePlayer voicePlayer = null;

    /**
     * Cancels the notification with id 0; called from the stop branches of doPlayVoice and
     * stopVoicePlay.
     */
    private static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

    /**
     * VoicePlayer.release also deletes the cached clips and abandons audio focus; nulling the
     * field makes the next start build a new player with the caller's context.
     */
    static void releasePlayer() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    /**
     * 定时启动语音播报
     *
     * @param context           活动上下文
     * @param finishedListener  播放结束监听器
     */
    static void startPlayByAlarm(final Context context, VoicePlayer.OnVoiceFinishedListener finishedListener) {
        MJLogger.i("PlayerUtil", "startVoicePlayByAlarm");
        // A reused player keeps its first context; only the finish listener is replaced, so this
        // caller's listener hears the end of this playback.
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer(context, finishedListener);
        } else {
            voicePlayer.setmFinishedListener(finishedListener);
        }
        // This guard asks the content MediaPlayer, not the playing flag, so an alarm leaves a clip
        // that is already sounding running.
        if (voicePlayer.isPlaying()) {
            //正在播放中，直接return即可
            MJLogger.i("PlayerUtil", "startVoicePlayByAlarm in playing state return");
            return;
        }
        //开始播放
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        // Without a current area, or without weather for it (next check), there is nothing to
        // speak: the user sees voice_is_empty and listeners get a stop animation event.
        if (areaInfo == null) {
            MJLogger.i("PlayerUtil", "current AreaInfo null play failed");
            PatchedToast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new VoiceAnimationEvent(false));
            return;
        }
        if (WeatherProvider.getInstance().getWeather(areaInfo) == null) {
            MJLogger.i("PlayerUtil", "current weather data null play failed");
            PatchedToast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new VoiceAnimationEvent(false));
            return;
        }
        // Both flags are true here, while the manual paths pass false. voicePlayer is re-read
        // inside the callback because finishPlay or stopPlay may have released and nulled it
        // before preparation reports back.
        VoiceContentMgr.getInstance().prepareVoiceFile(context, true, true, new VoiceContentMgr.OnPrepareFileListener() {

            @Override
            public void onPrepareFinish(boolean succeed, VoiceContentMgr.CombineResult contentResult, VoiceContentMgr.CombineResult bgResult) {
                MJLogger.i("PlayerUtil", "onPrepareFinish: " + succeed);
                if (succeed && voicePlayer != null) {
                    // init has to follow preparation: it returns false while Voice_forecast.mp3 is
                    // not yet in the app's files.
                    boolean initResult = voicePlayer.init();
                    // Playback starts only when both combine codes are 0 and init succeeded; for
                    // example contentResult 0 with bgResult 1 takes the error branch and nothing
                    // plays.
                    if (contentResult.resultCode == 0 && bgResult.resultCode == 0 && initResult) {
                        MJLogger.i("PlayerUtil", "all success start play");
                        voicePlayer.play();
                        EventBus.getDefault().post(new VoiceAnimationEvent(true));
                        setPlaying(true);
                    } else {
                        MJLogger.i("PlayerUtil", "something wrong during prepare contentResult.resultCode:" + contentResult.resultCode + ", bgResult.resultCode:" + bgResult.resultCode + ", succeed:" + initResult);
                        // The stop_play_voice broadcast is limited to this app's package, so only
                        // its own receivers get it; the user then sees voice_play_error and the
                        // animation stops.
                        Intent heavyRainIntent = new Intent();
                        heavyRainIntent.setAction("com.dradenix.mjweather.stop_play_voice");
                        heavyRainIntent.setPackage(AppDelegate.getAppContext().getPackageName());
                        context.sendBroadcast(heavyRainIntent);

                        MJLogger.e("PlayerUtil", "voice_play_error 3");
                        PatchedToast.makeText(context, context.getResources()
                                .getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new VoiceAnimationEvent(false));
                    }
                } else {
                    // Same failure handling when preparation failed or the player was released
                    // before this callback ran.
                    MJLogger.i("PlayerUtil", "something wrong during prepare");
                    Intent heavyRainIntent = new Intent();
                    heavyRainIntent.setAction("com.dradenix.mjweather.stop_play_voice");
                    heavyRainIntent.setPackage(AppDelegate.getAppContext().getPackageName());
                    context.sendBroadcast(heavyRainIntent);

                    PatchedToast.makeText(context, context.getResources()
                            .getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new VoiceAnimationEvent(false));
                }
            }

            @Override
            public void onPrepareCancle() {
                // A cancelled alarm preparation is only logged; unlike doPlayVoice, no stop
                // animation event is posted.
                MJLogger.i("PlayerUtil", "onPrepareCancel");
            }
        });
    }

    /**
     * 切换语音播放状态
     *
     * @param context          上下文
     * @param finishedListener 播放结束监听器
     */
    public static void doPlayVoice(final Context context, VoicePlayer.OnVoiceFinishedListener finishedListener) {
        // Exceptions raised while choosing and starting the action are logged here instead of
        // reaching the caller.
        try {
            if (voicePlayer == null) {
                voicePlayer = new VoicePlayer(context, finishedListener);
            } else {
                voicePlayer.setmFinishedListener(finishedListener);
            }
            // With the flag set, the call acts as a stop: it also posts a stop animation event and
            // clears notification 0.
            if (playing) {//正在播放时停止播放，还原音量
                voicePlayer.stop();
                setPlaying(false);
                EventBus.getDefault().post(new VoiceAnimationEvent(false));
                cancelNotification(context);
            } else {
                MJLogger.d("tl", "prepareVoiceFile");
                AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                if (areaInfo == null) {
                    PatchedToast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new VoiceAnimationEvent(false));
                    return;
                }
                if (WeatherProvider.getInstance().getWeather(areaInfo) == null) {
                    PatchedToast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new VoiceAnimationEvent(false));
                    return;
                }
                // A muted music stream only produces a warning; preparation still goes on, so the
                // clip may play at volume 0.
                int voiceVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
                if (voiceVolume == 0) {
                    Toast toast = PatchedToast.makeText(context, R.string.volume_is_close, Toast.LENGTH_SHORT);
                    //高屏设备上调整 Toast 位置
                    int screenHeight = DeviceTool.getScreenHeight();
                    // Screens of 720 px or more move the toast a quarter of the height below
                    // center: a 1920 px screen gives an offset of 480.
                    if (screenHeight >= 720) {
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, screenHeight / 4);
                    }
                    toast.show();
                }
                VoiceContentMgr.getInstance().prepareVoiceFile(context, false, false, new VoiceContentMgr.OnPrepareFileListener() {

                    @Override
                    public void onPrepareFinish(boolean succeed, VoiceContentMgr.CombineResult contentResult, VoiceContentMgr.CombineResult bgResult) {
                        MJLogger.d("tl", "onPrepareFinish: " + succeed);
                        if (succeed) {
                            // The start event goes out before init; on any failure below a false
                            // event follows, so listeners may see true and then false.
                            EventBus.getDefault().post(new VoiceAnimationEvent(true));
                            boolean initResult = false;
                            if (voicePlayer != null) {
                                initResult = voicePlayer.init();
                            }
                            // initResult stays false when voicePlayer is null, so reaching play()
                            // means the player exists; the result null checks guard the two
                            // dereferences.
                            if (contentResult != null && bgResult != null && contentResult.resultCode == 0 && bgResult.resultCode == 0 && initResult) {
                                voicePlayer.play();
                                setPlaying(true);
                            } else {
                                //合并失败
                                EventBus.getDefault().post(new VoiceAnimationEvent(false));
                                MJLogger.e("PlayerUtil", "voice_play_error 2");
                                PatchedToast.makeText(context, context.getResources()
                                        .getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //准备语音文件失败
                            EventBus.getDefault().post(new VoiceAnimationEvent(false));
                            PatchedToast.makeText(context, context.getResources()
                                    .getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPrepareCancle() {
                        // Cancellation posts a stop animation event so listeners leave the playing
                        // state.
                        EventBus.getDefault().post(new VoiceAnimationEvent(false));
                    }
                });
            }
        } catch (Exception e) {
            MJLogger.e("PlayerUtil", e);
        }
    }

    /**
     * Checks the content player instead of the flag; stop() itself posts a stop animation event
     * and calls and clears the finish listener, but no notification is cancelled here.
     */
    static void stopIfPlaying() {
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.stop();
            setPlaying(false);
        }
    }

    /**
     * The widget path installs its own finish listener that clears the flag, so after a clip ends
     * the next tap starts playback again instead of stopping.
     */
    public static void playVoiceOnWidget(final Context context) {
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer(context, new VoicePlayer.OnVoiceFinishedListener() {


                @Override
                public void onVoiceFinished() {
                    setPlaying(false);
                }
            });
        } else {
            voicePlayer.setmFinishedListener(new VoicePlayer.OnVoiceFinishedListener() {

                @Override
                public void onVoiceFinished() {
                    setPlaying(false);
                }
            });
        }
        // Same toggle as doPlayVoice, but notification 0 is not cancelled and the only stop
        // animation event comes from stopPlayback.
        if (playing) {//正在播放时停止播放，还原音量
            if (voicePlayer != null) {
                voicePlayer.stop();
                setPlaying(false);
            }
        } else {

            AreaInfo areaInfo = MJAreaManager.getCurrentArea();
            if (areaInfo == null) {
                PatchedToast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new VoiceAnimationEvent(false));
                return;
            }
            if (WeatherProvider.getInstance().getWeather(areaInfo) == null) {
                PatchedToast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new VoiceAnimationEvent(false));
                return;
            }
            int voiceVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
            if (voiceVolume == 0) {
                Toast toast = PatchedToast.makeText(context, R.string.volume_is_close, Toast.LENGTH_SHORT);
                //高屏设备上调整 Toast 位置
                int screenHeight = DeviceTool.getScreenHeight();
                if (screenHeight >= 720) {
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, screenHeight / 4);
                }
                toast.show();
            }
            // Here a cancelled preparation is ignored and a successful start posts no start
            // animation event, unlike doPlayVoice.
            VoiceContentMgr.getInstance().prepareVoiceFile(context, false, false, new VoiceContentMgr.OnPrepareFileListener() {

                @Override
                public void onPrepareCancle() {
                    // 未做处理
                }

                @Override
                public void onPrepareFinish(boolean succeed, VoiceContentMgr.CombineResult contentResult, VoiceContentMgr.CombineResult bgResult) {
                    // Same start rule as the other paths: prepared, init true and both codes 0;
                    // any other outcome only logs and shows voice_play_error.
                    if (succeed && voicePlayer != null) {
                        boolean initResult = voicePlayer.init();
                        if (contentResult.resultCode == 0 && bgResult.resultCode == 0 && initResult) {
                            voicePlayer.play();
                            setPlaying(true);
                        } else {
                            //合并失败
                            MJLogger.e("PlayerUtil", "voice_play_error 1");
                            PatchedToast.makeText(context, context.getResources()
                                    .getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //准备语音文件失败
                        MJLogger.e("PlayerUtil", "voice_play_error 1");
                        PatchedToast.makeText(context, context.getResources()
                                .getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Only writes the flag; it neither starts nor stops the player.
     */
    public static void setPlaying(boolean playing) {
        PlayerUtil.playing = playing;
    }

    /**
     * Does nothing when no player exists or the flag is clear; otherwise it runs the same stop as
     * doPlayVoice's stop branch.
     */
    public static void stopVoicePlay(Context context) {
        if (voicePlayer == null) {
            return;
        }
        if (playing) {
            voicePlayer.stop();
            setPlaying(false);
            EventBus.getDefault().post(new VoiceAnimationEvent(false));
            cancelNotification(context);
        }
    }

    /**
     * Starts the alarm broadcast of the current city (AlarmAlertFullScreenActivity); the listener
     * hears the end of the playback.
     */
    public static void startPlay(Context context, VoicePlayer.OnVoiceFinishedListener finishedListener) {
        startPlayByAlarm(context, finishedListener);
    }

    /**
     * The alarm broadcast ended by itself: the playing state is cleared and the player released.
     */
    public static void finishPlay() {
        // Clearing the flag before releasing lets the next toggle start instead of stop, and the
        // release makes the next start build a new player.
        setPlaying(false);
        EventBus.getDefault().post(new VoiceAnimationEvent(false));
        releasePlayer();
    }

    /**
     * Stops the alarm broadcast at once (the user dismissed the alarm) and releases the player.
     */
    public static void stopPlay() {
        // stop() already releases, posts a stop event and calls the listener; finishPlay then
        // posts a second false event and nulls the field.
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        finishPlay();
    }
}

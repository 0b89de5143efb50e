/*
 * Alarm screen that shows a short weather forecast card over the lock screen and plays the weather
 * voice broadcast. onCreate reads the alarm from the intent and sets window flags to wake the
 * screen and show over the keyguard. It then loads the current area's weather, registers a
 * receiver for an external stop broadcast, and builds the layout and starts playback in
 * updateContent. Playback finishing, the stop button, the camera or focus key and the stop
 * broadcast each cancel the alarm's notification (alarm id plus 301) and finish; the hide button
 * only finishes. The alarm field is shared with the subclass, which passes it on when relaunching
 * this activity.
 */
package com.dradenix.mjweather.voice;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.alarm.clock.AlarmAlertWakeLock;
import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSimpleData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class AlarmAlertFullScreenActivity extends MJActivity implements View.OnClickListener {
    @Nullable
    AlarmClockData alarm;
    private StopVoiceReceiver stopVoiceReceiver;
    /**
     * The current area's weather, loaded once in onCreate and read by createContentView.
     */
    private Weather weather;

    /**
     * The notification id is alarm.id + 301, so alarm 5 cancels 306. Playback is not stopped here;
     * callers that need silence call PlayerUtil themselves.
     */
    private void dismissAlarm() {
        NotificationManager notificationManager = getNotificationManager();
        if (alarm != null) {
            notificationManager.cancel(alarm.id + 301);
        }
        finish();
    }

    private View createNoVoiceView() {
        return LayoutInflater.from(this).inflate(R.layout.layout_no_voice_data, null);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Falls back to the no-voice view when the forecast list, the time zone or today's entry is
     * missing, or at night on the last forecast day, where there is no next day to show. Otherwise
     * it fills one date row and the day and night temperatures and icons: today's in the daytime,
     * the next day's at night.
     */
    private View createContentView() {
        if (weather != null && weather.mDetail != null && weather.mDetail.mForecastDayList != null) {
            List<ForecastDayList.ForecastDay> data = new ArrayList<ForecastDayList.ForecastDay>();
            data.addAll(weather.mDetail.mForecastDayList.mForecastDay);
            if (weather.mDetail.getTimeZone() == null) {
                return createNoVoiceView();
            }
            int index = WeatherProvider.getInstance().getTodayIndex(weather.mDetail.getTimeZone(), data);

            // A negative or too-large index from getTodayIndex means today isn't in the list.
            if (index < 0 || index >= data.size()) {
                return createNoVoiceView();
            }
            boolean is_day = weather.mDetail.isDay();
            // 当前是晚上，而且刚好是最后一天
            if (index == (data.size() - 1) && !is_day) {
                return createNoVoiceView();
            } else {
                LayoutInflater from = LayoutInflater.from(this);
                View contentView = from.inflate(R.layout.layout_voice_content, null);
                LinearLayout layout_date = (LinearLayout) contentView.findViewById(R.id.layout_voice_date);
                LinearLayout dateView = (LinearLayout) from.inflate(R.layout.layout_voice_date, null);
                TextView dateView_today = (TextView) dateView.findViewById(R.id.textView_date_curr);
                TextView dateView_date = (TextView) dateView.findViewById(R.id.textView_date);
                TextView dateView_week = (TextView) dateView.findViewById(R.id.textView_week);
                TextView forcecatView_night_temp = (TextView) contentView.findViewById(R.id.textView_forcecast_night_des);
                ImageView forcecatView_night_icon = (ImageView) contentView.findViewById(R.id.imageView_forecast_night_icon);
                TextView forcecatView_day_temp = (TextView) contentView.findViewById(R.id.textView_forcecast_day_des);
                ImageView forcecatView_day_icon = (ImageView) contentView.findViewById(R.id.imageView_forecast_day_icon);
                ForecastDayList.ForecastDay todayData = data.get(index);

                TimeZone timeZone = weather.mDetail.getTimeZone();
                // The calendar uses the weather's time zone, so the weekday and date match the
                // forecast location rather than the device's zone.
                Calendar calendar = Calendar.getInstance(timeZone, getResources().getConfiguration().locale);
                calendar.setTimeInMillis(todayData.mPredictDate);
                int week = calendar.get(Calendar.DAY_OF_WEEK);//星期一，星期二
                String month_str = getString(R.string.voice_month);//月
                String date_str = getString(R.string.voice_date);//日
                if (is_day) {
                    MJLogger.d("AlarmAlertFullScreenActivity", "isDay");
                    String today_str = getString(R.string.today);//今天
                    dateView_today.setText(today_str + ", ");
                    dateView_week.setText(getWeekName(week) + ", ");
                    // Calendar.MONTH is zero-based, hence +1: the third month reads as MONTH 2 and
                    // is shown as 3 followed by the month and day strings.
                    dateView_date.setText((calendar.get(Calendar.MONTH) + 1) + month_str + calendar.get(Calendar.DAY_OF_MONTH) + date_str);
                    layout_date.addView(dateView);
                    // In the daytime today's low fills the night slot and today's high the day
                    // slot, each with its matching icon.
                    forcecatView_night_temp.setText(todayData.mTemperatureLow + "\u00b0C");
                    forcecatView_night_icon.setImageResource(new WeatherDrawable(todayData.mIconNight).getWeatherDrawable(false));
                    forcecatView_day_temp.setText(todayData.mTemperatureHigh + "\u00b0C");
                    forcecatView_day_icon.setImageResource(new WeatherDrawable(todayData.mIconDay).getWeatherDrawable(true));
                    dateView.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    MJLogger.d("AlarmAlertFullScreenActivity", "isNight");
                    ForecastDayList.ForecastDay tomorrowData = index + 1 < data.size() ? data.get(index + 1) : data.get(data.size() - 1);
                    Calendar calendar1 = Calendar.getInstance(timeZone, getResources().getConfiguration().locale);
                    calendar1.setTimeInMillis(tomorrowData.mPredictDate);
                    int week2 = calendar1.get(Calendar.DAY_OF_WEEK);
                    String week3 = getWeekName(week2);
                    String today_str = getString(R.string.tomorrow);//明天
                    dateView_today.setText(today_str + ", ");
                    dateView_week.setText(week3 + ", ");

                    dateView_date.setText((calendar1.get(Calendar.MONTH) + 1) + month_str + calendar1.get(Calendar.DAY_OF_MONTH) + date_str);
                    forcecatView_day_temp.setText(tomorrowData.mTemperatureHigh + "\u00b0C");
                    forcecatView_day_icon.setImageResource(new WeatherDrawable(tomorrowData.mIconDay).getWeatherDrawable(true));
                    // At night the low temperature, the icons and the high all come from tomorrow.
                    forcecatView_night_temp.setText(tomorrowData.mTemperatureLow + "\u00b0C");
                    forcecatView_night_icon.setImageResource(new WeatherDrawable(tomorrowData.mIconNight).getWeatherDrawable(false));
                    layout_date.addView(dateView);
                    dateView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                // Stretched to at least the screen width so the card fills the row.
                contentView.setMinimumWidth(DeviceTool.getScreenWidth());
                return contentView;
            }

        } else {
            return createNoVoiceView();
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (SUNDAY = 1 to SATURDAY = 7) onto the week_array resource by
     * subtracting one, so the array must start with Sunday; for example 2 (Monday) reads element
     * 1. Any other value gives an empty string.
     */
    private String getWeekName(int week) {
        String[] week_names = getResources().getStringArray(R.array.week_array);
        if (week >= Calendar.SUNDAY && week <= Calendar.SATURDAY) {
            return week_names[week - 1];
        }
        return "";
    }

    /**
     * Listens for the stop_play_voice action sent from outside this activity; onDestroy
     * unregisters it.
     */
    private void registerStopReceiver() {
        MJLogger.i("AlarmAlertFullScreenActivity", "registerDelReciever");
        stopVoiceReceiver = new StopVoiceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dradenix.mjweather.stop_play_voice");
        registerReceiver(stopVoiceReceiver, intentFilter);
    }

    private void startVoicePlay() {
        MJLogger.i("AlarmAlertFullScreenActivity", "startVoicePlay");
        // When the voice ends, the playing flag is cleared, the player is finished, the wake lock
        // is released and then the alarm is dismissed, so the screen closes by itself after the
        // broadcast.
        PlayerUtil.startPlay(getApplicationContext(), new VoicePlayer.OnVoiceFinishedListener() {
            @Override
            public void onVoiceFinished() {
                MJLogger.i("AlarmAlertFullScreenActivity", "onVoiceFinished");
                PlayerUtil.setPlaying(false);
                PlayerUtil.finishPlay();
                // 释放CPU唤醒锁
                AlarmAlertWakeLock.releaseCpuLock();
                dismissAlarm();
            }
        });

    }

    private void updateContent() {
        MJLogger.i("AlarmAlertFullScreenActivity", "updateContent");
        // The layout is set first because the container and both buttons are looked up in it;
        // playback starts only after the card has been added.
        setContentView(R.layout.layout_alarm_alert_fragment);
        LinearLayout viewLayout = (LinearLayout) findViewById(R.id.viewLayout);
        View contentView = createContentView();
        viewLayout.addView(contentView);

        // The hide button only finishes, so playback continues; the stop button dismisses the
        // alarm and stops playback.
        Button conceal = (Button) findViewById(R.id.button_conceal);
        Button stopView = (Button) findViewById(R.id.button_stop);
        conceal.setOnClickListener(this);
        stopView.setOnClickListener(this);
        startVoicePlay();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean upEvent = (event.getAction() == KeyEvent.ACTION_UP);
        int keyCode = event.getKeyCode();
        // Camera and focus keys are consumed on both down and up, so they never reach the default
        // handling; only the up event dismisses the alarm and stops playback, so one press acts
        // once.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                if (upEvent) {
                    dismissAlarm();
                    MJLogger.d("AlarmAlertFullScreenActivity", "dispatchKeyEvent");
                    PlayerUtil.stopPlay();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies again, once the window is attached, the same wake and show-when-locked flags
        // already added in onCreate.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MJLogger.i("AlarmAlertFullScreenActivity",
                "onAttachedToWindow after addFlags:" + getWindow().getAttributes().flags);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.button_conceal) {
            finish();

        } else if (i == R.id.button_stop) {
            dismissAlarm();
            PlayerUtil.stopPlay();

        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MJLogger.i("AlarmAlertFullScreenActivity", "AlarmAlertFullScreenActivity onCreate");
        VoiceSimpleData voiceSimpleData = new VoiceSimpleData(this);
        // Reports that the voice box was shown, tagged with the id of the voice currently in use.
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_VOICE_BOX_SHOW, "" + voiceSimpleData.getUsingVoiceId());

        final Intent intent = getIntent();
        // May be null if the extra is absent.
        alarm = intent.getParcelableExtra("intent.extra.alarm");
        MJLogger.i("AlarmAlertFullScreenActivity", "AlarmClockData from intent:" + alarm);

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MJLogger.i("AlarmAlertFullScreenActivity", "onCreate after addFlags:" + window.getAttributes().flags);

        // Loaded before updateContent, which builds the forecast card from it.
        weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        MJLogger.i("AlarmAlertFullScreenActivity", "obtain weather data:" + weather);
        // The receiver is registered before playback starts, so a stop broadcast sent during
        // playback closes the screen.
        registerStopReceiver();
        updateContent();
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_VOICE_PLAY_SHOW);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerStopReceiver in onCreate.
        unregisterReceiver(stopVoiceReceiver);
        stopVoiceReceiver = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the alarm is replaced; the forecast card and any playback already running are left
        // as they are.
        alarm = intent.getParcelableExtra("intent.extra.alarm");
    }

    private class StopVoiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MJLogger.i("AlarmAlertFullScreenActivity", "StopVoiceReceiver onReceive action=" + intent.getAction());
            // Takes the same steps as dismissAlarm; the player is not touched here.
            if ("com.dradenix.mjweather.stop_play_voice".equals(intent.getAction())) {
                //外部停止播报删除闹钟,通知栏的项
                if (alarm != null) {
                    getNotificationManager().cancel(alarm.id + 301);
                }
                finish();
            }
        }

    }
}

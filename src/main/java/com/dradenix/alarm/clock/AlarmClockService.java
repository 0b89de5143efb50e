/*
 * Handles an alarm-trigger intent by decoding the alarm from raw parcel bytes, updating the
 * schedule, and then alerting the user. A one-shot alarm is disabled and a repeating one has its
 * next time set, before the lateness check, so even a dropped alarm updates the schedule. A live
 * alarm holds a CPU wake lock for about two seconds, picks an alert activity by class name or by
 * action depending on the alarm's fields and whether the screen is locked, then may start that
 * activity directly. It also posts a high-priority notification whose tap opens the same alert.
 */
package com.dradenix.alarm.clock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dradenix.alarm.R;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.lifecycle.IMJLifecycleAPI;
import com.dradenix.iapi.push.IPushAPI;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;

/**
 * Alarm Service
 *
 */

public class AlarmClockService extends Service {
    /**
     * Base notification id; each alarm posts under this plus its id, e.g. alarm id 5 gives 306, so
     * alarms replace only their own notification.
     */
    public static final int NOTIFICATION_ID_DEFAULT_ALARM_NOTIFY = 301;

    /**
     * Returns false when APIManager has no lifecycle API, which on Q and later stops the direct
     * activity start.
     */
    private boolean isAppInForeground() {
        IMJLifecycleAPI mjLifecycleAPI = APIManager.get(IMJLifecycleAPI.class);
        return mjLifecycleAPI == null ? false : mjLifecycleAPI.isApplicationInForeground();
    }


    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Connects the push API here so the later APIManager.get in onStartCommand can return it;
        // a null result there only skips the notification colour.
        APIManager.connect(IPushAPI.class);
    }

    @Override
    @SuppressLint("MissingPermission")
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system may redeliver a null intent when restarting a sticky service; there is
        // nothing to alert, so it is not restarted again.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        MJLogger.i("AlarmClockService", "AlarmClockService onStartCommand Action = " + intent.getAction());
        String action = intent.getAction();
        String broadcastAction = null;
        if ("com.dradenix.mjweather.ALARM_CLOCK_ALERT".equals(action)) {
            // The alarm arrives as marshalled Parcel bytes; after unmarshall the position sits at
            // the end, so it must be reset to 0 before createFromParcel reads.
            byte[] d = intent.getByteArrayExtra("intent.extra.alarm_raw");
            AlarmClockData alarm = null;
            if (d != null) {
                Parcel in = Parcel.obtain();
                in.unmarshall(d, 0, d.length);
                in.setDataPosition(0);
                alarm = AlarmClockData.CREATOR.createFromParcel(in);
                in.recycle();
            }
            // Without alarm bytes there is nothing to show, so only the next alert time is
            // rescheduled.
            if (alarm == null) {
                MJLogger.i("AlarmClockService", "AlarmClockService AlarmClockData null set next alarm");
                AlarmClockManager.setNextAlertTime(getApplicationContext());
                return START_STICKY_COMPATIBILITY;
            }
            if (!alarm.daysOfWeek.isRepeatSet()) {
                MJLogger.i("AlarmClockService", "!alarm.daysOfWeek.isRepeatSet() disable alarm clock id:" + alarm.id);
                AlarmClockManager.enableAlarmClock(getApplicationContext(), alarm.id, false);
            } else {
                MJLogger.i("AlarmClockService", "alarm.daysOfWeek.isRepeatSet() set next alarm");
                AlarmClockManager.setNextAlertTime(getApplicationContext());
            }
            long now = System.currentTimeMillis();
            // alarms more than 30 minutes late are dropped
            if (now > alarm.time + 1800000L) {
                MJLogger.i("AlarmClockService", "now:" + now + ", alarm.time:" + alarm.time
                        + ", time over stale window abort alarm");
                return START_STICKY_COMPATIBILITY;
            }
            // Keeps the CPU awake while the alert starts; the delayed runnable at the end releases
            // it.
            AlarmAlertWakeLock.acquireCpuWakeLock(getApplicationContext());
            // Dismisses open system dialogs such as the notification shade.
            sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            MJLogger.i("AlarmClockService", "send broadcast:android.intent.action.CLOSE_SYSTEM_DIALOGS");
            ComponentName componentName = null;
            // A named alert activity becomes a component in this package; the full-screen action
            // set here is used only if building that component fails.
            if (!TextUtils.isEmpty(alarm.AlarmAlertActivity)) {
                try {
                    componentName = new ComponentName(getPackageName(), alarm.AlarmAlertActivity);
                } catch (Exception e1) {
                    MJLogger.e("AlarmClockService", e1);
                }
                broadcastAction = "com.dradenix.mjweather.alarmalertfullscreen";
            } else {
                broadcastAction = "com.dradenix.mjweather.alarmalert";
            }
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // On a locked screen a named full-screen activity replaces the component; otherwise
            // only the action changes, which matters only when no component was built.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                MJLogger.i("AlarmClockService", "KeyguardManager inKeyguardRestrictedInputMode");
                if (!TextUtils.isEmpty(alarm.AlarmAlertFullScreenActivity)) {
                    try {
                        componentName = new ComponentName(getPackageName(), alarm.AlarmAlertFullScreenActivity);
                    } catch (Exception e) {
                        MJLogger.e("AlarmClockService", e);
                    }
                } else {
                    broadcastAction = "com.dradenix.mjweather.alarmalertfullscreen";
                }
            }
            // Two intents with the same target: playAlarm goes into the notification's
            // PendingIntent, playAlarm1 is started directly.
            Intent playAlarm = new Intent();
            playAlarm.setPackage(getPackageName());
            Intent playAlarm1 = new Intent();
            playAlarm1.setPackage(getPackageName());
            if (componentName != null) {
                MJLogger.i("AlarmClockService", "alarm triggered set component:" + componentName);
                playAlarm.setComponent(componentName);
                playAlarm1.setComponent(componentName);
            } else {
                MJLogger.i("AlarmClockService", "alarm triggered bug activity is null, using action:" + broadcastAction + "   set next alarm");
                // On this action-based path the next alert time is set a second time.
                AlarmClockManager.setNextAlertTime(getApplicationContext());
                playAlarm.setAction(broadcastAction);
                playAlarm1.setAction(broadcastAction);
            }
            playAlarm.putExtra("intent.extra.alarm", alarm);
            // Using alarm.id as the request code keeps each alarm's PendingIntent distinct, and
            // FLAG_UPDATE_CURRENT refreshes its alarm extra.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, alarm.id,
                    playAlarm, PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            String label = alarm.getLabelOrDefault(getApplicationContext());
            playAlarm1.putExtra("intent.extra.alarm", alarm);
            // NEW_TASK is required to start an activity from a service context; NO_USER_ACTION
            // keeps the launch from counting as user-initiated.
            playAlarm1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            boolean isAtLeastQ = DeviceTool.isAtLeastQ();
            try {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "mj_alarm_v1")
                        .setContentIntent(pendingIntent)
                        .setTicker(label).setWhen(alarm.time)
                        .setContentTitle(getString(R.string.app_name)).setContentText(label)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(false);
                // From Lollipop on, a transparent small icon is used and tinted, unless the push
                // API is absent or reports a vendor device that supports its vendor push.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.moji_icon_transparent);
                    IPushAPI mPushAPI = APIManager.get(IPushAPI.class);
                    if (mPushAPI != null && (!mPushAPI.isOPPODevice() || !mPushAPI.supportOPPOPush())) {
                        builder.setColor(ContextCompat.getColor(this, R.color.moji_icon_bg));
                    }
                } else {
                    builder.setSmallIcon(R.drawable.notification_icon);
                }
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                // Before Q the activity is always started; from Q on only while the app is in the
                // foreground, leaving the notification as the sole alert otherwise.
                if (!isAtLeastQ || isAppInForeground()) {
                    MJLogger.i("AlarmClockService", "alarm triggered start activity");
                    startActivity(playAlarm1);
                }
                notification.defaults |= (Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                if (alarm.vibrate) {
                    MJLogger.i("AlarmClockService", "alarm triggered need vibrate");
                    Vibrator vibrator = ((Vibrator) getSystemService(Service.VIBRATOR_SERVICE));
                    // With VIBRATE permission it vibrates once directly (0 ms wait, 500 on, 200
                    // off, 500 on, no repeat); without it, the notification's default vibration is
                    // requested.
                    if (EasyPermissions.hasPermissions(this, Manifest.permission.VIBRATE)) {
                        if (vibrator != null) {
                            vibrator.vibrate(new long[]{0, 500, 200, 500}, -1);
                        }
                    } else {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        MJLogger.i("AlarmClockService", "no permission");
                    }
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A later trigger of the same alarm replaces its earlier notification.
                notificationManager.notify(NOTIFICATION_ID_DEFAULT_ALARM_NOTIFY + alarm.id,
                        notification);

                MJLogger.i("AlarmClockService", "alarm triggered send notification");
            } catch (Exception e) {
                MJLogger.e("AlarmClockService", e);
            }
            // Releases the CPU wake lock 2000 ms later on the thread running onStartCommand.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlarmAlertWakeLock.releaseCpuLock();
                }
            }, 2000);
        }
        // Any non-null intent, including one with another action, ends here with
        // sticky-compatibility restart behaviour.
        return START_STICKY_COMPATIBILITY;
    }
}

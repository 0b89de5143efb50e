/*
 * Keeps the app's weather notification shown through a foreground service. startNotify checks the
 * agreement flag, the user setting and system permission, and then either starts the service in
 * the foreground or sends it a stop action. On creation and on every start command, the service
 * first posts a plain app-name notification under id 1003. Then it handles a close action, stops
 * itself on a stop action or when notifications are disallowed, or replaces that notification with
 * a styled weather one. While it runs, it also listens for time ticks and widget update broadcasts
 * through a ScreenReceiver and starts the push service.
 */
package com.dradenix.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dradenix.ScreenReceiver;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.push.MJPushService;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.update.AutoUpdateManager;

public class NotifyService extends Service {
    /**
     * The package name is prefixed to this to form the broadcast action sent after the user closes
     * the notification.
     */
    public static final String ACTION_CLOSE_FOR_MAIN = ".action.close.main";
    private BroadcastReceiver screenReceiver;

    private static boolean isNotifyAllowed(Context context) {
        if (context == null) {
            context = AppDelegate.getAppContext();
        }

        // DeviceTool.isOPPO and DeviceTool.isVIVO devices, and devices where DeviceTool.isOreo()
        // is false, pass without checking settings. Other devices depend on the app-level and
        // channel settings.
        if (DeviceTool.isOPPO()
                || DeviceTool.isVIVO()
                || !DeviceTool.isOreo()
                || areNotificationsEnabled2(context)) {
            return true;
        }

        return false;
    }

    /**
     * Fallback notification on the weather channel, showing the app name and slogan. Tapping it
     * opens the main activity through createContentIntent.
     */
    private static Notification buildNotification(Context context) {
        return new NotificationCompat.Builder(context, MJNotificationChannel.WEATHER.getChannelId())
                .setSmallIcon(R.drawable.moji_icon_transparent)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.slogan))
                .setContentIntent(createContentIntent(context))
                .build();
    }

    // Also checks the weather channel's importance on Android O and above
    private static boolean areNotificationsEnabled2(Context context) {
        if (context == null) {
            context = AppDelegate.getAppContext();
        }

        // The app-level switch is read through the application context, whatever context was
        // passed in.
        boolean isNotifyEnabled = NotificationManagerCompat
                .from(AppDelegate.getAppContext())
                .areNotificationsEnabled();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
            if (null == notificationManager) {
                return isNotifyEnabled;
            }

            NotificationChannel mChannel = notificationManager.getNotificationChannel(MJNotificationChannel.WEATHER.getChannelId());
            if (null == mChannel) {
                return isNotifyEnabled;
            }

            // A weather channel set to IMPORTANCE_NONE turns the result false even when app
            // notifications are on. A missing manager or channel leaves only the app-level answer.
            isNotifyEnabled = (mChannel.getImportance() == NotificationManager.IMPORTANCE_NONE ? false : true) && isNotifyEnabled;
        }

        return isNotifyEnabled;
    }

    public static void clearNotification(Context context) {
        if (context == null) {
            return;
        }

        // Clearing works by sending the service a stop action. onStartCommand then leaves the
        // foreground, cancels id 1003 and stops the service.
        sendStopIntent(context);
    }

    static PendingIntent createContentIntent(Context context) {
        final Intent contentIntent = new Intent();
        contentIntent.setPackage(context.getPackageName());
        // Targets the main activity by class name. The extras set isNeedCheckNotify to false and
        // where to "notify" for the activity to read.
        contentIntent.setComponent(new ComponentName(context.getPackageName(), "com.dradenix.mjweather.MainActivity"));
        contentIntent.setAction(context.getPackageName() + ".action.notify");
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        contentIntent.putExtra("isNeedCheckNotify", false);
        contentIntent.putExtra("where", "notify");
        return PendingIntent.getActivity(context, 0, contentIntent, 0);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private void registerScreenReceiver() {
        // The guard stops a second registration; unregisterScreenReceiver clears the field so a
        // later call can register again.
        if (screenReceiver != null) {
            return;
        }

        final IntentFilter screenFilter = new IntentFilter();
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, so this running
        // service is where the tick is received.
        screenFilter.addAction(Intent.ACTION_TIME_TICK);
        screenFilter.addAction("com.dradenix.widget.update.all");
        screenFilter.addAction("com.dradenix.widget.update.language");
        screenFilter.addAction("com.dradenix.widget.update.background");
        screenFilter.addAction("com.dradenix.widget.update.reload");
        screenReceiver = new ScreenReceiver();
        this.registerReceiver(screenReceiver, screenFilter);
    }

    private void showNotification(Context context) {
        final Context realContext = NotifyUtil.resolveContext(context);
        if (null == realContext) {
            MJLogger.i("NotifyService", "Show notification: context null abort.");
            return;
        }

        Notification notification = null;
        try {
            // Uses the OPPO-style creator when useCustomStyle holds, and the customizable creator
            // otherwise. Any failure while building leaves notification null instead of stopping
            // the method.
            notification = (NotifyUtil.useCustomStyle()
                    ? new OPPOWeatherNotificationCreator(new DefaultNotifyRepository())
                    : new CustomizeWeatherNotificationCreator(new DefaultNotifyRepository()))
                    .createNotification(realContext);
        } catch (Throwable e) {
            MJLogger.e("NotifyService", e);
        }

        try {
            // Cancels the current id 1003 before posting again. A null result falls back to the
            // plain notification, so startForeground still receives one.
            NotifyUtil.cancelNotification(realContext, 1003);
            if (notification == null) {
                MJLogger.i("NotifyService", "Show notification: not valid.");
                notification = buildNotification(realContext);
            }

            MJLogger.i("NotifyService", "Shown notification: real notify.");
            startForeground(1003, notification);
        } catch (Exception e) {
            MJLogger.e("NotifyService", e);
        }
    }

    private void startEmptyForeground() {
        try {
            // The plain notification needs no weather data. That lets the foreground deadline
            // after startForegroundService be met before the weather notification replaces it
            // under the same id.
            Notification notification = buildNotification(this);
            // must call startForeground immediately
            startForeground(1003, notification);
        } catch (Exception e) {
            MJLogger.e("NotifyService", "Create empty notification failed.", e);
        }
    }

    private void startPushService() {
        try {
            // A push service failure is only logged and does not affect the notification.
            startService(new Intent(this, MJPushService.class));
        } catch (Throwable e) {
            MJLogger.e("NotifyService", e);
        }
    }

    private static void sendStopIntent(Context context) {
        final Intent stopIntent = new Intent(context, NotifyService.class);
        stopIntent.setAction(context.getPackageName() + ".action.stop");
        // Sent with startService, not startForegroundService. The service then handles the stop
        // action in onStartCommand.
        context.startService(stopIntent);
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            this.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }


    public static void startNotify(Context context, boolean isToDefault) {
        if (context == null) {
            return;
        }

        // Nothing is started or cleared until the main dialog agreement has been accepted.
        if (!new DefaultPrefer().getHasMainDialogAgreementAgreed()) {
            return;
        }

        try {
            if (NotifyPrefsHelper.shouldNotify(context) && isNotifyAllowed(context)) {
                MJLogger.d("NotifyService", "needNotify");
                NotifyPreference preference = NotifyPreference.getInstance(context);
                if (preference != null) {
                    // Records isToDefault before the service starts, so it is already stored when
                    // the service builds the notification.
                    preference.setChange2Default(isToDefault);
                }

                final Intent service = new Intent(context, NotifyService.class);
                // A foreground start obliges the service to call startForeground soon, which
                // onCreate and onStartCommand do through startEmptyForeground.
                ContextCompat.startForegroundService(context, service);
            } else {
                // When the setting or the system blocks the notification, any shown one is removed
                // through the stop action.
                clearNotification(context);
            }
        } catch (Throwable e) {
            MJLogger.e("NotifyService", e);
        }
    }

    @Keep
    public static void startNotify(Context context) {
        startNotify(context, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes foreground first, before the receiver and push service work, so the foreground
        // requirement is met as early as possible.
        startEmptyForeground();
        registerScreenReceiver();
        startPushService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        // true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Runs for every command, including close and stop, because each foreground start
            // needs its own startForeground call.
            startEmptyForeground();

            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            MJLogger.i("NotifyService", "onStartCommand action:" + action);
            NotifyPreference preference = NotifyPreference.getInstance(getApplicationContext());
            // Close action, matched by the ".action.close" suffix: records the close for this run,
            // turns the switch off, informs AutoUpdateManager, clears the notification and
            // broadcasts the close action only to this package.
            if (!TextUtils.isEmpty(action) && action.endsWith(".action.close")) {
                if (preference != null) {
                    preference.setCloseDuringThisStart(true);
                    preference.setNotifySwitch(false);
                    AutoUpdateManager.updateNotifySetting(false);
                }
                clearNotification(getApplicationContext());
                Intent mainIntent = new Intent(getPackageName() + NotifyService.ACTION_CLOSE_FOR_MAIN);
                mainIntent.setPackage(getPackageName());
                sendBroadcast(mainIntent);
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_CLOSECLICK);
                return super.onStartCommand(intent, flags, startId);
            } else if (!NotifyService.isNotifyAllowed(this) || (!TextUtils.isEmpty(action) && action.endsWith(".action.stop"))) {
                MJLogger.w("NotifyService", "can not show notify, stopForeground and stop self");
                stopForeground(true);
                NotifyUtil.cancelNotification(getApplicationContext(), 1003);
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }

            // If shouldNotify is false here, the service stays in the foreground with only the
            // plain notification from startEmptyForeground.
            if (NotifyPrefsHelper.shouldNotify(getApplicationContext())) {
                showNotification(this);
            }
        } catch (Throwable e) {
            MJLogger.e("NotifyService", e);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Runs as a short-lived foreground service that turns a start intent into a broadcast for one of
 * four widget provider classes. onCreate and every onStartCommand post the same foreground
 * notification. handleHotSpot then reads the "widgetsize" extra, picks the provider and
 * rebroadcasts the original action with all extras inside the app's own package. Once a non-null
 * intent is handled, the service removes its notification and stops itself. handleHotSpot is
 * static and can also be called directly with any context.
 */
package com.dradenix.appwidget.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.mjweather.CMojiWidget4x2;
import com.dradenix.mjweather.CMojiWidget5x1;
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

public class HotSpotService extends Service {
    private static final String TAG = "HotSpotService";

    /**
     * Returns null, so the service offers no binding interface and is driven only by start
     * intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Posted here as well as in onStartCommand, so the service is in the foreground from
        // creation.
        showForegroundNotification();
        MJAppWidgetProvider.startNotifyService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification (true) even when the service is destroyed without passing
        // through the stop path in onStartCommand.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MJLogger.i(TAG, "click is success----------");
        // Re-posted on every start command because an earlier command may already have removed it
        // with stopForeground.
        showForegroundNotification();
        if (intent != null) {
            handleHotSpot(intent, getApplicationContext());
        } else {
            MJLogger.i(TAG, "startHot Intent is null----------");
            // With a null intent nothing is forwarded and stopSelf is never reached, so the
            // service keeps running with its notification shown.
            return super.onStartCommand(intent, flags, startId);
        }
        // The broadcast has already been queued by handleHotSpot, so the notification can be
        // dropped and the service stopped.
        stopForeground(true);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the notification's tap action: an explicit launch of the main activity in this
     * package, tagged with "where"="widget".
     */
    private PendingIntent createContentIntent() {
        PendingIntent pi;
        Intent intent = new Intent();
        intent.setPackage(this.getPackageName());
        intent.setComponent(new ComponentName(getPackageName(), "com.dradenix.mjweather.MainActivity"));
        // NEW_TASK is required to start an activity from a service context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("where", "widget");
        // Request code 0 and flags 0, so each call describes the same PendingIntent and the system
        // hands back the matching existing one.
        pi = PendingIntent.getActivity(this, 0, intent, 0);
        return pi;
    }

    private void showForegroundNotification() {
        try {
            Notification notification = new NotificationCompat.Builder(this, MJNotificationChannel.APP_WIDGET.getChannelId())
                    .setSmallIcon(R.drawable.moji_icon_transparent)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.slogan))
                    .setContentIntent(createContentIntent())
                    .build();
            // The fixed id 54321 means repeated calls replace one notification instead of adding
            // new ones.
            startForeground(54321, notification);
        } catch (Exception e) {
            // A failure while building or posting is only logged, so onCreate and onStartCommand
            // continue even without foreground state.
            MJLogger.e(TAG, e);
        }
    }

    /**
     * Maps "widgetsize" to a provider: 42 to 4x2, 41 to 4x1, 51 to 5x1 and 52 to 5x2. A missing
     * extra defaults to 100, which, like any other value, reaches the default branch and sends
     * nothing.
     */
    public static void handleHotSpot(Intent intent, Context context) {
        Intent startHot = null;
        int widgetsize = intent.getIntExtra("widgetsize", 100);
        switch (widgetsize) {
            case 42:
                startHot = new Intent(context, CMojiWidget4x2.class);
                break;
            case 41:
                startHot = new Intent(context, CMojiWidget4x1.class);
                break;
            case 51:
                startHot = new Intent(context, CMojiWidget5x1.class);
                break;
            case 52:
                startHot = new Intent(context, CMojiWidget5x2.class);
                break;
            default:
                MJLogger.i(TAG, "widgetsize is error");
                break;
        }
        if (startHot != null) {
            // The copy keeps the original action and every extra, so the provider receives the
            // request the service got.
            startHot.setAction(intent.getAction());
            int index = intent.getIntExtra("index", -1);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                startHot.putExtras(bundle);
            }
            if (index != -1) {
                startHot.putExtra("index", index);
            }
            // Limits delivery of the broadcast to receivers in this app's package.
            startHot.setPackage(AppDelegate.getAppContext().getPackageName());
            context.sendBroadcast(startHot);
        }
    }
}

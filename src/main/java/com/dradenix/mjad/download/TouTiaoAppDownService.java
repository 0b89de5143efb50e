/*
 * Started service that carries out notification actions for ad app downloads. It reads action, id,
 * appId and internalStatusKey from the intent. It gets the SDK download controller for appId and
 * pauses or resumes, removes the task, or dismisses the notification. Intents without an appId are
 * ignored.
 */
package com.dradenix.mjad.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;
import com.dradenix.mjad.third.toutiao.TTAdSdkManager;

public class TouTiaoAppDownService extends Service {
    public TouTiaoAppDownService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The value the intent handlers return comes from the Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing action reads as 0, which only dismisses the notification.
        int action = intent.getIntExtra("action", 0);
        long downloadId = intent.getLongExtra("id", -1);
        String appId = intent.getStringExtra("appId");
        int internalSatusKey = intent.getIntExtra("internalStatusKey", -1);

        if (!TextUtils.isEmpty(appId)) {
            TTGlobalAppDownloadController appDownloadController =
                    TTAdSdkManager.get(appId).getGlobalAppDownloadController(getApplicationContext());
            if (action != 0) {
                switch (action){
                    // Actions 1 and 2 both hand internalStatusKey to the controller, which picks
                    // the change itself.
                    case 1:
                    case 2:
                        if (appDownloadController != null) {
                            appDownloadController.changeDownloadStatus(internalSatusKey, downloadId);
                        }
                        break;
                    // Action 3 comes from finished or failed notifications.
                    case 3:
                        cancelNotification(downloadId);
                        if (appDownloadController != null) {
                            appDownloadController.changeDownloadStatus(internalSatusKey, downloadId);
                        }
                        break;
                    case 4:
                        //删除按钮
                        if (appDownloadController != null) {
                            appDownloadController.removeDownloadTask(downloadId);
                        }
                        cancelNotification(downloadId);
                        break;
                }
            }else {
                cancelNotification(downloadId);
            }
        }

    }

    /**
     * Narrows the long download id to int for the notification API; the tag is the id as text, as
     * the notification was posted with.
     */
    private void cancelNotification(long downloadId) {
        NotificationManager nm;
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel("" + downloadId, (int)downloadId);
    }

}

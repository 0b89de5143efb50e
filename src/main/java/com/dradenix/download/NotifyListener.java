/*
 * Shows download progress in a single system notification, with one fixed id shared by all
 * requests. A static map keeps the last percent posted for each request id; an unchanged percent
 * skips the rebuild, and the map size tells how many downloads are still in progress. With one
 * download in progress the notification shows its title and percent, otherwise a generic title
 * with no text. Cancel, complete and fail drop the request and clear the shared notification,
 * which the next progress update from another request posts again.
 */
package com.dradenix.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.dradenix.mjdownload.R;
import com.dradenix.tool.AppDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通知栏的回调
 */
public class NotifyListener implements MJDownloadStatusListener {
    /**
     * One id for every request, so each post replaces the previous notification instead of adding
     * a new one.
     */
    private static final int ID = 5678;
    /**
     * Static, so it is shared by every NotifyListener; each notifying request has its own
     * instance.
     */
    private static final Map<Long, Integer> progressByRequest = new ConcurrentHashMap<Long, Integer>();

    @Override
    public void onDownloadCancel(MJDownloadRequest request) {
        progressByRequest.remove(request.getRequestId());
        NotificationManager notificationManager = (NotificationManager) AppDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID);
    }

    @Override
    public void onDownloadComplete(MJDownloadRequest request) {
        NotificationManager notificationManager = (NotificationManager) AppDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID);
        progressByRequest.remove(request.getRequestId());
    }

    @Override
    public void onDownloadEvent(String url) {

    }

    @Override
    public void onDownloadFailed(MJDownloadRequest request, int errorCode, String errorMessage) {
        NotificationManager notificationManager = (NotificationManager) AppDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID);
        progressByRequest.remove(request.getRequestId());
    }

    @Override
    public void onProgress(MJDownloadRequest request, long readLength, long contentLength, int progress) {
        // 进度没有变化时不刷新通知
        Integer lastProgress = progressByRequest.get(request.getRequestId());
        // A request's first update always posts; after that, 25 followed by 25 returns early,
        // while 26 posts again.
        if (lastProgress != null) {
            if (progress == lastProgress) {
                return;
            }
        }
        progressByRequest.put(request.getRequestId(), progress);

        Intent intent = new Intent();
        intent.setPackage(AppDelegate.getAppContext().getPackageName());
        // The target activity is found by this action string, limited to this app's own package.
        intent.setAction("com.dradenix.notifydownloadmanager.DownloadManageActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every post reuses one PendingIntent and
        // updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppDelegate.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title;
        String contentText;
        // The size counts requests that have reported progress and not yet cancelled, completed or
        // failed.
        if (progressByRequest.size() == 1) {
            title = request.getTitle();
            contentText = AppDelegate.getAppContext().getString(R.string.already_download) + progress + " %";
        } else {
            title = AppDelegate.getAppContext().getString(R.string.downloading_more);
            contentText = "";
        }
        // Built fresh on every change in percent, and the large icon bitmap is decoded again each
        // time.
        Notification notification =
                new NotificationCompat.Builder(AppDelegate.getAppContext(), "mj_download_manager")
                .setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.moji_icon_transparent)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), R.drawable.notification_icon))
                .build();
        NotificationManager notificationManager = (NotificationManager) AppDelegate.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID, notification);
    }
}

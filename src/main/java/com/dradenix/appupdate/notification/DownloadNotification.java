/*
 * Shows a download-progress notification while DownLoadAppTask fetches a file, and passes the
 * download's end on to a DownLoadState. createNotification clears the target path, posts a 0%
 * notification, then starts the download. Each percentage callback reposts the notification under
 * the same id, so it updates in place. The notification is removed when progress reaches 100 or
 * the download fails. The NotificationManagerCompat is created lazily on first use and then
 * reused.
 */
package com.dradenix.appupdate.notification;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dradenix.appupdate.DownLoadAppTask;
import com.dradenix.appupdate.R;
import com.dradenix.appupdate.callback.DownLoadSizeCallback;
import com.dradenix.appupdate.callback.DownLoadState;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;

import java.io.File;

/**
 * 下载进度的Notification
 */
public class DownloadNotification {

    /**
     * Notification 和Manager
     */
    private NotificationManagerCompat notificationManager;

    private void cancelNotification() {
        // Uses the same id as every notify call here, so it removes whichever progress
        // notification is current.
        getNotificationManager().cancel(R.layout.notification_item);
    }

    /**
     * 创建NotificationManger对象
     *
     * @return NotificationManger
     */
    private NotificationManagerCompat getNotificationManager() {
        // Built once from the application context and reused on every later call.
        if (notificationManager == null)
            notificationManager = NotificationManagerCompat.from(AppDelegate.getAppContext());
        return notificationManager;
    }

    /**
     * 显示进度的Notification
     *
     * @param progress 下载进度百分比
     */
    private void showProgressNotification(int progress) {
        Bitmap largeIcon = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), R.drawable.account_icon);
        Notification mNotification = new NotificationCompat.Builder(AppDelegate.getAppContext(), "mj_download_manager")
                .setLargeIcon(largeIcon)
                .setTicker(DeviceTool.getStringById(R.string.is_downloading))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.moji_icon_transparent)
                .setContentTitle(DeviceTool.getStringById(R.string.is_downloading))
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .build();
        // Marks the notification as ongoing so it stays until cancelled here; the assignment
        // replaces any flag bits the builder had set.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        getNotificationManager().notify(R.layout.notification_item, mNotification);
        // At 100% the notification just posted is removed at once, so callbacks of 0, 45 and 100
        // leave nothing visible after the last one.
        if (progress == 100) {
            cancelNotification();
        }

    }

    /**
     * 创建进度条下载的Notification并开始下载
     *
     * @param downLoadUrl 下载地址
     */
    public void createNotification(final String downLoadUrl, final File file, final DownLoadState state) {
        // Skipped when file is null; otherwise FileTool is run on the target's absolute path
        // before the new download begins.
        if (file != null) {
            FileTool.deleteFileInFolder(file.getAbsolutePath());
        }
        showProgressNotification(0);
        new DownLoadAppTask().download(downLoadUrl, file, new DownLoadSizeCallback() {
            @Override
            public void hasExists() {

            }

            @Override
            public void hasDownLoadSize(final long hasDownLoadSize, final long fileSize) {

            }

            @Override
            public void hasDownLoadPercentage(int hasDownLoadPercentage) {
                showProgressNotification(hasDownLoadPercentage);
            }

            @Override
            public void isDownLoadFailed() {
                cancelNotification();
                state.downloadFailed();
            }

            @Override
            public void isDownLoadSuccess() {
                // The notification is not cancelled here; it is already gone only if a 100%
                // progress callback came first.
                state.downloadSuccess(file);
            }
        });
    }
}
